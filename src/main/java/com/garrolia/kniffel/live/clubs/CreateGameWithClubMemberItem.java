/*
 * Row view for the club-member game dialog, showing an icon, a label, an optional Dice Duel Pro
 * label and either an info text or an arrow. Backgrounds go through SkinManager.getResource: the
 * requested id is kept in src and the resolved id in currentRes. On gaining window focus and on
 * each draw, src is resolved again and reapplied if it now maps to a different resource.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;

public class CreateGameWithClubMemberItem extends FrameLayout implements
		MainMenuItem {

	int menuItemCategory;
	CustomTextView itemText;
	ImageView itemIcon;
	ImageView itemArrow;
	RelativeLayout diceDuelAdditionalText;
	CustomTextView infoText;

	public CreateGameWithClubMemberItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CreateGameWithClubMemberItem(Context context, int categoryId) {
		super(context);
		// The category id is only returned by getItemCategory; the other constructors leave it 0.
		this.menuItemCategory = categoryId;
	}

	public CreateGameWithClubMemberItem(Context context) {
		super(context);
	}

	@Override
	public int getItemCategory() {
		return menuItemCategory;
	}

	public void setItemText(String itemText) {
		this.itemText.setText(itemText);
	}


	public void setItemIconResource(int icon) {
		this.itemIcon.setImageResource(icon);
	}
	
	public void setDiceDuelProVisible(boolean visibility) {
		this.diceDuelAdditionalText.setVisibility(visibility? View.VISIBLE : View.GONE);
	}
	
	public void setInfoText(String infoText) {
		// Text replaces the arrow, makes the row not clickable and clears its background; null
		// only swaps back to the arrow and leaves clickability and background as they are.
		if (infoText != null) {
			this.infoText.setVisibility(View.VISIBLE);
			this.infoText.setText(infoText);
			this.itemArrow.setVisibility(View.GONE);
			setClickable(false);
			// This passes through the override below, so src becomes the transparent color and
			// later redraws reapply that instead of the XML background.
			setBackgroundResource(android.R.color.transparent);
		} else {
			this.infoText.setVisibility(View.GONE);
			this.itemArrow.setVisibility(View.VISIBLE);			
		}
	}

	private int src;
	private int currentRes;

	@Override
	public void setBackgroundResource(int backgroundResource) {
		// -1 is the value init uses for a missing background attribute, and it is ignored here.
		if (backgroundResource == -1) {
			return;
		}
		src = backgroundResource;
		backgroundResource = SkinManager.getResource(backgroundResource);
		currentRes = backgroundResource;
		super.setBackgroundResource(backgroundResource);
	}

	private void init(AttributeSet attrs) {
		final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
		// getAttributeResourceValue gives -1 when android:background is absent or is not a
		// resource reference, in which case no background is set.
		src = attrs.getAttributeResourceValue(ANDROID_NS, "background", -1);
		if (src > -1) {
			setBackgroundResource(src);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setBackgroundResource(src);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: if a skin change now maps src to an id other than currentRes, the background is
		// reset before drawing; if it is unchanged, nothing is reapplied.
		int temp = SkinManager.getResource(src);
		if (temp != currentRes) {
			setBackgroundResource(src);
		}
		super.onDraw(canvas);
	}

}
