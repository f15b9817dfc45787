/*
 * Shows the club entry of the main menu: a crest with the club name when a crest pattern is known,
 * otherwise a spare icon with plain text, plus a chat icon and a bell. Its view fields are bound
 * by MainMenuClub_ after inflation, and the context field is kept for the colour lookup in
 * setClub.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class MainMenuClub extends FrameLayout implements MainMenuItem {

	private Context context;
	int menuItemCategory;
	CustomTextView clubText;
	ImageView itemIcon; // spare icon (without club)
	ImageView arrow;
	ClubCrest crest;
	ImageView clubChatIcon;
	RelativeLayout clubItemLayout;

	ImageView bell;

	public MainMenuClub(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;
		// The category starts at 14 in both constructors and has no setter.
		menuItemCategory = 14;

	}
	public MainMenuClub(Context context) {
		super(context);
		this.context = context;
		menuItemCategory = 14;
	}


	public void setClub(String name, String pattern) {
		// A null pattern is treated as not yet loaded: the name is ignored and the loading string
		// is shown in white.
		if (pattern != null) {
			crest.setCrestFromPattern(pattern);

			clubText.setText(name);
			clubText.setTextColor(ContextCompat.getColor(context, R.color.gold));
			crest.setVisibility(View.VISIBLE);
			itemIcon.setVisibility(View.GONE);
		}
		else {
			crest.setVisibility(View.GONE);

			// INVISIBLE keeps the spare icon's space in the row while it is hidden.
			itemIcon.setVisibility(View.INVISIBLE);
			clubText.setTextColor(Color.WHITE);
			clubText.setText(getResources().getString(R.string.loading));
			clubText.setTextColor(Color.WHITE);
		}
	}

	public void setClubItemText(String text) {
			// this is necessary if you want to show a specific info instead of the club
		crest.setVisibility(View.GONE);
		clubChatIcon.setVisibility(View.GONE);

		itemIcon.setVisibility(View.VISIBLE);
		clubText.setTextColor(Color.WHITE);
		clubText.setText(text);
	}

	/**
	 * Only the icon and the crest change; the text and its colour stay as they were set before.
	 */
	public void setClubCrest(String pattern) {
		itemIcon.setVisibility(View.GONE);
		crest.setCrestFromPattern(pattern);

		crest.setVisibility(View.VISIBLE);
	}

	public void setBell(boolean show) {
		if (show) {
			bell.setVisibility(View.VISIBLE);
		}
		else{
			bell.setVisibility(View.INVISIBLE);
		}
	}

	public void showChatIcon(boolean show) {
		// GONE removes the chat icon's space from the row, unlike the bell, which keeps its space.
		clubChatIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCategory() {
		return menuItemCategory;
	}

	public void setItemAlpha(float alpha) {
		// the arrow keeps its own alpha
		for(int i = 0; i < clubItemLayout.getChildCount(); i++) {
			if(clubItemLayout.getChildAt(i) != arrow) {
				clubItemLayout.getChildAt(i).setAlpha(alpha);
			}
		}
	}
}
