/*
 * Feeds a catalog grid: each cell inflates or reuses a row layout and hands the image URL at its
 * position, with the image view and progress bar found in that row, to the application's shared
 * image loader. The four lists are stored as given and are indexed by the same position, so codes,
 * pages and titles must be at least as long as images, which sets the count. getItem joins the
 * code, page and title for a position into one string.
 */
package mivanex.actionscontentview.adapter;

import mivanex.actionscontentview.App;
import mivanex.lazylist.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornerio.mivanex.R;

import java.util.ArrayList;

public class CatalogGridAdapter extends BaseAdapter {
  
  private ArrayList<String> mImages = new ArrayList<String>();
  private ArrayList<String> mCodes  = new ArrayList<String>();
  private ArrayList<String> mPages  = new ArrayList<String>();
  private ArrayList<String> mTitles  = new ArrayList<String>();
  

  private Context mContext;
  private LayoutInflater mInflater;
  public ImageLoader imageLoader;
  

	/**
	 * Keeps the caller's lists rather than copies, so later changes to them show up in the grid
	 * once the adapter is told to redraw.
	 */
	public CatalogGridAdapter(Context context, ArrayList<String> images, ArrayList<String> codes, ArrayList<String> pages, ArrayList<String> titles) {

		// Cache the LayoutInflate to avoid asking for a new one each time.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		this.mImages = images;
		this.mCodes = codes;
		this.mPages = pages;
		this.mTitles = titles;
	}
	

  @Override
	public int getCount() {
		// The image list alone sets the cell count.
		return mImages.size();
  }
  
  @Override
	public Object getItem(int position) {
		
        // Joins with single spaces, so code "A1", page "3" and title "Shoes" give "A1 3 Shoes".
        return mCodes.get(position) + " " 
				+ mPages.get(position) + " "
				+ mTitles.get(position);
  }
  
  @Override
  public long getItemId(int position) {
      return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  ImageView imageView = new ImageView(mContext);
	  ProgressBar targetSpinner;
  
      // When convertView is not null, we can reuse it directly, there is no need
      // to reinflate it. We only inflate a new View when the convertView supplied
      // by ListView is null.

      if (convertView == null) {

          convertView = mInflater.inflate(R.layout.cataloglist_grid_item_image, parent, false);

          // Both branches look up the image view and spinner in the row, so the loader always
          // targets the views inside the returned row.
          imageView = (ImageView) convertView.findViewById(R.id.id_image);
          targetSpinner = (ProgressBar) convertView.findViewById(R.id.id_progress);
          
      } else {
        imageView = (ImageView) convertView.findViewById(R.id.id_image);
      	targetSpinner = (ProgressBar) convertView.findViewById(R.id.id_progress);
      }
      
      App app = App.getInstance();
      // The spinner from the row is passed so the loader can show progress while the image
      // arrives.
      app.imageLoader.DisplayImage(mImages.get(position), imageView, targetSpinner, 200, 2, true);
      
      

      return convertView;
  }


}
