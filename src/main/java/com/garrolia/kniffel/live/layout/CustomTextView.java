/*
 * A text view whose background and text color follow the current skin. Ids come from the layout or
 * the setters and are mapped through SkinManager.getResource, and both the given id and the
 * applied id are kept. The background is reapplied when the window regains focus. onDraw reapplies
 * either one whose mapping no longer matches what was applied. setTextColor accepts both plain
 * colors and color resource ids, telling them apart by sign.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.emoji2.widget.EmojiTextView;

import com.garrolia.kniffel.live.SkinManager;

public class CustomTextView extends EmojiTextView {

	private Typeface mTypeface;

	/**
	 * src and textColor keep the ids as given, while currentRes and currentColor hold what was
	 * applied after mapping. onDraw compares the two pairs.
	 */
	private int currentRes;
	private int src;

	private int currentColor;
	private int textColor;
	/**
	 * A marker meaning no text color. It is used as the attribute default and is skipped by
	 * setTextColor.
	 */
	private static final int NO_COLOR = -1234567890;

	/**
	 * This constructor reads no attributes, so src and textColor start at 0 rather than -1 or
	 * NO_COLOR.
	 */
	public CustomTextView(Context context) { super(context); }

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
		init(attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(context, attrs);
		init(attrs);
	}

	@Override public void setBackgroundResource(@DrawableRes int resid) {
		if (resid != -1) {
			src = resid;
			currentRes = SkinManager.getResource(resid);
			super.setBackgroundResource(currentRes);
		}
	}

	@Override public void setTextColor(@ColorInt int color) {
		if (color != NO_COLOR) {
			// positive values are tried as color resource ids first, others are plain colors
			if (color > 0) {
				textColor = color;
				try {
					currentColor = SkinManager.getResource(color);
					super.setTextColor(getResources().getColor(currentColor, null));
				} catch (Resources.NotFoundException e) {
					currentColor = color;
					super.setTextColor(color);
				}
			} else {
				// Opaque ARGB colors have the top bit set and so are negative, for example
				// 0xFFFF0000 is -65536, and they are applied as they are.
				textColor = color;
				currentColor = color;
				super.setTextColor(color);
			}
		}
	}

	private void setCustomAttributes(Context context, AttributeSet attrs) {
	}

	private void init(AttributeSet attrs) {

		// Returns -1 when android:background is absent or not a resource reference.
		src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if (src > -1) {
			setBackgroundResource(src);
		}

		// A literal color such as #FF0000 is not a resource reference, so it yields NO_COLOR and
		// keeps the color the superclass already applied.
		textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", NO_COLOR);
		if (textColor != NO_COLOR) {
			setTextColor(textColor);
		}
	}

	@Override public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			setBackgroundResource(src);
		}
	}

	@Override protected void onDraw(Canvas canvas) {
		if (SkinManager.getResource(src) != currentRes && src > -1) {
			setBackgroundResource(src);
		}
		// When the stored color id now maps to a different resource, the text color is reapplied
		// before drawing.
		if (SkinManager.getResource(textColor) != currentColor && textColor != NO_COLOR) {
			setTextColor(textColor);
		}
		super.onDraw(canvas);
	}
}
