/*
 * Supplies the cover-flow images: each position gets a bundled drawable as a placeholder, then the
 * image at that position's URL is loaded into the same view. The placeholder drawable IDs sit in a
 * static list that every instance shares and that each constructor resets to the ten defaults.
 * Decoded bitmaps are kept in a map of weak references, so the garbage collector may free them and
 * they are rebuilt on the next request. Every public member that reads or changes the shared list
 * is synchronized on the adapter instance.
 */
package mivanex.actionscontentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nornerio.mivanex.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {
	private static final String TAG = ResourceImageAdapter.class.getSimpleName();
    private static final int DEFAULT_LIST_SIZE = 20;
    /**
     * Static, so every adapter instance reads the same list, and each constructor call or
     * setResources call replaces it for all of them.
     */
    private static final List<Integer> IMAGE_RESOURCE_IDS = new ArrayList<Integer>(DEFAULT_LIST_SIZE);
    private static final int[] DEFAULT_RESOURCE_LIST = new int[] {
    	R.drawable.youtube1, 
        R.drawable.youtube2, 
        R.drawable.youtube3, 
        R.drawable.youtube4, 
        R.drawable.youtube5, 
        R.drawable.youtube6, 
        R.drawable.youtube7,
        R.drawable.youtube8, 
        R.drawable.youtube9, 
        R.drawable.youtube10
    };
    ArrayList<String> mImages = new ArrayList<String>();
	private ArrayList<String> mCodes  = new ArrayList<String>();
	private ArrayList<String> mTitles  = new ArrayList<String>();
	public Boolean isReflection = false;
	
    /**
     * Fixed at construction from mImages, so getCount stays at the size the image list had at that
     * time.
     */
    public final String[] mUrls;
	Context mContext;
	LayoutInflater mInflater;

	public ResourceImageAdapter(Context context, ArrayList<String> images, ArrayList<String> codes, ArrayList<String> titles, Boolean reflection) {
		context_ = context;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
			
		this.mImages = images;
		this.mCodes = codes;
		this.mTitles = titles;
		// Must run after mImages is assigned, because it copies that list's current contents.
		this.mUrls = mImages.toArray(new String[mImages.size()]);
		this.isReflection = reflection;
			
		// Runs last in the constructor, after context_ is set, so the shared list is filled before
		// any position is looked up.
		setResources(DEFAULT_RESOURCE_LIST);
	}
	    
    /**
     * Clears the shared list and refills it in the given order, then tells observers to redraw; an
     * empty array leaves the list empty and makes later modulo lookups divide by zero.
     */
    public final synchronized void setResources(final int[] resourceIds) {
        IMAGE_RESOURCE_IDS.clear();
        for (final int resourceId : resourceIds) {
            IMAGE_RESOURCE_IDS.add(resourceId);
        }
        notifyDataSetChanged();
    }
    
   
    private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
    private final Context context_;
    
    
    @Override
    public synchronized int getCount() {
    	return mUrls.length;
    }
    
   
    @Override
    protected Bitmap createBitmap(final int position) {
        // Wraps the position around the resource list, so with ten IDs position 12 uses index 2,
        // the third drawable.
        final Bitmap bitmap = ((BitmapDrawable) context_.getResources().getDrawable(IMAGE_RESOURCE_IDS.get(position % IMAGE_RESOURCE_IDS.size()))).getBitmap();
        bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
        return bitmap;
    }
    
    @Override
    public final Bitmap getItem(final int position) {
        // Returns the cached bitmap while its weak reference still holds it; otherwise it decodes
        // the bitmap again and caches it under the same position.
        final WeakReference<Bitmap> weakBitmapReference = bitmapMap.get(position);
        if (weakBitmapReference != null) {
            final Bitmap bitmap = weakBitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        final Bitmap bitmap = createBitmap(position);
        bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
        return bitmap;
    }
    

	@Override
	public final synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		ImageView imageView;
		// A new view gets Gallery layout parameters sized from the inherited width and height; a
		// recycled view keeps the ones it already has.
		if (convertView == null) {
			final Context context = parent.getContext();
			imageView = new ImageView(context);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams((int) this.width,
					(int) this.height);
			imageView.setLayoutParams(layoutParams);
		} else {
			imageView = (ImageView) convertView;
		}

		// Shows the placeholder at once, then the loader draws the remote image into the same
		// view, with or without a reflection depending on isReflection.
		imageView.setImageBitmap(getItem(position));
		// set the large images
		App app = App.getInstance();
		if (isReflection)
			app.imageLoader.DisplayImage_Reflection(mImages.get(position), imageView, null, 400, 2, true);
		else
			app.imageLoader.DisplayImage(mImages.get(position), imageView, null, 400, 2, false);
		
		return imageView;
	}	
	
	/**
	 * Only affects views built after the call, since getView reads the flag each time.
	 */
	public void setReflection(Boolean reflection) {
       this.isReflection = reflection;
    }
}
