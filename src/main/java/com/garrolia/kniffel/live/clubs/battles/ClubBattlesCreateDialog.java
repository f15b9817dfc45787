/*
 * Shows a titleless dialog whose info text depends on whether the player leads their club. A back
 * button closes it, ignoring repeat taps within 500 ms, and every dismissal plays the back-button
 * sound.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.club_battle_create_dialog_layout)
public class ClubBattlesCreateDialog extends DialogFragment {
	
	/**
	 * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap pass.
	 */
	long lastClick;

	@ViewById
	CustomTextView clubBattlesCreateInfo;
	
	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (MainActivity) getActivity();		
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

		getArguments();

	}

	@AfterViews	
	public void afterViews() {
		
		// Leaders see info1 and everyone else sees info2; mainActivity must already be set by
		// onCreate.
		clubBattlesCreateInfo.setText(getString( mainActivity.getClubManager().isClubLeader() ? R.string.clubs_battle_create_dialog_info1 : R.string.clubs_battle_create_dialog_info2) );
		
	}
	
	@Click
	public void backButton() {
		if (getDialog() != null && allowClick())
			getDialog().cancel();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}
	
	private boolean allowClick() {
		
		long now = System.currentTimeMillis();		
		// Only accepted taps reset lastClick. For taps at 10000, 10300 and 10600, the tap at 10300
		// is rejected (300) and the tap at 10600 is accepted (600).
		if (now - lastClick > 500) { // unter 500 nicht mehrmals klicken
			lastClick = now;
			return true;
		}
		
		return false;
	}
	
}
