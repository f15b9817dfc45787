/*
 * Shows a mission-complete dialog with share options. onCreate reads the task type, category and
 * extra flag from the arguments and picks a random share-text index. afterViews then chooses the
 * share text, the mission icon and the image URL, and plays a jump animation; when it ends, the
 * texts, ribbon and share row appear with their own animations. The share buttons pass a
 * two-second click throttle. They use the dynamic share details when present, and otherwise a
 * default Twitter or Facebook share built from shareText[randomInt].
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;

public class MissionCompleteDialog extends DialogFragment {
	/**
	 * randomInt indexes this array and also picks the image variant v1 to v3. Extra missions
	 * replace it with a single entry and reset randomInt to 0, so the index stays in range.
	 */
	private int[] shareText = {R.string.daily_finished_share_text1, R.string.daily_finished_share_text2, R.string.daily_finished_share_text3};
	private ShareType.Details details;
	/**
	 * Time of the last accepted click in milliseconds; it starts at 0, so the first click is
	 * allowed.
	 */
	long lastClick;
	int randomInt;
	String taskType;
	String categoryId;
	AzurePlayer.Bonus bonus;
	MainActivity mainActivity;
	ImageView missionImageView;
	CustomTextView missionRibbon;
	CustomTextView freeDiamondsForSharingTextView1;
	CustomTextView freeDiamondsForSharingTextView2;
	LinearLayout shareLayout;
	CustomButton shareTwitterButton;
	Animation achievement_jump;
	Animation badge_animation1;
	Animation badge_animation2;
	Animation badge_animation3;
	Animation badge_animation4;
	boolean isExtra;
	DynamicShares dynamicShares;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        // Without an activity or arguments the fields keep their defaults: randomInt 0, isExtra
        // false, taskType and categoryId null.
        if (mainActivity != null) {
            bonus = mainActivity.getShareBonus();
            Bundle arguments = getArguments();
            if (arguments != null) {
                taskType = arguments.getString("type");
                categoryId = arguments.getString("categoryId");
                // Gives 0 to length - 1, here 0 to 2.
                randomInt = Kniffel.random.nextInt(shareText.length);
                isExtra = arguments.getBoolean("EXTRA_MISSION_TASK");
            }
        }
	}

	void afterViews() {
		// Hides the Twitter button when isApplicationInstalled reports that the app is absent.
		if (!mainActivity.isApplicationInstalled("com.twitter.android")) {
    		shareTwitterButton.setVisibility(View.GONE);
    	}
		if (bonus != null) {
			freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds),
					bonus.getDiamonds()));
		} else {
			freeDiamondsForSharingTextView2.setText(getString(R.string.share_no_diamonds));
		}
		
		if (isExtra) {
			details = null;
			shareText = new int[] {R.string.extra_tasks_push_text};
			randomInt = 0;
		} else {
			// May return null, in which case the text falls back to shareText[randomInt].
			details = dynamicShares.getRandomDetails("weekly", "00");
		}
		if (details != null) {
			freeDiamondsForSharingTextView1.setText("\"" + details.getText() + "\"");
		} else {
			freeDiamondsForSharingTextView1.setText("\"" + getString(shareText[randomInt]) + "\"");
		}

		int image;
		// Any exception, such as a null or non-numeric categoryId, falls back to the daily icon
		// for category 0.
		try {
		    if (isExtra) {
		        image = DailyChallengeManager.getExtraTaskIcon();
		    } else if (TextUtils.equals(taskType, "daily")) {
		        image = DailyChallengeManager.getDailyTaskIcon(Integer.parseInt(categoryId));
		    } else {
		        image = DailyChallengeManager.getWeeklyTaskIcon(Integer.parseInt(categoryId));
		    }
		} catch (Exception e) {
		    image = DailyChallengeManager.getDailyTaskIcon(0);
		}
		missionImageView.setImageResource(image);
		// Computed here because the default Twitter share reads shareUrl later; with German and
		// randomInt 1 the path ends in de/00_v2.jpg.
		shareUrl = getImageUrl("00");

		// These views stay hidden until the jump animation ends.
		freeDiamondsForSharingTextView1.setVisibility(CustomButton.INVISIBLE);
		freeDiamondsForSharingTextView2.setVisibility(CustomButton.INVISIBLE);
		missionRibbon.setVisibility(CustomButton.INVISIBLE);
		shareLayout.setVisibility(CustomButton.INVISIBLE);

		missionImageView.startAnimation(achievement_jump);

		// When the jump ends, the four hidden views become visible and each starts its own badge
		// animation.
		achievement_jump.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				freeDiamondsForSharingTextView1.setVisibility(CustomButton.VISIBLE);
				freeDiamondsForSharingTextView2.setVisibility(CustomButton.VISIBLE);
				missionRibbon.setVisibility(CustomButton.VISIBLE);
				shareLayout.setVisibility(CustomButton.VISIBLE);

				freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
				freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
				missionRibbon.startAnimation(badge_animation3);
				shareLayout.startAnimation(badge_animation4);
			}
		});
	}

	public String getImageUrl(String id) {
		StringBuilder sb = new StringBuilder(
				"https://share-cdn.example/weekly/");
		// Only the value "de" of the language resource selects the de folder; any other value
		// selects en.
		if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
			sb.append("de/");
		} else {
			sb.append("en/");
		}
		// The variant is randomInt + 1, so index 2 gives 00_v3.jpg.
		sb.append(id).append("_").append("v").append(randomInt + 1).append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Uses the same naming as getImageUrl but returns a relative path, which the default Facebook
	 * share uses.
	 */
	public String getImageFB(String id) {
		StringBuilder sb = new StringBuilder(
				"/weekly/");
		if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
			sb.append("de/");
		} else {
			sb.append("en/");
		}
		sb.append(id).append("_").append("v").append(randomInt + 1).append(".jpg");
		return sb.toString();
	}

	private String shareUrl;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// dialogBackButton cancels the dialog, so it also plays this back sound.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any pause closes the dialog.
		dismiss();
	}

	void shareTwitterButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			mainActivity.setShareBonusCategory("MissionComplete");
			// details is non-null only for non-extra missions for which dynamicShares returned an
			// entry.
			if (details != null) {
				dynamicShares.TwitterShare(details, null);
			} else {
				defaultTwitterShare();
			}
		}
	}
	
	private void defaultTwitterShare () {
		// Uses shareUrl, which is set in afterViews.
		mainActivity.getMyTwitter().sendTwitter(shareUrl, getString(shareText[randomInt]));
	}

	void shareFBButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			mainActivity.setShareBonusCategory("MissionComplete");
			if (details != null) {
				dynamicShares.FacebookShare(details, null);
			} else {
				defaultShare();
			}
		}
	}

	private void defaultShare () {
		mainActivity.getMyFacebook().shareLink(
				getString(shareText[randomInt]),
				getString(R.string.share_app_name), getImageFB("00"), null);
	}
	
    void dialogBackButton() {
        // Cancels rather than dismisses, so onCancel plays the back sound.
        getDialog().cancel();
    }

	private boolean allowClick() {
		long time = System.currentTimeMillis();
		// Clicks within 2000 ms of the last accepted one are ignored; with lastClick at 10000, a
		// click at 11500 is rejected and one at 12001 is accepted. Both share buttons share this
		// throttle.
		if(time - lastClick > 2000) {
			lastClick = time;
			return true;
		}
		return false;
	}
}
