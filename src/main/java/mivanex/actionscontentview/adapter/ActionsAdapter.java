/*
 * Loads the menu list once, in the constructor. It registers itself as App.actionMenu, downloads
 * the menu XML and parses it into App.doc. It then copies the first title and first action of
 * every menu element into mTitles and mUrls at matching indexes. The request blocks until done. On
 * any failure it logs, leaves App.doc as it was and keeps the empty arrays, so the list shows no
 * rows.
 */
package mivanex.actionscontentview.adapter;

import mivanex.actionscontentview.App;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The slide menu list. It loads the menu document from the content server into App.doc and
 * keeps the title and the action of each <menu> element, in document order.
 */
public class ActionsAdapter extends BaseAdapter {

	private static final String MENU_URL = "http://www.catalog-shop.example/xml/appxml/Androidmenuxml.asp";

	public String[] mTitles = new String[0];
	public String[] mUrls = new String[0];

	private final LayoutInflater mInflater;

	public ActionsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		App app = App.getInstance();
		// This is set before loading, so App.actionMenu points to this adapter even when the load
		// fails.
		app.actionMenu = this;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(MENU_URL).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are kept as reference nodes in the parsed document instead of
			// being replaced by their text.
			factory.setExpandEntityReferences(false);
			InputStream in = conn.getInputStream();
			try {
				app.doc = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ActionsAdapter", "menu not loaded: " + e);
			return;
		}
		// getElementsByTagName searches all descendants, so nested menu elements are counted too,
		// in document order.
		NodeList menus = app.doc.getDocumentElement().getElementsByTagName("menu");
		mTitles = new String[menus.getLength()];
		mUrls = new String[menus.getLength()];
		for (int i = 0; i < menus.getLength(); i++) {
			Element menu = (Element) menus.item(i);
			// Titles are trimmed, but actions are kept exactly as written, surrounding whitespace
			// included.
			mTitles[i] = menu.getElementsByTagName("title").item(0).getTextContent().trim();
			mUrls[i] = menu.getElementsByTagName("action").item(0).getTextContent();
		}
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public String getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A platform row layout that is a single TextView, which the cast below relies on.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(mTitles[position]);
		return convertView;
	}
}
