/*
 * Shows one main-menu entry with an icon, a text, an arrow and optional extra views, and supplies
 * static lookups from a category constant to its icon drawable and its label. The view fields are
 * bound by MainMenuCategoryItem_ after inflation, so the instance setters work only after that
 * binding.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class MainMenuCategoryItem extends FrameLayout implements MainMenuItem {

	/**
	 * Stays 0 unless the int constructor is used.
	 */
	int menuItemCategory;
	RelativeLayout itemLayout;
	ImageView itemArrow;
	CustomTextView itemText;
	ImageView itemIcon;
	RelativeLayout diceDuelAdditionalText;
	CustomTextView spinNumber;
	ImageView clubChatIcon;
	ImageView bell;
	public MainMenuCategoryItem(Context context, AttributeSet atts) {
		super(context, atts);

	}
	
	public MainMenuCategoryItem(Context context) {
		super(context);
	}
	
	public MainMenuCategoryItem(Context context, int category) {
		super(context);
		menuItemCategory = category;
	}
	@Override
	public int getItemCategory() {
		return menuItemCategory;
	}
	
	public void setItemText(String text) {
		itemText.setText(text);
	}
	
	public void setItemIconResource(int rid) {
		itemIcon.setImageResource(rid);
	}
	
	/**
	 * Six categories have their own icon; any other, GAME_FRIENDS included, falls back to the
	 * random-game icon, so every category gets some drawable.
	 */
	public static int getCategoryItemIcon(int category) {
		switch (category) {
		case MainMenuItem.INVITE:
			return R.drawable.icon_friends;
		case MainMenuItem.GAME_QUICK:
			return R.drawable.icon_quick_game;
		case MainMenuItem.GAME_RANDOM:
			return R.drawable.icon_random_game;
		case MainMenuItem.GAME_DICE_DUEL:
			return R.drawable.icon_dice_duel_mode;
		case MainMenuItem.GAME_ARENA:
			return R.drawable.arena_small_icon;
		case MainMenuItem.WHEEL:
			return R.drawable.icon_wheel_of_diamonds;
		}
		return R.drawable.icon_random_game;
	}
	
	/**
	 * Seven categories have labels, and any other category returns null, even though
	 * getCategoryItemIcon still gives a fallback icon for it.
	 */
	public static String getCategoryItemText(Activity activity, int category)  {
		switch (category) {
		case MainMenuItem.GAME_FRIENDS:
			return activity.getResources().getString(R.string.friends);
		case MainMenuItem.INVITE:
			return activity.getResources().getString(R.string.play_with_friends);
		case MainMenuItem.GAME_QUICK:
			return activity.getResources().getString(R.string.quick_game);
		case MainMenuItem.GAME_DICE_DUEL:
			return activity.getResources().getString(R.string.dice_duel);
		case MainMenuItem.GAME_ARENA:
			return activity.getResources().getString(R.string.arena);
		case MainMenuItem.WHEEL:
			return activity.getResources().getString(R.string.diamonds_wheel);
		case MainMenuItem.GAME_RANDOM:
			return activity.getResources().getString(R.string.random_opponents);
		}
		return null;
	}
	
	public void setDiceDuelProVisible(boolean visible) {
		if(visible) {
			diceDuelAdditionalText.setVisibility(VISIBLE);
		}
		else {
			// GONE frees the space of the extra text, unlike the INVISIBLE used for bells in the
			// other rows.
			diceDuelAdditionalText.setVisibility(GONE);
		}
	}

	public void setItemAlpha(float alpha) {
		// the arrow keeps its own alpha
		for(int i = 0; i < itemLayout.getChildCount(); i++) {
			if(itemLayout.getChildAt(i) != itemArrow) {
				itemLayout.getChildAt(i).setAlpha(alpha);
			}
		}

	}
}
