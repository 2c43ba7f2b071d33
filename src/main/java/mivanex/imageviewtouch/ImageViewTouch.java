/*
 * Adds touch gestures to ImageViewTouchBase: pinch zoom held between 1x and 4x around the fingers,
 * and double tap toggling between 1x and 2x at the tap point. Dragging pans the image, but only
 * while it is zoomed in. While a pinch is in progress its events are kept from the gesture
 * detector, so a pinch is not also read as a drag or a tap.
 */
package mivanex.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms its image by pinching and by double tap (in, or back out when zoomed), and moves a zoomed
 * image by dragging.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom is clamped to the range 1 to 4. For example, at scale 3.5 a pinch
				// factor of 1.5 gives 5.25, which is held at 4.
				float scale = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
				zoomTo(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what makes GestureDetector go on to report scrolls
				// and double taps for the gesture.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() <= 1f) {
					// At 1x the image already fits, so the drag is left unconsumed.
					return false;
				}
				panBy(-distanceX, -distanceY);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Every event is consumed, so the rest of each gesture is sent to this view.
		return true;
	}
}
