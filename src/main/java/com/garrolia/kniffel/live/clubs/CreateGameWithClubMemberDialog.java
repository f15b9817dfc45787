/*
 * Dialog offering to start a normal game or a Dice Duel Pro game with a club member, passed in as
 * a serialized player under "azure_basic_user". onCreate decides which fragment receives the
 * result, and afterViews fills in avatar, name, friend tag, level and a pulsing star for levels 30
 * to 39, then decides whether Dice Duel Pro can be chosen. Each start button calls
 * onActivityResult on that fragment directly, with DEFAULT_REQUEST_CODE, one of two result codes
 * and the player in an Intent, and then dismisses. Pausing also dismisses the dialog.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryItem;
import com.garrolia.net.AzurePlayer;

public class CreateGameWithClubMemberDialog extends DialogFragment {

	CreateGameWithClubMemberItem startFriendGame;
    CreateGameWithClubMemberItem startDiceDuelProGame;
	Avatar friendAvatar;
	CustomTextView friendLevel;
	ImageView currentLevelStar;
	CustomTextView friendName;
	CustomTextView friendNick;
	CustomTextView startWith;
	AzurePlayer user;
	private ObjectAnimator anim;
	private boolean isDiceDuelProAvailable;
	
	/**
	 * the requestCode passed to onActivityResult() from this Dialog
	 */
	public static final int DEFAULT_REQUEST_CODE = 12345678;
	/**
	 * Both choices arrive with the same request code; these result codes are what tells the
	 * receiving fragment which game was picked.
	 */
	public static final int RESULT_CODE_FRIEND_GAME = 100;
	public static final int RESULT_CODE_DICE_DUEL_GAME = 200;
	
	public static final String FRAGMENT_NAME = "createGameWithClubMemberDialog";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
		if (mainActivity == null) {
			// With no activity or arguments, onCreate returns early without dismissing, leaving
			// user and targetFragment unset.
			return;
		}
		Bundle args = getArguments();
		if (args == null) {
			return;
		}
		user = (AzurePlayer) args.getSerializable("azure_basic_user");

		// results go to the parent fragment, or else to the target fragment
		targetFragment = getParentFragment();
		if (targetFragment == null) {
			targetFragment = getTargetFragment();
		}
	}
	Fragment targetFragment;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	void afterViews() {
		// Both rows reuse main-menu category icons; only the Dice Duel Pro row shows its extra
		// label.
		startFriendGame.setItemIconResource(MainMenuCategoryItem.getCategoryItemIcon(5));
		startFriendGame.setItemText(getString(R.string.new_game));
		startFriendGame.setDiceDuelProVisible(false);

		startDiceDuelProGame.setItemIconResource(MainMenuCategoryItem.getCategoryItemIcon(8));
		startDiceDuelProGame.setItemText(getString(R.string.dice_duel));		
		startDiceDuelProGame.setDiceDuelProVisible(true);
		friendAvatar.setMainActivity(mainActivity);
		 friendAvatar.setAvatar(user);
		 friendAvatar.dontShowAddFriend();
		friendName.setText(user.getName());

		if (user.isFriend()) {
			friendNick.setText(mainActivity.getString(R.string.friend));
			friendNick.setVisibility(View.VISIBLE);
		} else {
			friendNick.setVisibility(View.GONE);
		}

		// The level arrives as a string; null hides the level text and also skips the star.
		String level = user.getLevel();
		if (level != null) {
			friendLevel.setText(level);
			friendLevel.setVisibility(View.VISIBLE);
		} else {
			friendLevel.setVisibility(View.GONE);
		}
		// Example: level "35" passes both bounds and the star pulses, while "29" or "40" hides it;
		// a non-numeric level makes Integer.valueOf throw NumberFormatException.
		if (level != null && Integer.valueOf(level) >= 30 && Integer.valueOf(level) <= 39) {
			// Any earlier animator is ended, cancelled and stripped of listeners before a new one
			// is made, so two animators never drive the same star.
			if (anim != null) {
				anim.end();
				anim.cancel();
				anim.removeAllListeners();
				currentLevelStar.setVisibility(View.GONE);
			}
			// Each pulse scales from 1.5 down to 0 over 1500 ms and back, forever; a random start
			// delay of 0 to 999 ms keeps separate stars out of step.
			anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar,
					PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0));
			anim.setDuration(1500);
			anim.setStartDelay(Kniffel.random.nextInt(1000));
			anim.setRepeatMode(ValueAnimator.REVERSE);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			currentLevelStar.setVisibility(View.VISIBLE);
			anim.start();
		} else {
			currentLevelStar.setVisibility(View.GONE);
		}		
		
		// Dice Duel Pro needs both the own level and the member's level at 20 or above, otherwise
		// the row shows the level notice. If both qualify but the member's rematch acceptance is
		// 0, the row shows the invitations notice. Only the null info text path sets
		// isDiceDuelProAvailable.
		if (Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel()) >= 20
			&& level != null && Integer.parseInt(user.getLevel()) >= 20) {
			if (user.getRematchAcceptance() == 0) {
	            startDiceDuelProGame.setInfoText(getString(R.string.invitations_disabled));
			}else{
				isDiceDuelProAvailable = true;
				startDiceDuelProGame.setInfoText(null);
			}
		} else {
			startDiceDuelProGame.setInfoText(getString(R.string.available_at_level));
		}
		startWith.setText(getString(R.string.start_with));
	}

	@Override
	public void onDestroyView() {
		// The animator repeats forever, so it is cancelled here to stop it updating the star after
		// the view is gone.
		if (anim != null) {
			anim.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismiss();
	}

	private MainActivity mainActivity;

	// BUTTONS ////////////////////////////////////////////////////////////////////////

	void createGameBackButton() {
		Dialog dlg = this.getDialog();
		if (dlg != null) {
			// cancel routes through onCancel, which plays the back sound, so the sound call below
			// is only for the case without a dialog.
			dlg.cancel();
			return;
		}
		// only used when not displayed as dialog
		mainActivity.getSoundManager().startKeypressPlayer();
		dismiss();
	}

	void startFriendGame() {
		if (targetFragment != null) {
			// prepare intent for callback
			Intent data = new Intent();
			data.putExtra("azure_basic_user", user);

			// onActivityResult is called directly on the fragment instead of going through the
			// activity; the dialog dismisses whether or not a receiver was found.
			targetFragment.onActivityResult(
					DEFAULT_REQUEST_CODE,
					RESULT_CODE_FRIEND_GAME, data);
		}
		dismiss();
	}

	void startDiceDuelProGame() {
		// When Dice Duel Pro is unavailable, a tap that reaches here only closes the dialog and
		// sends no result.
		if (targetFragment != null && isDiceDuelProAvailable) {
			// prepare intent for callback
			Intent data = new Intent();
			data.putExtra("azure_basic_user", user);

			targetFragment.onActivityResult(
					DEFAULT_REQUEST_CODE,
					RESULT_CODE_DICE_DUEL_GAME, data);
		}
		dismiss();
	}

}
