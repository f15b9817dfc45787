package com.garrolia.kniffel.live.layout.recyclerOverscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that records its scroll state in a static field, so views around it (the menu
 * list) can leave a gesture to it while it scrolls.
 */
public class RecyclerViewBouncy extends RecyclerView {

	/**
	 * Last scroll state of any RecyclerViewBouncy, SCROLL_STATE_IDLE while none scrolls.
	 */
	private static int recyclerState = SCROLL_STATE_IDLE;

	public RecyclerViewBouncy(Context context) {
		super(context);
	}

	public RecyclerViewBouncy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewBouncy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static int getRecyclerState() {
		return recyclerState;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		recyclerState = state;
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view that goes away mid-scroll must not leave the state stuck on scrolling.
		recyclerState = SCROLL_STATE_IDLE;
		super.onDetachedFromWindow();
	}
}
