/*
 * Shows a dialog that animates a club badge after the player creates or joins a club, then reveals
 * a quoted share message and a share control. onCreate reads the crest pattern, club name and
 * create/join flag from the fragment arguments. afterViews runs once the view fields are bound: it
 * builds the message and starts the badge jump animation, whose end callback shows and animates
 * the hidden views. shareButton opens a share dialog for the same club and the same create/join
 * choice, limited by a two-second click throttle, and pausing dismisses the dialog.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCreateBadge;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.net.AzurePlayer;

public class CreateClubBadgeDialog extends DialogFragment {
	
	private String crestPattern;
	private String clubName;
	public static final String CREST_PATTERN = "crest_pattern";
	public static final String CLUB_NAME = "club_name";
	public static final String CREATE = "create";
	private String shareText;
	CustomTextView freeDiamondsForSharingTextView1;
	ClubCreateBadge clubCreateBadge;
	LinearLayout shareLayout;
	android.view.animation.Animation achievement_jump;
	android.view.animation.Animation badge_animation1;
	android.view.animation.Animation badge_animation2;
	android.view.animation.Animation badge_animation3;
	private boolean isCreate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,  
				R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
		// Without a hosting MainActivity or arguments the dialog dismisses itself at once and its
		// fields stay unset.
		if (mainActivity == null) {
			dismiss();
			return;
		}
		Bundle arguments = getArguments();
		if (arguments == null) {
			dismiss();
			return;
		}
		crestPattern = arguments.getString(CREST_PATTERN);
		clubName = arguments.getString(CLUB_NAME);
		// getBoolean returns false when the key is absent, so a missing flag is treated as joining
		// rather than creating.
		isCreate = arguments.getBoolean(CREATE);		
	}
	
	void afterViews() {
		// INVISIBLE rather than GONE keeps the space of the text and the share row, so the badge
		// does not shift when they appear after the jump animation.
		freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
		shareLayout.setVisibility(View.INVISIBLE);
		if(isCreate){
			// String.format puts the club name into the localized template; the result is kept in
			// shareText and shown wrapped in quotes.
			shareText = String.format(getString(R.string.i_ve_just_created_club), clubName);
			freeDiamondsForSharingTextView1.setText("\"" + shareText + "\"");
		}else{
			shareText = String.format(getString(R.string.i_ve_just_joined_club), clubName);
			freeDiamondsForSharingTextView1.setText("\"" + shareText + "\"");
		}
		clubCreateBadge.setClubData(clubName, crestPattern);
		clubCreateBadge.startAnimation(achievement_jump);
		achievement_jump.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(android.view.animation.Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(android.view.animation.Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(android.view.animation.Animation animation) {
				// The text and share row become visible only here, when the badge jump finishes,
				// each with its own animation instance.
				freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
				freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
				shareLayout.startAnimation(badge_animation3);
			}
		});
		

	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	MainActivity mainActivity;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Both system back and dialogBackButton reach this through cancel, so both play the
		// back-press sound.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause means the dialog does not survive leaving the screen, for example on
		// rotation or switching apps.
		dismiss();
	}

	// BUTTONS ////////////////////////////////////////////////////////////////////////

	void shareButton() {
		 if(allowClick()){
			 mainActivity.getSoundManager().startKeypressPlayer();
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				ShareDialogFragment shareDialogFragment = new ShareDialogFragment_();
				// The share type follows the same create/join flag as the message text, so the
				// shared content matches what this dialog showed.
				if(isCreate){
					shareDialogFragment.setShareType(ShareCreator.ShareType.CLUB_CREATED);
				}else{
					shareDialogFragment.setShareType(ShareCreator.ShareType.CLUB_JOIN);
				}
				shareDialogFragment.setClubDetails(clubName, crestPattern);
				shareDialogFragment.show(fm, "shareDialogFragment");
			}
		 }
	}
	void dialogBackButton() {
		// cancel rather than dismiss, so onCancel runs and the back sound plays.
		getDialog().cancel();
	}
	
	long lastClick;
	private String imageFB;
	private String imageUrl;
	private AzurePlayer.Bonus shareBonus;
	
	// ignores clicks that follow the last accepted one within two seconds
	private boolean allowClick() {
		
		// lastClick starts at 0, so the first click passes; with accepted clicks at 5000 ms, a tap
		// at 6500 ms gives 1500, not over 2000, and is dropped, while one at 7100 ms passes and
		// becomes the new lastClick.
		long now = System.currentTimeMillis();
		if (now - lastClick > 2000) {
			lastClick = now;
			return true;
		}
		return false;
	}

}
