/*
 * Gives each child of a Gallery a 3D matrix transform. The child is turned about its vertical axis
 * and pushed back in proportion to its distance from the gallery's centre, measured in child
 * widths.
 */
package mivanex.actionscontentview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery that turns the items beside the selected one away and pushes them back, the further
 * from the centre the more.
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = -120;

	private final Camera camera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this call, Gallery never asks getChildStaticTransformation for a child's
		// transform.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// Distance from the centre in child widths. A child one full width left of centre gives 1,
		// so it turns 60 degrees. The turn is clamped to plus or minus 60, and the push back
		// reaches 120 units at that limit.
		float offset = child.getWidth() == 0 ? 0 : (float) (center - childCenter) / child.getWidth();
		float rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, -MAX_ZOOM * Math.abs(rotation) / MAX_ROTATION);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		// The camera turns about the origin, so the child is moved with its centre onto the origin
		// first and moved back after. This makes it turn about its own centre.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
