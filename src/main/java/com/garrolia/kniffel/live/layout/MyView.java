/*
 * Plain View that applies its XML background through SkinManager.getResource. On window focus, and
 * before each draw, it looks the id up again and reapplies it when the result differs from
 * currentRes.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.SkinManager;

public class MyView extends View {
    /**
     * XML background id, or -1 without one. Setter calls do not change it, so focus gain and
     * onDraw restore the result for this id.
     */
    private int src;
    private int currentRes;

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Unlike the layout classes, this setter has no -1 check. The callers below test src > -1
        // before calling.
        currentRes = SkinManager.getResource(resid);
        super.setBackgroundResource(currentRes);
    }

    private void init(AttributeSet attrs) {

        src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (src > -1) {
            setBackgroundResource(src);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The src > -1 test keeps -1 from reaching the setter, which has no guard of its own.
        if (hasWindowFocus && src > -1) {
            setBackgroundResource(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int resource = SkinManager.getResource(src);
        // Both conditions must hold: src must be a real id, and its lookup must differ from the id
        // last applied.
        if (src > -1 && resource != currentRes) {
            setBackgroundResource(src);
        }

        super.onDraw(canvas);
    }
}
