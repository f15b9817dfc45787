/*
 * A button whose background follows the current skin. It keeps the drawable id given by the layout
 * or by setBackgroundResource, maps it through SkinManager.getResource and applies the mapped id.
 * The background is reapplied when the window regains focus, and in onDraw whenever the mapping
 * differs from what was applied, so a skin change shows without recreating the button.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatButton;

import com.garrolia.kniffel.live.SkinManager;

public class CustomButton extends AppCompatButton {

	private Typeface mTypeface;

	/**
	 * backgroundRes is the id as given and currentBackgroundRes is the skinned id actually
	 * applied. onDraw compares the two.
	 */
	private int backgroundRes;
	private int currentBackgroundRes;

	private String category;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
		init(attrs);
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override public void setBackgroundResource(@DrawableRes int resid) {
		// -1 is the no-background marker used by init, so it is ignored rather than passed on.
		if (resid != -1) {
			backgroundRes = resid;
			currentBackgroundRes = SkinManager.getResource(resid);
			super.setBackgroundResource(currentBackgroundRes);
		}
	}

	private void init(AttributeSet attrs) {
		// Reads android:background from the raw attributes. The result is -1 when the attribute is
		// absent or not a resource reference.
		backgroundRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if (backgroundRes > -1) {
			setBackgroundResource(backgroundRes);
		}
	}

	protected void setCustomAttributes(Context context, AttributeSet attrs) {
	}

	@Override public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			setBackgroundResource(backgroundRes);
		}
	}

	@Override protected void onDraw(Canvas canvas) {
		// When the skin maps the stored id to something other than what was applied, the
		// background is reapplied before drawing.
		if (SkinManager.getResource(backgroundRes) != currentBackgroundRes && backgroundRes > -1) {
			setBackgroundResource(backgroundRes);
		}
		super.onDraw(canvas);
	}
}
