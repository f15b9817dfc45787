/*
 * Shows a rating dialog with a link to the app's store page and a feedback link that opens a mail
 * chooser. The store link tries the store app first and falls back to the web page. The feedback
 * mail carries the OS, device, version and an internal player id in its body. The motion-event
 * overload handles the feedback link's press highlighting and keeps the pressed flag that decides
 * whether releasing sends the mail. A subclass fills the view fields, and the dialog dismisses
 * itself whenever it pauses.
 */
package com.garrolia.kniffel.live.nfc.rateus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

@Deprecated
public class RateUsDialogFragment extends DialogFragment {
	View sendFeedbackLine;
	CustomTextView sendFeedback;
	RelativeLayout sendFeedbackLayout;
	ImageView googlePlayBanner;
	/**
	 * Rectangle of the feedback layout in its parent's coordinates, rebuilt on each non-down,
	 * non-up event.
	 */
	private Rect rect;
	/**
	 * True while a press on the feedback layout stays inside it, meaning a release should send the
	 * mail.
	 */
	private boolean feedback;
	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}

	void afterViews() {
		// Hides the banner once the views are bound, so rating goes through the other controls.
		googlePlayBanner.setVisibility(View.GONE);
	}

	void rateUsButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		// The store URL prefix and the package name together form the app's own listing.
		Uri uri = Uri.parse(mainActivity.getString(R.string.market_url)
				+ mainActivity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// No store app installed: open the store web page instead
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(mainActivity.getString(R.string.market_www_url)
							+ mainActivity.getPackageName())));
		}
	}

	void sendFeedbackLayout() {
		String appName = mainActivity.getString(R.string.app_name) + " - "
				+ mainActivity.getString(R.string.feedback);
		PackageInfo pinfo = null;
		String info = null;
		String versionName = null;
		String os = Build.VERSION.RELEASE;
		String brand = Build.MANUFACTURER;
		String model = Build.MODEL;

		try {
			pinfo = mainActivity.getPackageManager().getPackageInfo(
					mainActivity.getPackageName(), 0);
			// Combines the version name and code; for example, name 2.1 and code 21 give
			// "2.1(21)".
			versionName = pinfo.versionName + "(" + pinfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// A mailto data URI combined with ACTION_SENDTO limits the chooser to mail apps.
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@feedback.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
		info = "\n\n--------------\n"
				+ "Android " + os + "/" + brand + " " + model
				+ "\nDice Clubs v" + versionName
				+ "\nInternal Code:" + mainActivity.getPlayer().getAzureOwner().getId();
		emailIntent.putExtra(Intent.EXTRA_TEXT, info);
		startActivity(Intent.createChooser(emailIntent,
				getResources().getString(R.string.customer_support)));

	}

	// Highlights the feedback link while pressed and sends only if released inside it
	void sendFeedbackLayout(MotionEvent event) {
		// An up event resets the highlight and sends only when the press ended inside the layout.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (feedback) {
				sendFeedbackLine.setBackgroundColor(getResources().getColor(
						android.R.color.white));
				sendFeedback.setTextColor(getResources().getColor(
						android.R.color.white));
				sendFeedbackLayout();
			}
			feedback = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendFeedbackLine.setBackgroundColor(getResources().getColor(
					R.color.light_blue2));
			sendFeedback.setTextColor(getResources()
					.getColor(R.color.light_blue2));
			feedback = true;
		} else {
			// Any other action, such as a move, re-checks whether the finger is still inside the
			// layout.
			rect = new Rect(sendFeedbackLayout.getLeft(),
					sendFeedbackLayout.getTop(), sendFeedbackLayout.getRight(),
					sendFeedbackLayout.getBottom());
			// Event coordinates are relative to the layout, so its left and top are added before
			// comparing with the parent-based rectangle. With left 10, top 20, right 110 and
			// bottom 60, a touch at (30, 15) maps to (40, 35) and stays highlighted, while (120,
			// 15) maps to (130, 35) and clears the highlight.
			if (rect.contains(sendFeedbackLayout.getLeft() + (int) event.getX(),
					sendFeedbackLayout.getTop() + (int) event.getY())) {
				sendFeedbackLine.setBackgroundColor(getResources().getColor(
						R.color.light_blue2));
				sendFeedback.setTextColor(getResources().getColor(
						R.color.light_blue2));
				feedback = true;
			} else {
				sendFeedbackLine.setBackgroundColor(getResources().getColor(
						android.R.color.white));
				sendFeedback.setTextColor(getResources().getColor(
						android.R.color.white));
				feedback = false;
			}
		}
	}

	void rateUsBackButton() {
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
		// Leaving the screen closes the dialog rather than keeping it for when the user returns.
		dismiss();
	}
}
