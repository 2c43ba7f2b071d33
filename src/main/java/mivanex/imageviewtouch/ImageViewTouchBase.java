/*
 * Places its image with two matrices. baseMatrix is rebuilt by fit whenever the image, the view
 * size or the display type changes, and centres the whole image in the view. suppMatrix holds the
 * user's zoom and pan and is reset only when a new image is set. apply first corrects suppMatrix
 * so the image shows no needless gap, then sets base followed by supp as the image matrix.
 */
package mivanex.imageviewtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is placed by a base matrix (the display type) and zoomed and moved by
 * a second matrix on top of it.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		// The whole image fits the view, scaled up or down.
		FIT_TO_SCREEN
	}

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private DisplayType displayType;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type, ImageView draws using the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The previous image's zoom and pan are dropped, so a new image starts at scale 1.
		suppMatrix.reset();
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * The zoom on top of the display type's placement; 1 when not zoomed.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		// Reads only suppMatrix, so the base fit is left out: an image that has just been fitted
		// reports 1.
		return values[Matrix.MSCALE_X];
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		// Scales by the ratio to the current zoom, so the result is the absolute zoom asked for.
		// For example, going from 2 to 1 scales by 0.5 around the given point.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		apply();
	}

	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		apply();
	}

	private void fit() {
		Drawable drawable = getDrawable();
		baseMatrix.reset();
		// With no width yet, or a drawable without an intrinsic size, baseMatrix stays the
		// identity and the image is drawn at its own size. onSizeChanged fits it again once the
		// view has been laid out.
		if (drawable != null && displayType == DisplayType.FIT_TO_SCREEN && getWidth() > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF view = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/**
	 * Sets base and zoom together, keeping a zoomed image over the whole view and a smaller one
	 * centred.
	 */
	private void apply() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			displayMatrix.mapRect(rect);
			// Maps the image bounds through base and zoom, then moves suppMatrix by the correction
			// that shift works out for each axis.
			suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		}
		// Built again because the correction above changed suppMatrix.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// An image no larger than the view is centred. For example, size 1000 with a 600-wide
			// image starting at 50 gives (1000 - 600) / 2 - 50 = 150, which moves its start to
			// 200.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// A larger image showing a gap at its start is moved back by start, so its edge meets
			// the view's edge.
			return -start;
		}
		// A gap at the end is closed by size - end. For example, size 1000 with a span of -500 to
		// 900 shifts by 100, to -400 to 1000. With no gap there is no move.
		return end < size ? size - end : 0;
	}
}
