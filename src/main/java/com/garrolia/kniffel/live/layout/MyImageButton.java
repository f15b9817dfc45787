/*
 * Image button whose image and background are both set through SkinManager.getResource. The
 * requested ids live in src and background, and the applied ids in currentSrc and
 * currentBackground. On focus gain, and before each draw, both ids are looked up again, and
 * whichever result has changed is reapplied.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garrolia.kniffel.live.SkinManager;

public class MyImageButton extends AppCompatImageButton {
	/**
	 * src and background hold the requested ids: -1 when the XML attribute is absent, or the id
	 * last passed to the matching setter.
	 */
	private int src;
	private int currentSrc;
	private int background;
	private int currentBackground;

    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
	
	public void setImageResource(int src) {
        // -1 marks an absent attribute, so the current image is left untouched.
        if(src==-1) return;
        
        this.src = src;
		currentSrc = SkinManager.getResource(src);
		super.setImageResource(currentSrc);
	}
	
	@Override
    public void setBackgroundResource(int backgroundResource) {
	    if(backgroundResource==-1) return;

	    this.background = backgroundResource;
		currentBackground = SkinManager.getResource(backgroundResource);
	    super.setBackgroundResource(currentBackground);
	}
	
	private void init(AttributeSet attrs) {
		
		// The image is read before the background, and each is applied only when its attribute is
		// present.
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
		    // Each is reapplied independently, so a button with only a background does not call
		    // setImageResource(-1).
		    if(src>-1) setImageResource(src);
            if(background>-1) setBackgroundResource(background);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int resource = SkinManager.getResource(src);
		// Both conditions must hold: without an image, src is -1 and nothing is reapplied,
		// whatever the lookup returns.
		if(resource!=currentSrc && src>-1)
		{
			setImageResource(src);
		}
	    resource = SkinManager.getResource(background);
	    // The background is checked separately from the image, so a change in either lookup alone
	    // triggers only its own setter.
	    if(resource!=currentBackground && background>-1) {
	        setBackgroundResource(background);
        }

		super.onDraw(canvas);
	}
}
