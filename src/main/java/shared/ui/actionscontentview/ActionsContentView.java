/*
 * Slides its second child over its first. showActions moves the content right by the width of the
 * actions list, uncovering it. showContent slides the content back and then hides the list.
 * actionsShown is set at the start of each call, so it gives the state being moved to. The end
 * action of showContent checks it, so a showActions started mid-slide keeps the list visible.
 * Every state change also swaps viewTop's background when both icons are set.
 */
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Sliding container: its first child is the actions (menu) list, its second the content, which
 * slides right to uncover the list and back to cover it.
 */
public class ActionsContentView extends FrameLayout {

	private static final int SLIDE_DURATION = 300;

	// The button that opens the list; its background follows the state (iconLeft open, iconRight
	// closed).
	public View viewTop;
	public int iconLeft;
	public int iconRight;
	public BaseAdapter adapter;

	private boolean actionsShown;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View actions() {
		return getChildAt(0);
	}

	private View content() {
		return getChildAt(1);
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	/**
	 * Slides the content away; the list is refreshed when the slide ends.
	 */
	public void showActions() {
		setActionsShown(true);
		content().animate().translationX(actions().getWidth()).setDuration(SLIDE_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							// The list is refreshed only once the slide has ended, so rows changed
							// while it was hidden appear once it is uncovered.
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Shows the list at once, for systems without animation end actions.
	 */
	public void showActions2() {
		setActionsShown(true);
		// A jump with no animation, which also skips the adapter refresh that showActions does.
		content().setTranslationX(actions().getWidth());
	}

	public void showContent() {
		setActionsShown(false);
		content().animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!actionsShown) {
					actions().setVisibility(INVISIBLE);
				}
			}
		});
	}

	private void setActionsShown(boolean shown) {
		actionsShown = shown;
		if (shown) {
			actions().setVisibility(VISIBLE);
		}
		// 0 is not a resource id, so the background is left alone until both icons have been
		// given.
		if (viewTop != null && iconLeft != 0 && iconRight != 0) {
			viewTop.setBackgroundResource(shown ? iconLeft : iconRight);
		}
	}
}
