/*
 * ConstraintLayout that sets its background to the id SkinManager.getResource returns for the
 * requested id, not to the requested id itself. The requested id is kept in src and the applied id
 * in currentRes. When the window gains focus, and before each draw, the id is looked up again and
 * reapplied if the result has changed.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.SkinManager;

public class MyConstraintLayout extends ConstraintLayout {
    /**
     * Requested background id: -1 when the XML gives none, 0 with the context-only constructor,
     * otherwise the last id passed to setBackgroundResource.
     */
    private int src;
    private int currentRes;

    public MyConstraintLayout(Context context) {
        super(context);
    }

    public MyConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public MyConstraintLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setBackgroundResource(int resid) {
        // -1 is the "no background attribute" value from init, so it is ignored rather than
        // mapped.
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
        // Skips the reapply for src 0, which is what the context-only constructor leaves.
        if(hasWindowFocus && src != 0) {
            setBackgroundResource(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int resource = SkinManager.getResource(src);
        // Reapplies only when the looked-up id differs from the one drawn, so an unchanged lookup
        // costs one call per draw.
        if(resource!=currentRes)
        {
            setBackgroundResource(src);
        }

        super.onDraw(canvas);
    }

}
