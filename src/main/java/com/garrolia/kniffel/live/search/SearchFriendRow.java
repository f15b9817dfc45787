/*
 * Shows one found player in a row: name, a friend label for favourites, avatar, level text and,
 * for levels 30 to 39, a pulsing star. setMainActivity must have been called with a non-null
 * activity before setFriend, which reads the favourites from it and passes it to the avatar. The
 * child views are bound by SearchFriendRow_.
 */
package com.garrolia.kniffel.live.search;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;

public class SearchFriendRow extends RelativeLayout {
	private MainActivity mainActivity;
	CustomTextView friendName;
	CustomTextView friendNick;
	CustomTextView friendLevel;
	Avatar friendAvatar;
	ImageView friendLevelStar;
	/**
	 * Kept so that the next setFriend can stop the previous star before showing another player.
	 */
	private ObjectAnimator starAnimation;

	public SearchFriendRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchFriendRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchFriendRow(Context context) {
		super(context);
	}

	public void setMainActivity(MainActivity mainActivity) {
		// A null activity is ignored and the last one set is kept.
		if (mainActivity != null) {
			this.mainActivity = mainActivity;
		}
	}

	public void setFriend(AzurePlayer azureFriend) {
		// The row is reused for each result, so the previous player's star is stopped, cleared of
		// listeners and hidden first.
		if (starAnimation != null) {
			starAnimation.end();
			starAnimation.cancel();
			starAnimation.removeAllListeners();
			friendLevelStar.setVisibility(View.GONE);
		}
		friendName.setText(azureFriend.getName());
		if (mainActivity.getPlayer().isMyFavorite(azureFriend.getId())) {
			friendNick.setText(mainActivity.getString(R.string.friend));
			friendNick.setVisibility(View.VISIBLE);
		} else {
			friendNick.setText(null);
			friendNick.setVisibility(View.GONE);
		}
		friendAvatar.setMainActivity(mainActivity);
		friendAvatar.clearGraphics();
		friendAvatar.setAvatar(azureFriend);
		String level = azureFriend.getLevel();
		// A level that is null or not a whole number makes parseInt throw; then neither the star
		// nor the avatar level is set, and the raw text is still shown below when it is not null.
		try {
			int azureLevel = Integer.parseInt(level);
			// Level "35" makes the star pulse between scale 1.5 and 0, 1.5 s each way and without
			// end, while level "12" is handed to the avatar as 12.
			if (azureLevel >= 30 && azureLevel <= 39) {
				starAnimation = ObjectAnimator.ofPropertyValuesHolder(friendLevelStar,
						PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1.5f, 0f),
						PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1.5f, 0f));
				starAnimation.setDuration(1500);
				starAnimation.setRepeatMode(ObjectAnimator.REVERSE);
				starAnimation.setRepeatCount(ObjectAnimator.INFINITE);
				friendLevelStar.setVisibility(View.VISIBLE);
				starAnimation.start();
			} else {
				friendAvatar.setUserLevel(azureLevel);
			}
		} catch (NumberFormatException ex) {
		}
		friendAvatar.showMagnifier(null);
		friendAvatar.clearAnimation();
		if (level != null) {
			friendLevel.setText(level);
			friendLevel.setVisibility(View.VISIBLE);
		} else {
			friendLevel.setVisibility(View.GONE);
		}
		friendAvatar.dontShowAddFriend();
	}
}
