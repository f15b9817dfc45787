/*
 * Presents a dialog of ways to earn diamonds: a share bonus, a daily rewarded video (a direct
 * grant for premium players) and an offer wall when isFyber holds. onCreate reads player state
 * from MainActivity and starts loading the rewarded ad, and afterViews fills the items and decides
 * which are visible. A video tap shows a loaded ad, reports no content, or waits behind a progress
 * overlay until a load callback decides. An earned reward only sets a flag; the next onResume
 * turns it into a server "Review" bonus request, whose result logs the player in again so
 * onSuccess can refresh the diamond count.
 */
package com.garrolia.kniffel.live.earndiamonds;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog_;
import com.garrolia.dialogs.FreeDiamondsForSharingDialog;
import com.garrolia.dialogs.FreeDiamondsForSharingDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.earn_diamonds_menu_dialog)
public class EarnDiamondsDialogFragment extends DialogFragment implements Player.LoginListener, OnUserEarnedRewardListener {
	private final static String LOG_ID = "EarnDiamondsDialogFragment";
	private final static boolean SHOW_LOG = true;
	private final static String REWARDED_ADS_TAG = "EarnDiamondsRewardedAd";
	/**
	 * Equals 82,800,000 ms, which fits in int before the product widens to long.
	 */
	private final static long HOURS_23 = 23 * 60 * 60 * 1000;

	@ViewById RelativeLayout progressRL;

	@ViewById CircleProgressBar videoProgressCircle;
	@ViewById CustomTextView watchVideoTextView;

	@ViewById LinearLayout diamondsBottomBarLayout;
	@ViewById ImageView diamondsBottomBarImageView;
	@ViewById CustomTextView diamondsBottomBarTextView;

	@ViewById EarnDiamondsItem shareBonusItem;
	@ViewById EarnDiamondsItem videoItem;
	@ViewById EarnDiamondsItem fyberItem;

	private boolean isPremiumActive;
	/**
	 * Copied from MainActivity in onCreate; it stays 0 when no owner was found, and then the
	 * 23-hour check in afterViews passes.
	 */
	private long earnDiamondsVideoLastTime;
	@InstanceState String ownerId;
	@InstanceState Rect rect;
	/**
	 * Set on ACTION_DOWN on the bottom bar and cleared when the finger leaves its bounds or lifts;
	 * the info dialog opens only on a release while it is still true.
	 */
	@InstanceState boolean push = false;
	private int currentDiamonds;

	@Pref MyPrefs_ myPrefs;

	MainActivity mainActivity;
	GameCommunication gameCommunication;
	private boolean isRewardReady;
	/**
	 * Each test compares two fixed literals, so the value is settled when the fragment is built;
	 * it gates the offer-wall item, its click handler and the SDK start in onResume.
	 */
	boolean isFyber = !TextUtils.equals("google", "amazon") &&
			!TextUtils.equals("google", "huawei") &&
			!TextUtils.equals("google", "samsung");
	AzurePlayer.Bonus shareBonus;
	AzurePlayer.Bonus reviewBonus;
	/**
	 * Set when the video item is tapped before the ad has loaded, so the load callbacks know to
	 * show the ad or take the no-content path; hideProgressCircle clears it.
	 */
	private boolean videoClicked;
	/**
	 * Records a load failure that came before any tap, so a later tap goes straight to
	 * nothingToShow instead of waiting.
	 */
	private boolean noContentToShow;
	/**
	 * Shared by every click handler through allowClick, so one debounce window covers all items.
	 */
	long lastClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

		if(mainActivity != null) {
			shareBonus = mainActivity.getShareBonus();

			if(mainActivity.getPlayer() != null &&
					mainActivity.getPlayer().getAzureOwner() != null){
				isPremiumActive = mainActivity.isPremiumActive();
				gameCommunication = mainActivity.getGameCommunication();
				ownerId = Long.toString(mainActivity.getPlayer().getAzureOwner().getId());
				earnDiamondsVideoLastTime = mainActivity.getEarnDiamondsVideoLastTime();

				if(!isPremiumActive) {
					initRewardedVideo();
				}

				// Keeps the first "Review" bonus whose date has passed; with no match or an empty
				// list reviewBonus ends null, which hides the video item in afterViews.
				for(AzurePlayer.Bonus bonus : mainActivity.getPlayer().getAzureOwner().getBonus()){
					if(TextUtils.equals(bonus.getCode(), "Review") &&
							TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0 ){
						reviewBonus = bonus;
						break;
					} else {
						reviewBonus = null;
					}
				}
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@AfterViews
	void afterViews() {

		if(shareBonus != null){
			shareBonusItem.setItem(String.format(getString(R.string.diamonds_XX), shareBonus.getDiamonds()),
					getString(R.string.free), R.drawable.shop_share_fb_tw);
			shareBonusItem.setVisibility(View.VISIBLE);
		} else {
			shareBonusItem.setVisibility(View.GONE);
		}

		// The video is offered as 10 diamonds, the same 10 the premium badge in hideVideoItem
		// adds; premium players see the premium icon because they skip the ad.
		videoItem.setItem(String.format(getString(R.string.diamonds_XX), 10),
				getString(R.string.free), isPremiumActive ? R.drawable.premium_buy_item_icon : R.drawable.icon_movie_stamp_circle);

		if(isFyber){
			fyberItem.setItem(getString(R.string.digital_turbine), getString(R.string.show_offers),
					R.drawable.icon_digital_turbine);
		}

		// While the progress overlay is up, Back closes only the overlay and returns true so the
		// dialog stays open.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && progressRL.isShown()){
					hideProgressCircle();
					return true;
				}
				return false;
			}
		});

		if(!isFyber){
			fyberItem.setVisibility(View.GONE);
		}

		// Example: a video watched 20 hours ago gives 72,000,000 ms, not above 82,800,000, so the
		// item is hidden.
		if(System.currentTimeMillis() - earnDiamondsVideoLastTime > HOURS_23 &&
				reviewBonus != null){
			videoItem.setVisibility(View.VISIBLE);
		} else {
			videoItem.setVisibility(View.GONE);
		}

		if(mainActivity.getPlayer() != null &&
				mainActivity.getPlayer().getAzureOwner() != null) {
			currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
			diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
		} else {
			// Without a logged-in owner there is no balance to show, so the dialog closes.
			dismiss();
		}
	}

	private void initRewardedVideo() {
		RewardedAdLoadCallback rewardedAdLoadCallback =
				new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
						// The load can finish after the tap; only then is the ad shown at once,
						// with this fragment receiving the reward.
						if(videoClicked){
							rewardedAd.show(mainActivity, EarnDiamondsDialogFragment.this);
						}
					}
					@SuppressLint("MissingPermission")
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// A failure after a tap reports it now; before any tap it is only
						// remembered for videoItem.
						if(videoClicked) {
							nothingToShow();
						} else {
							noContentToShow = true;
						}
					}
				};
		// The tag keys this ad inside the manager; the same tag is used to check, show and, in
		// onDestroy, remove its callbacks.
		mainActivity.getRewardedAdsManager().initRewardedVideo(
				mainActivity, REWARDED_ADS_TAG, getString(R.string.ad_mob_rewarded_earn_diamonds), rewardedAdLoadCallback
		);
	}

	@Override
	public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
		// Only flags the reward; the grant runs in onResume once the ad screen has closed and this
		// fragment resumes.
		isRewardReady = true;
		Log.d(LOG_ID, "onRewarded", SHOW_LOG);
	}

	private boolean allowClick() {
		final long intervalAllowedClick = 1000;
		final long presentTime = System.currentTimeMillis();

		// lastClick starts at 0, so the first tap passes; taps at 5000 and 5600 ms differ by 600,
		// not above 1000, so the second is dropped.
		if (presentTime - lastClick > intervalAllowedClick) {
			lastClick = presentTime;
			return true;
		}
		return false;
	}

	@Click
	void shareBonusItem() {
		if(allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				FreeDiamondsForSharingDialog freeDiamondsForSharingDialog = new FreeDiamondsForSharingDialog_();
				// The main menu fragment is the target with request code 16853, so the sharing
				// result goes there, since this dialog dismisses right after.
				freeDiamondsForSharingDialog.setTargetFragment(mainActivity.getMainMenuFragment(), 16853);
				freeDiamondsForSharingDialog.show(fragmentManager, "freeDiamondsForSharingDialog");
				mainActivity.getMainMenuFragment().hideHipekMenu();
			}
			dismiss();
		}
	}

	@Click
	void videoItem() {
		// The !videoClicked test ignores further taps while the overlay waits for the ad.
		if(allowClick() && !videoClicked) {
			mainActivity.getSoundManager().startKeypressPlayer();

			if(isPremiumActive){
				getFreeDiamonds();
			} else {
				if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG)) {
					mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
				} else if (noContentToShow) {
					nothingToShow();
				} else {
					// Neither loaded nor failed yet: the overlay is shown and onAdLoaded or
					// onAdFailedToLoad finishes the flow.
					videoClicked = true;
					showProgressCircle();
				}
			}
		}
	}

	Intent offerWallIntent = null;

	@Click
	void fyberItem() {
		if(isFyber && allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();

			// A cached offer-wall intent is reused; otherwise a request is made and onAdAvailable
			// starts the activity.
			if (offerWallIntent != null) {
				startActivity(offerWallIntent);
			} else {
				OfferWallRequester.create(offerWallRequestCallback)
						.closeOnRedirect(true)
						.request(mainActivity);
			}
		}
	}

	RequestCallback offerWallRequestCallback = new RequestCallback() {

		@Override
		public void onAdAvailable(Intent intent) {
			offerWallIntent = intent;
			startActivity(offerWallIntent);
			Log.d(LOG_ID, "Offers are available", SHOW_LOG);
		}

		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			offerWallIntent = null;
			Log.d(LOG_ID, "No ad available", SHOW_LOG);
		}

		@Override
		public void onRequestError(RequestError requestError) {
			offerWallIntent = null;
			Log.d(LOG_ID, "Something went wrong with the request: " + requestError.getDescription(), SHOW_LOG);
		}
	};

	void showProgressCircle() {
		// Guards against load callbacks that arrive after the dialog is gone or hidden.
		if(isAdded() && isVisible() && progressRL != null) {
			progressRL.setVisibility(View.VISIBLE);
		}
	}

	void nothingToShow(){
		if(isAdded() &&
				isVisible()) {
			// true while the hints dialog is still blocked by its next-show date
			boolean dialogMayShowHints = false;
			final String nextShow = myPrefs.nextHintsDialogShow().get();
			// An empty preference means no date is stored, so the hints branch below runs.
			if(!nextShow.equals("")){
				dialogMayShowHints = TimeCop.getTimeLeftInSeconds(nextShow) > 0;
			}
			if(dialogMayShowHints){

				// With tracking enabled the overlay stays up, its spinner hidden and its text
				// switched to the no-content message; otherwise MainActivity shows its own dialog.
				if(mainActivity.isAdsTrackingEnabled()) {
					videoProgressCircle.setVisibility(View.GONE);
					progressRL.setVisibility(View.VISIBLE);
					watchVideoTextView.setText(getString(R.string.no_content));
				} else {
					mainActivity.showNoVideoAvailableHipekITFADialog();
				}
			} else {
				// Stores a date NEXT_HINTS_DIALOG_DAYS ahead, so a later failure inside that
				// window takes the first branch instead.
				myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));
				mainActivity.getMainMenuFragment().showHintsDialogFragment(new HintsDialogFragment.DismissListener() {
					@Override
					public void onDismiss() {
						// Closing the hints counts as an earned reward: the flag plus onResume
						// runs getFreeDiamonds.
						EarnDiamondsDialogFragment.this.onUserEarnedReward(null);
						EarnDiamondsDialogFragment.this.onResume();
					}
				});
			}
		}
	}

	void hideProgressCircle() {
		if(isAdded()) {
			progressRL.setVisibility(View.GONE);
		// Clearing the flag stops a later onAdLoaded from popping the ad after the user backed
		// out.
		videoClicked = false;
		}
	}

	void hideVideoItem() {
		if(isAdded()) {
			videoItem.setVisibility(View.GONE);
		}
		// Example: with currentDiamonds at 250, the badge dialog shows 10 earned and a final
		// balance of 260.
		if(isPremiumActive){
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("diamonds", 10);
				bundle.putBoolean("show_only_diamonds", true);
				bundle.putInt("final_diamonds", currentDiamonds + 10);

				FreeDiamondsBadgeOnlyDialog freeDiamondsBadgeOnlyDialog = new FreeDiamondsBadgeOnlyDialog_();
				freeDiamondsBadgeOnlyDialog.setArguments(bundle);
				freeDiamondsBadgeOnlyDialog.show(fragmentManager, "freeDiamondsBadgeOnlyDialog");
			}
		} else {
			// Closes the dialog when nothing is left to offer.
			if (isEmpty(mainActivity)) {
				dismissAllowingStateLoss();
			}
		}
	}

	public static boolean isEmpty(MainActivity activity){
		// True only when the last video was under 23 hours ago and no share bonus exists, e.g. 1
		// hour ago with shareBonus null.
		return	System.currentTimeMillis() - activity.getEarnDiamondsVideoLastTime() < HOURS_23 &&
				activity.getShareBonus() == null;
	}

	void refreshBottomBarDiamonds() {
		if(isAdded()) {
			// Reads the owner's balance again, so it reflects the login that getFreeDiamonds
			// triggered.
			diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
		}
	}

	@Click
	void earnDiamondsBackButton() {
		// Same rule as the Back key: the overlay closes before the dialog does.
		if (progressRL.isShown()) {
			hideProgressCircle();
		} else {
			getDialog().cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancel, from Back or this button, plays the back-press sound.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(LOG_ID, "onResume", SHOW_LOG);
		// Each resume, including the return from an ad, drops the overlay and clears videoClicked.
		hideProgressCircle();

		if(isFyber) {
			// Starts the offer-wall SDK with the owner id and corrects the stored user id if it
			// differs.
			Fyber.Settings settings = Fyber.with(getString(R.string.fyber_app_id), mainActivity) // Prepare an app
					.withUserId(ownerId)
					.withSecurityToken(getString(R.string.fyber_security_token))
					.start();
			if (!TextUtils.equals(settings.getUserId(), ownerId)) {
				settings.updateUserId(ownerId);
			}
		}

		// The videoItem check skips resumes that come before the views are bound.
		if(isRewardReady && videoItem != null){
			getFreeDiamonds();
		}
	}

	private void getFreeDiamonds(){
		// Kept so onError can restore the flag and the reward can be retried on a later resume.
		final boolean rewardWasReady = isRewardReady;
		isRewardReady = false;
		videoItem.setVisibility(View.GONE);
		mainActivity.getAppFlyerEventManager().videoReward();

		//noinspection ConstantConditions
		gameCommunication.getBonus("Review", -1, new GameCommunication.BonusRewardListener() {
			@Override
			public void onResult(BonusReward bonusReward) {
				// Logging in again reloads the owner; the login callback onSuccess then refreshes
				// the bottom bar.
				mainActivity.getPlayer().loginToAzura(EarnDiamondsDialogFragment.this);
				mainActivity.sendNotificationVideoReward();
				mainActivity.setEarnDiamondsVideoLastTime(System.currentTimeMillis());
				// Stores the server's next bonus date on the cached bonus.
				reviewBonus.setDate(bonusReward.getBonusDate());
				hideVideoItem();
			}

			@Override
			public void onAlreadyRewarded(String bonus) {
				hideVideoItem();
			}

			@Override
			public void onIncorrectDiceNumber() {/*NOP*/}

			@Override
			public void onError() {
				// Restores the flag to its value before the request.
				isRewardReady = rewardWasReady;
				// the reply comes on a background thread
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isAdded()) {
							videoItem.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});

		// Runs as soon as the request is sent, without waiting for the reply.
		hideProgressCircle();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(LOG_ID, "onPause", SHOW_LOG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_ID, "onDestroy", SHOW_LOG);
		// Detaches this fragment as login listener and drops the ad callbacks so neither is called
		// after destruction.
		mainActivity.getPlayer().clearLoginListener();
		mainActivity.getRewardedAdsManager().removeCallbacks(REWARDED_ADS_TAG);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Touch
	void diamondsBottomBarLayout(MotionEvent touchEvent){
		if (!TextUtils.equals("google", "underground")) {

			//noinspection ConstantConditions
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// The bounds are in parent coordinates, captured at touch-down for the move
					// test below.
					rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
					diamondsBottomBarImageView.setScaleX(0.8f);
					diamondsBottomBarImageView.setScaleY(0.8f);
					push = true;
				} else {
					if (touchEvent.getAction() == MotionEvent.ACTION_MOVE) {
						// Touch coordinates are relative to the layout, so its left and top are
						// added; with bounds 100 to 300 and x 250 the point is 350, outside, and
						// the press is cancelled.
						if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) touchEvent.getX(), diamondsBottomBarLayout.getTop() + (int) touchEvent.getY())) {
							push = false;
							diamondsBottomBarImageView.setScaleX(1);
							diamondsBottomBarImageView.setScaleY(1);
						}
					} else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
						mainActivity.getSoundManager().startKeypressPlayer();
						diamondsBottomBarImageView.setScaleX(1);
						diamondsBottomBarImageView.setScaleY(1);
						// The release always plays the sound and resets the scale, but opens the
						// dialog only if the press stayed inside and the debounce allows it.
						if (push && allowClick()) {
							HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
							Bundle b = new Bundle();
							b.putString("inf_text", getString(R.string.collect_diamonds));
							b.putString("button", getString(R.string.your_dice));
							b.putString("button2", getString(R.string.your_cups));
							b.putInt("hipek_state", 17);
							hipekInformationDialog.setArguments(b);
							hipekInformationDialog.show(fragmentManager, "diamondInfo");
							hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
								@Override
								public void onAccept(int buttonId) {
									// Button id 0 opens the dice picker and 1 the cups picker.
									if (buttonId == 0) {
										ChangeDiceDialog changeDiceDialog = new ChangeDiceDialog_();
										changeDiceDialog.show(getFragmentManager(), "changeDiceDialog");
									}
									if (buttonId == 1) {
										ChangeCupsDialog changeCupsDialog = new ChangeCupsDialog_();
										changeCupsDialog.show(getFragmentManager(), "changeCupsDialog");
									}
								}

								@Override
								public void onDismiss() {

								}
							});
						}
						push = false;
					}
				}
			}
		}
	}

	@Override
	public void onSuccess() {
		// Called once login finishes, updating the shown balance after a reward.
		refreshBottomBarDiamonds();
	}
}
