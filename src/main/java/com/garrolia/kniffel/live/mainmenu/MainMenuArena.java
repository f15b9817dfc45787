/*
 * Shows one main-menu row with an icon, a text, a pill, a bell and an arrow, and reports its
 * category through MainMenuItem. Its view fields stay null until MainMenuArena_ inflates the row
 * layout and binds them in onViewChanged, so every setter here may only run after that binding.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class MainMenuArena extends FrameLayout implements MainMenuItem {

	private Context context;
	int menuItemCategory;
	ImageView itemIcon;
	RelativeLayout pill;
	CustomTextView arenaText;

	ImageView arrow;
	RelativeLayout arenaItemLayout;
	ImageView bell;

	public MainMenuArena(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;
		// The category starts at 15 in both constructors, and setMenuItemCategory can replace it
		// later.
		menuItemCategory = 15;

	}
	public MainMenuArena(Context context) {
		super(context);
		this.context = context;
		menuItemCategory = 15;
	}
	public void setMenuItemCategory(int category) {
		menuItemCategory = category;
	}

	/**
	 * Only 1 and 0 change the bell image; any other value leaves the current drawable in place.
	 */
	public void setBellKind(int b) {
		switch (b) {
		case 1:
			bell.setImageResource(R.drawable.bell);
			break;
		case 0:
			bell.setImageResource(R.drawable.bell_arena);
			break;
		}
	}

	public void setBell(boolean show) {
		if (show) {
			bell.setVisibility(View.VISIBLE);
		}
		else{
			// INVISIBLE hides the bell but keeps its space in the layout, so the rest of the row
			// does not shift.
			bell.setVisibility(View.INVISIBLE);
		}
	}

	public void setArenaIcon(int rid) {
		itemIcon.setImageResource(rid);
	}

	public void setPill(boolean show) {
		if (show) {
			pill.setVisibility(View.VISIBLE);
		}
		else{
			pill.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The icon goes GONE and gives up its space, while the pill and the bell go INVISIBLE and keep
	 * theirs.
	 */
	public void showLoadingText(String text) {
		arenaText.setText(text);
		itemIcon.setVisibility(View.GONE);
		pill.setVisibility(View.INVISIBLE);
		bell.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getItemCategory() {
		return menuItemCategory;
	}

	public void setItemAlpha(float alpha) {
		// the arrow keeps its own alpha
		for(int i = 0; i < arenaItemLayout.getChildCount(); i++) {
			// Only direct children of arenaItemLayout are visited, and the arrow is matched by
			// reference.
			if(arenaItemLayout.getChildAt(i) != arrow) {
				arenaItemLayout.getChildAt(i).setAlpha(alpha);
			}
		}
	}
}
