/*
 * Dialog offering the monthly VIP subscription, with text that depends on whether a free trial is
 * available and whether a price is known. onCreate reads the trial flag from the arguments, and
 * afterViews fills the text and the button label. The click handlers buy the subscription, open
 * FAQ sections or close the dialog. The widget fields and handler wiring come from
 * SubscriptionDialog_.
 */
package com.garrolia.kniffel.live.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class SubscriptionDialog extends DialogFragment {
	public static final String TRIAL_AVAILABLE = "trial_available";
	private MainActivity mainActivity;
	private boolean isTrialAvailable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

		mainActivity = (MainActivity) getActivity();
		// Without an activity the method returns early and the trial flag stays false.
		if (mainActivity == null) {
			return;
		}
		// The flag defaults to false when the argument is absent, which selects the plain
		// subscribe text and the become-VIP label.
		isTrialAvailable = getArguments().getBoolean(TRIAL_AVAILABLE, false);
	}

	CustomTextView subscribeTextView;
	CustomButton subscribeButton;

	void afterViews() {
		String price = mainActivity.getSubscriptionPrice("diceclubs.vip.monthly");
		if(isTrialAvailable) {
			// A null or empty price hides the explanatory text, but the button still gets its
			// label; for example, with a trial available and an empty price the text is hidden and
			// the button reads try-for-free.
			if(TextUtils.isEmpty(price)){
				subscribeTextView.setVisibility(View.GONE);
			}
			else {
				subscribeTextView.setVisibility(View.VISIBLE);
				subscribeTextView.setText(String.format(getString(R.string.sybscription_trial_end_charge_text),
						mainActivity.getSubscriptionPrice("diceclubs.vip.monthly")));
			}
			subscribeButton.setText(R.string.try_for_free);
		}
		else {
			if(TextUtils.isEmpty(price)){
				subscribeTextView.setVisibility(View.GONE);
			}
			else {
				subscribeTextView.setVisibility(View.VISIBLE);
				subscribeTextView.setText(String.format(getString(R.string.subscribe_for_xxx), mainActivity.getSubscriptionPrice("diceclubs.vip.monthly")));
			}
			subscribeButton.setText(R.string.become_vip);
		}
	}

	void subscribeButton() {
		mainActivity.buySubscription("diceclubs.vip.monthly");
		// Dismissing right after starting the purchase also plays the keypress sound through
		// onDismiss.
		dismiss();
	}

	void subscriptionDialogBackButton() {
		dismiss();
	}

	void moreInfo() {
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.vip_terms_condition_anchor_point));
	}

	void infoFaqButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.vip_faq_anchor_point));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Every way of closing the dialog, including the back button and the purchase path, plays
		// the keypress sound here.
		mainActivity.getSoundManager().startKeypressPlayer();
	}
}
