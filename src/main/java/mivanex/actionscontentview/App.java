/*
 * The system creates one App and calls onCreate, which stores it in the static instance; code
 * elsewhere reaches the shared fields through getInstance. The fields are plain public ones with
 * no locking, so code reads and writes them in place.
 */
package mivanex.actionscontentview;

import mivanex.actionscontentview.adapter.ActionsAdapter;
import mivanex.lazylist.ImageLoader;

import android.app.Application;
import android.widget.PopupWindow;

import org.w3c.dom.Document;

/**
 * The application: holds the state that the activity, the fragments and the adapters share.
 */
public class App extends Application {

	private static App instance;

	public ImageLoader imageLoader;
	// The products popup that is open, or null; back closes it first.
	public PopupWindow pw;
	public int lastPosition;
	public String lastAction;
	public int menu_position;
	// The menu list, with the title and action of each <menu> of doc.
	public ActionsAdapter actionMenu;
	// The menu document from the content server.
	public Document doc;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this line runs, getInstance returns null, so callers must not use it before the
		// application has been created.
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}
}
