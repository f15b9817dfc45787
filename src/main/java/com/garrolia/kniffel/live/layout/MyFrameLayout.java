/*
 * FrameLayout that sets its XML background through SkinManager.getResource. When the window gains
 * focus, and before each draw, it looks that id up again and reapplies the background if the
 * result differs from the id last set.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrolia.kniffel.live.SkinManager;

public class MyFrameLayout extends FrameLayout {
	/**
	 * Holds only the XML background id, or -1 without one. setBackgroundResource does not change
	 * it, so focus gain and onDraw put back the result for that XML id.
	 */
	private int src;
    private int currentRes;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setBackgroundResource(int resid) {
        // -1 is what init stores for a missing attribute, so it is dropped here instead of being
        // looked up.
        if(resid==-1) return;

        currentRes = SkinManager.getResource(resid);
        super.setBackgroundResource(currentRes);
    }

    private void init(AttributeSet attrs) {

        src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if(src>-1) {
            setBackgroundResource(src);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus) {
            // With no XML background, src is -1 and the check in setBackgroundResource makes this
            // call do nothing.
            setBackgroundResource(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int resource = SkinManager.getResource(src);
        // Compares the fresh lookup with currentRes, the id applied last, and re-sets the
        // background only on a mismatch.
        if(resource!=currentRes)
        {
            setBackgroundResource(src);
        }

        super.onDraw(canvas);
    }

}
