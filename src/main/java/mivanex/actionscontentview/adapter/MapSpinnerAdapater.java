/*
 * Drives a store spinner whose rows depend on the public selected flag. While it is false, every
 * row, at any position, inflates the short layout and reads "Select a store". Once it is true,
 * each row inflates the detail layout and shows the name, address, city line, phone and distance
 * of the SpinnerEntry at that position. Rows are inflated fresh on every call, so a change to the
 * flag shows up the next time the spinner draws its rows.
 */
package mivanex.actionscontentview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.nornerio.mivanex.R;

import java.util.List;

public class MapSpinnerAdapater extends BaseAdapter implements SpinnerAdapter {

    private final Activity activity;
    private final List<SpinnerEntry> content;
    /**
     * Read on every getView call to choose between the placeholder row and the store detail row.
     */
    public boolean selected = false;

    public MapSpinnerAdapater(final List<SpinnerEntry> content, final Activity activity) {
        this.content = content;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public SpinnerEntry getItem(final int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row;
        // The inflater comes from the activity, and convertView is never reused, so each call
        // builds a new row.
        final LayoutInflater inflater = activity.getLayoutInflater();        	
        	
        if (selected)
        	row = inflater.inflate(R.layout.store_detail, null);
        else
        	row = inflater.inflate(R.layout.store_detail0, null);
        
        if (selected){
	        final SpinnerEntry currentEntry = content.get(position);
	        
			// set text data 
			TextView t = (TextView) row.findViewById(R.id.store_name);
			t.setText(currentEntry.getName());
			
			t = (TextView) row.findViewById(R.id.store_address);
			t.setText(currentEntry.getAddress());
			
			t = (TextView) row.findViewById(R.id.store_citystatezip);
			t.setText(currentEntry.getCitystatezip());
			
			t = (TextView) row.findViewById(R.id.store_phone);
			t.setText(currentEntry.getPhone());
			t = (TextView) row.findViewById(R.id.store_distance);
			// A distance of "2.5" shows as "Within 2.5 miles"; the value is inserted as given,
			// with no unit conversion.
			t.setText("Within " + currentEntry.getDistance() + " miles");
        
        } else {
        	TextView t = (TextView) row.findViewById(R.id.store_name);
			t.setText("Select a store");
        }
                
        return row;
    }

}
