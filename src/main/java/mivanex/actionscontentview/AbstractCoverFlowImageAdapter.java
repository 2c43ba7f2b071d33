/*
 * Base for adapters that feed a CoverFlow: subclasses build each position's bitmap in createBitmap
 * and return it from getItem, may change the default 240 by 360 size, and get the position back as
 * the id.
 */
package mivanex.actionscontentview;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

/**
 * Adapter of a CoverFlow: an image a position, each item width by height pixels.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	protected float width = 240;
	protected float height = 360;

	protected abstract Bitmap createBitmap(int position);

	@Override
	public abstract Bitmap getItem(int position);

	@Override
	public long getItemId(int position) {
		return position;
	}
}
