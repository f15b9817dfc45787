/*
 * A RelativeLayout drawer entry whose label and icon come from custom XML attributes and whose
 * android:background goes through SkinManager. The attribute constructors read text and imageId,
 * then apply the background; afterView, run after AndroidAnnotations injection, puts them on the
 * child views. The raw background id is kept in src, and on window focus and on every draw the
 * background is set again if SkinManager now maps src to a different resource.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.androidannotations.annotations.AfterViews;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class DrawerButton extends RelativeLayout {
	CustomTextView settingsButtonText;
	ImageView settingsButtonIcon;
	private int currentRes;
	private int src;
	private String text;
	private int imageId;

	public DrawerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setCustomAttributes(context, attrs);
		init(attrs);
	}
	public DrawerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
		init(attrs);
	}
	
	public DrawerButton(Context context) {
		super(context);
	}

	@AfterViews
	void afterView(){
		if (text != null) {
			settingsButtonText.setText(text);
		}	
		settingsButtonIcon.setImageResource(imageId);
	}
	
	private void setCustomAttributes(Context context, AttributeSet attrs) {
		TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes);
		int attCount = customAttributes.getIndexCount();
		for (int i = 0; i < attCount; i++) {
			int index = customAttributes.getIndex(i);
			switch (index) {
			// Attributes are matched by their index in the styleable: 2 gives the label and 1
			// gives the icon, falling back to icon_about.
			case 2:
				text = customAttributes.getString(index);
				break;
			case 1:
				imageId = customAttributes.getResourceId(index, R.drawable.icon_about);
				break;
			default:
				break;
			}	
		}
		customAttributes.recycle();
	}

	private void init(AttributeSet attrs) {
		// The value is -1 when no background attribute is present, which turns off the skin
		// checks.
		src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if (src > -1) {
			setBackgroundResource(src);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		currentRes = SkinManager.getResource(resid);
		super.setBackgroundResource(currentRes);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && src > -1) {
			setBackgroundResource(src);
		}
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		// Comparing with currentRes means the background is set again only when the skin mapping
		// has changed, not on every draw.
		if (src > -1 && SkinManager.getResource(src) != currentRes) {
			setBackgroundResource(src);
		}
		super.onDraw(canvas);
	}
}
