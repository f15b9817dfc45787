/*
 * Shows a category divider in the main menu and maps the four gap categories to their heading
 * texts. A gap built from XML keeps category 0, since only the int constructor sets it.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class MainMenuCategoryGap extends FrameLayout implements MainMenuItem {
	
	int menuItemCategory;
	CustomTextView gapText;
	
	public MainMenuCategoryGap(Context context, AttributeSet atts) {
		super(context, atts);

	}
	
	public MainMenuCategoryGap(Context context, int category) {
		super(context);
		menuItemCategory = category;
	}
	
	@Override
	public int getItemCategory() {
		return menuItemCategory;
	}
	
	public static String getGapText(Activity activity, int category) {
		// Three of the four headings get a trailing colon; GAP_START_NEW_GAME returns its string
		// as it is.
		switch (category) {
		case MainMenuItem.GAP_START_NEW_GAME:
			return activity.getResources().getString(R.string.start_new_game);
		case MainMenuItem.GAP_MY_TURN:
			return activity.getResources().getString(R.string.my_turn)+":";
		case MainMenuItem.GAP_HISTORY:
			return activity.getResources().getString(R.string.history)+":";
		case MainMenuItem.GAP_NOT_MY_TURN:
			return activity.getResources().getString(R.string.not_my_turn)+":";
		}
		// Any other category yields null, so callers must handle a missing heading.
		return null;
	}
}
