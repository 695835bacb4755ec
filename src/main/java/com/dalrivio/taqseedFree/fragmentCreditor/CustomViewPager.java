/*
 * A ViewPager whose swipe paging can be switched off. When paging is disabled, both touch hooks
 * return false without calling the parent, so swipes neither change the page nor get consumed by
 * the pager. Pages can then only be changed from code.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

	// When false, swipe gestures are ignored and pages can only be changed from code
	private boolean pagingEnabled=true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		// Returning false never intercepts, so touches go straight to the child views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}
		// The pager doesn't consume the event, so no scroll is started.
		return false;
	}

	/**
	 * This takes effect from the next touch event on; the current page is unaffected.
	 */
	public void setPagingEnabled(boolean enable) {
		this.pagingEnabled = enable;
	}
}
