/*
 * RelativeLayout whose background is applied through SkinManager.getResource. The requested id
 * goes to src and the applied id to currentRes. On window focus, and before each draw, src is
 * looked up again and reapplied when the result differs from currentRes.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.SkinManager;

public class MyRelativeLayout extends RelativeLayout {
	/**
	 * Requested background id. It comes from XML in init, becomes -1 when the attribute is absent,
	 * and is replaced by each later setBackgroundResource call.
	 */
	private int src;
    private int currentRes;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setBackgroundResource(int resid) {
        // Returns before touching src, so a -1 call keeps the previously requested id.
        if(resid==-1) return;

        src = resid;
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
            // For src -1 (no background), setBackgroundResource returns immediately.
            setBackgroundResource(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int resource = SkinManager.getResource(src);
        // Resets the background only when the lookup for src no longer equals the id last applied.
        if(resource!=currentRes)
        {
            setBackgroundResource(src);
        }

        super.onDraw(canvas);
    }

}
