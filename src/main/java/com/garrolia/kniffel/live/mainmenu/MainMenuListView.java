/*
 * A ListView for the main menu whose selector drawable follows the current skin. Resource ids pass
 * through SkinManager before use, and the layout's listSelector is applied again on focus and
 * whenever the skin's mapping changes. The view also stays out of touch interception while the
 * bouncy recycler is scrolling.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.recyclerOverscroll.RecyclerViewBouncy;

public class MainMenuListView extends ListView {

    /**
     * Boxed id of the layout's listSelector, or -1 when the attribute is absent.
     */
    private Integer src;

    /**
     * Last skinned id applied; onDraw compares it with a fresh lookup to detect a skin change.
     */
    private int currentRes;

    public MainMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only while RecyclerViewBouncy reports idle, so a scroll under way there keeps
        // the touch stream.
        if(RecyclerViewBouncy.getRecyclerState() == OnScrollListener.SCROLL_STATE_IDLE) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setSelector(int resID) {
        currentRes = SkinManager.getResource(resID);
        super.setSelector(currentRes);
    }

    private void init(AttributeSet attrs) {

        src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "listSelector", -1);

        if(src > -1) {
            setSelector(src);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus applies the selector again, so a skin switched in the meantime takes
        // effect.
        if(hasWindowFocus && src > -1) {
            setSelector(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-apply the selector when the skin has changed
        if(src > -1 && SkinManager.getResource(src) != currentRes) {
            setSelector(src);
        }
        super.onDraw(canvas);
    }
}
