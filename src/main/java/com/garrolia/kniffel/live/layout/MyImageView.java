/*
 * Image view that shows both its image and its background through SkinManager.getResource. It
 * keeps the requested ids in src and background, and the applied ones in currentSrc and
 * currentBackground. On window focus, and before every draw, it looks each requested id up again
 * and reapplies it when the result no longer matches.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrolia.kniffel.live.SkinManager;

public class MyImageView extends AppCompatImageView {
	/**
	 * Requested image and background ids, -1 when absent from the XML. Each setter records the id
	 * it receives, so later calls replace the XML value.
	 */
	private int src;
	private int currentSrc;
	private int background;
	private int currentBackground;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
	
	public void setImageResource(int src) {
        // Ignores -1, the value init stores for a missing src attribute.
        if(src==-1) return;
        
        this.src = src;
		currentSrc = SkinManager.getResource(src);
		super.setImageResource(currentSrc);
	}
	
	@Override
    public void setBackgroundResource(int backgroundResource) {
	    // Ignores -1 for the same reason as setImageResource.
	    if(backgroundResource==-1) return;

	    this.background = backgroundResource;
		currentBackground = SkinManager.getResource(backgroundResource);
	    super.setBackgroundResource(currentBackground);
	}
	
	private void init(AttributeSet attrs) {
		
		// getAttributeResourceValue returns the default -1 when the attribute is absent, which the
		// checks below and the setters rely on.
		src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
		if(src>-1) {
			setImageResource(src);
			
		}
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if(background>-1) {
            setBackgroundResource(background);
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus) {
		    if(src>-1) setImageResource(src);
            if(background>-1) setBackgroundResource(background);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int resource = SkinManager.getResource(src);
		// Skipped when no image was ever set, since src is then -1.
		if(resource!=currentSrc && src>-1)
		{
			setImageResource(src);
		}
	    resource = SkinManager.getResource(background);
	    // Skipped when there is no background. Otherwise reapplied only when the looked-up id
	    // differs from currentBackground.
	    if(resource!=currentBackground && background>-1) {
	        setBackgroundResource(background);
        }

		super.onDraw(canvas);
	}
}
