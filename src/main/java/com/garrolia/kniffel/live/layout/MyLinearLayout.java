/*
 * LinearLayout that applies its XML background through SkinManager.getResource. On gaining window
 * focus, and before each draw, it looks that id up again and reapplies it when the result differs
 * from the id currently set.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.SkinManager;

public class MyLinearLayout extends LinearLayout {
	/**
	 * Set only from the XML background attribute, or -1 without it. Because setBackgroundResource
	 * leaves it alone, focus gain and onDraw return the background to the lookup for the XML id.
	 */
	private int src;
    private int currentRes;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setBackgroundResource(int resid) {
        // -1 is init's marker for a missing attribute, and also what src holds then, so focus gain
        // and onDraw pass through this check harmlessly.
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
            // Without an XML background, src is -1 and this call returns at once.
            setBackgroundResource(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int resource = SkinManager.getResource(src);
        // The comparison is with currentRes, the id applied last, so the background is reset only
        // when the lookup result changes.
        if(resource!=currentRes)
        {
            setBackgroundResource(src);
        }

        super.onDraw(canvas);
    }

}
