/*
 * A ScrollView that claims a gesture for scrolling only when the finger moves more vertically than
 * horizontally. It remembers the last touch position from the down event and from each move, and
 * compares each new move against that position.
 */
package com.garrolia.kniffel.live.gameranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GameRankingScrollView extends ScrollView {

    /**
     * Last seen touch coordinates, updated on ACTION_DOWN and on every ACTION_MOVE.
     */
    private float offsetX;
    private float offsetY;

    public GameRankingScrollView(Context context) {
        super(context);
    }

    public GameRankingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRankingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Only intercepts moves that are mainly vertical, so horizontal swipes reach the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            offsetX = ev.getX();
            offsetY = ev.getY();
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Compares the movement since the previous event. From (100,100) to (130,110), dx is
            // 30 and dy is 10, so the move goes to the children; equal dx and dy also go to the
            // children.
            if (Math.abs(offsetX - ev.getX()) < Math.abs(offsetY - ev.getY())) {
                offsetX = ev.getX();
                offsetY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            } else {
                offsetX = ev.getX();
                offsetY = ev.getY();
                // Skipping super here means the ScrollView does not start scrolling on this move.
                return false;
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
