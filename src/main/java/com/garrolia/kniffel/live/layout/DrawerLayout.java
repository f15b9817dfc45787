/*
 * Passes every background resource through SkinManager, so the same layout can show skin-specific
 * backgrounds. The background id from XML is kept and re-resolved while drawing, so a skin change
 * picks up the new resource.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrolia.kniffel.live.SkinManager;

public class DrawerLayout extends FrameLayout {
    /**
     * Background id from XML. It stays null with the context-only constructor, which skips init,
     * and a null value turns off the redraw check in onDraw.
     */
    private Integer src;
    private int currentRes;

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    private void init(AttributeSet attrs) {
        // Yields -1 when the attribute is absent, which leaves the background untouched.
        src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (src >-1) {
           setBackgroundResource(src);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        int resource = SkinManager.getResource(resid);
        super.setBackgroundResource(resource);
        // Records the mapped id rather than the requested one, so onDraw compares like with like.
        currentRes = resource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // re-apply the background when the active skin maps it to another resource
        if (src != null && SkinManager.getResource(src) != currentRes) setBackgroundResource(src);
        super.onDraw(canvas);
    }
}
