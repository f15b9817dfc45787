/*
 * Shows an NFC hint dialog with a looping animation: two devices move in, a hand appears, a touch
 * circle appears, then all four pictures fade and the cycle starts over. A subclass must fill the
 * animation and view fields. It loads the animations before this onCreate runs and binds the views
 * once the view exists, because onCreate only attaches listeners. onResume starts each cycle. The
 * settings button opens the system NFC settings, and back cancels the dialog, which plays a sound
 * in onCancel.
 */
package com.garrolia.kniffel.live.nfc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class NfcDialogFragment extends DialogFragment {
	ImageView leftDevice, rightDevice;
	ImageView touchHand, touchCircle;
	CustomTextView nfcInfoText1, nfcInfoText2;
	CustomButton goToSettingButton;
	Animation touch_anim_left;
	Animation touch_anim_right;
	Animation touch_anim_hand;
	Animation touch_anim_circle;
	Animation fade_out;
	MainActivity mainActivity;

	public NfcDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		// Chain: devices slide in -> hand -> touch circle -> fade out -> restart
		touch_anim_left.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				touchHand.setVisibility(View.VISIBLE);
				touchHand.startAnimation(touch_anim_hand);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		touch_anim_hand.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				touchCircle.setVisibility(View.VISIBLE);
				touchCircle.startAnimation(touch_anim_circle);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		touch_anim_circle.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				leftDevice.startAnimation(fade_out);
				rightDevice.startAnimation(fade_out);
				touchHand.startAnimation(fade_out);
				touchCircle.startAnimation(fade_out);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Ending the fade restarts the cycle, so the loop keeps going for as long as the views
		// keep animating.
		fade_out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Hides the hand and circle so each cycle begins with only the two devices visible.
	 */
	void startAnimation() {
		touchHand.setVisibility(View.INVISIBLE);
		touchCircle.setVisibility(View.INVISIBLE);
		leftDevice.startAnimation(touch_anim_left);
		rightDevice.startAnimation(touch_anim_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first drops any cycle left over from before the pause, so the new one starts
		// from the beginning.
		leftDevice.clearAnimation();
		rightDevice.clearAnimation();
		updateInfo();
		startAnimation();
	}
	
	void updateInfo() {
	}

	void goToSettingButton() {
		// Opens the system NFC settings screen through the standard settings action.
		startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
	}

	void touchDevicesBackButton() {
		getDialog().cancel();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
