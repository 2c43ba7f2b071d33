/*
 * Lists stores from six parallel string lists indexed by one position, with the name list setting
 * the row count. Each row inflates or reuses the store detail layout and fills in only the name,
 * address and city-state-zip line; the number, phone and distance lists are read only by the
 * constructor's log calls. Every list must be at least as long as the name list, since a row reads
 * the address and city line at its own position and the first entry of all six lists is logged
 * whenever a name exists.
 */
package mivanex.actionscontentview.adapter;

import mivanex.lazylist.ImageLoader;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornerio.mivanex.R;

import java.util.ArrayList;

public class store_list_Adapter extends BaseAdapter {
  
  /**
   * The store number, phone and distance lists are not read by any row; only the constructor logs
   * their first entries.
   */
  private ArrayList<String> mListNo = new ArrayList<String>();
  private ArrayList<String> mListName  = new ArrayList<String>();
  private ArrayList<String> mListAddress  = new ArrayList<String>();
  private ArrayList<String> mListCityStateZip  = new ArrayList<String>();
  private ArrayList<String> mListPhone  = new ArrayList<String>();
  private ArrayList<String> mListDistance  = new ArrayList<String>();
  

  private Context mContext;
  private LayoutInflater mInflater;
  public ImageLoader imageLoader;
  

	/**
	 * Stores the caller's lists as they are, so the adapter reflects their later changes once it
	 * is told to redraw.
	 */
	public store_list_Adapter(Context context, ArrayList<String> listNo, ArrayList<String> listName, ArrayList<String> listAddress, ArrayList<String> listCityStateZip, ArrayList<String> listPhone, ArrayList<String> listDistance ) {
		Log.e("store_list_adapter","");
		
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		this.mListNo = listNo;
		this.mListName = listName;
		this.mListAddress = listAddress;
		this.mListCityStateZip = listCityStateZip;
		this.mListPhone = listPhone;
		this.mListDistance = listDistance;
		
		// Logs index 0 of all six lists when there is a store to log.
		if (!mListName.isEmpty()) {
			Log.e("mapFragment", mListNo.get(0) + " " + mListName.get(0) + " " + mListAddress.get(0));
			Log.e("mapFragment", mListCityStateZip.get(0) + " " + mListPhone.get(0) + " " + mListDistance.get(0));
		}
	}
	

  @Override
	public int getCount() {
		// The name list alone sets the row count, so a shorter address or city list throws when
		// that row is drawn.
		return mListName.size();
  }
  
  @Override
	public Object getItem(int position) {
		
        // Returns only the store name at that position, not the whole record.
        return mListName.get(position);
  }
  
  @Override
  public long getItemId(int position) {
      return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      // When convertView is not null, we can reuse it directly, there is no need
      // to reinflate it. We only inflate a new View when the convertView supplied
      // by ListView is null.

      if (convertView == null) {

          // Inflates with the parent but without attaching, so the list can add the row itself.
          convertView = mInflater.inflate( R.layout.store_detail, parent, false );

       	  TextView t;
       	  t = (TextView) convertView.findViewById(R.id.store_name);
       	  t.setText(mListName.get(position));
       	  
       	  t = (TextView) convertView.findViewById(R.id.store_address);
       	  t.setText(mListAddress.get(position));
       	  
       	  t = (TextView) convertView.findViewById(R.id.store_citystatezip);
       	  t.setText(mListCityStateZip.get(position));
       	  
       	  
      } else {
    	  
    	  // A recycled row still shows the store it last held, so all three text fields are set
    	  // again for the current position.
    	  TextView t;
       	  t = (TextView) convertView.findViewById(R.id.store_name);
       	  t.setText(mListName.get(position));
       	  
       	  t = (TextView) convertView.findViewById(R.id.store_address);
       	  t.setText(mListAddress.get(position));
       	  
       	  t = (TextView) convertView.findViewById(R.id.store_citystatezip);
       	  t.setText(mListCityStateZip.get(position));
      	
      }
      

      return convertView;
  }


}
