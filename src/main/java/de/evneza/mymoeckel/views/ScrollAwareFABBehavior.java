package de.evneza.mymoeckel.views;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Floating action button behaviour that hides the button while the content scrolls down and shows
 * it again when the content scrolls up.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

	public ScrollAwareFABBehavior() {
		super();
	}

	/**
	 * For horizontal scrolls this returns false, so onNestedScroll never fires for them.
	 */
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
									   View directTargetChild, View target, int axes, int type) {
		// Only vertical scrolling is followed.
		return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
							   int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		// Only consumed scroll counts, so an overscroll at the end of the content leaves the
		// button as it is.
		if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
			// hide() ends in GONE, and the coordinator passes no nested scrolls to GONE children, so
			// the button is left INVISIBLE to be shown again on the way up.
			child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
				@Override
				public void onHidden(FloatingActionButton fab) {
					fab.setVisibility(View.INVISIBLE);
				}
			});
		} else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
			// show() also brings back the INVISIBLE button left by onHidden.
			child.show();
		}
	}
}
