/*
 * Shows an About dialog for the hosting MainActivity, with a version label, underlined policy and
 * agreement links, help and FAQ buttons, a web-page button, a support-mail button and a back
 * button. onCreate reads the package version before any view exists. afterViews runs once
 * AboutDialogFragment_ has bound the view fields; it writes the version into the label, sets the
 * underlines and hides the FAQ button if it overlaps the help button. The help, FAQ, policy and
 * agreement handlers play a keypress and pass a link string to the main menu fragment's
 * showFaqDialog.
 */
package com.garrolia.kniffel.live.about;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class AboutDialogFragment extends DialogFragment {

	/**
	 * View fields stay null until AboutDialogFragment_ binds them in onViewChanged, and are set to
	 * null again in its onDestroyView.
	 */
	CustomTextView version;
	CustomTextView privatePolicy;
	CustomTextView userAgreement;
	CustomButton helpButton;
	CustomButton aboutFaqButton;
	
	MainActivity mainActivity;
	/**
	 * Filled in onCreate and read only in afterViews, which runs later, once the view exists.
	 */
	String currentVersion;
	int currentCode;
	int count;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		String result = null;
		int code = 0;
		try {
			PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
			result = pInfo.versionName;
			code = pInfo.versionCode;
			currentVersion = result;
			currentCode = code;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	void afterViews(){
		// With versionName 1.4 and versionCode 27 the label reads the version string, then " 1.4
		// (27)".
		version.setText(getString(R.string.version));
		version.append(" ");
		version.append(currentVersion);
		version.append(" ("); version.append(Integer.toString(currentCode)); version.append(")");
		privatePolicy.setPaintFlags(privatePolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		userAgreement.setPaintFlags(privatePolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// View positions are known only after layout, so the overlap check waits for a global
		// layout pass.
		aboutFaqButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the check runs once and not on every later
				// layout.
				aboutFaqButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Hide the FAQ button when it would overlap the help button
				float helpButtonRight = helpButton.getWidth() + helpButton.getX();
				// Example: a help button at x 100 with width 200 ends at 300, so a FAQ button
				// starting at 280 is hidden.
				if (helpButtonRight >= aboutFaqButton.getX())
					aboutFaqButton.setVisibility(View.GONE);
			}
		});
	}
	
	void privatePolicy(){
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.privacy_policy_link));
	}
	
	void userAgreement(){
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.terms_and_conditions_link));
	}
	
	void aboutLikeUsButton(){
		try {
			mainActivity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.facebook.com/exampledicestudio")));
		} catch (Exception e) {
		}
	}
	
	void aboutFaqButton(){
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.faq_link));
	}
	
	void aboutBackButton(){
		// With a dialog, cancel leads to onCancel, which plays the back sound; without one the
		// fragment plays the keypress and dismisses itself.
		Dialog d = getDialog();
		if (d != null)
			d.cancel();
		else
		{
			mainActivity.getSoundManager().startKeypressPlayer();
			dismiss();
		}
	}
	
	void helpButton(){
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.rules_link));
	}
	
	// Shows server and token info after 15 taps on the version label
	void version(){
		++count;
		// The equality test opens the info dialog only on the fifteenth tap; later taps keep
		// counting without opening it again.
		if (count == 15)
		{
			InformationDialog d= new InformationDialog_();
			String bodyHtml =null;
			int server;
			// The index is zero-based, so adding 1 shows the first server as #1.
			server = mainActivity.getGameCommunication().getRoot_url_index()+1;
			String token = mainActivity.getGameCommunication().getToken();
			bodyHtml = "Current server: #"+server+"\nToken: "+token;
			Bundle b = new Bundle();
			b.putString("inf_text", bodyHtml);
			d.setArguments(b);
			d.show(getFragmentManager(), "diamondInfo");
			
		}
	}
	
	
	void contactSupport() {
		// The subject joins the app name and feedback strings; the body gets a separator line, the
		// Android release, maker, model, app version and the player's owner id.
		String customEmail = "support@dice-studio.example", subject = mainActivity.getString(R.string.app_name) + " - " + mainActivity.getString(R.string.feedback), 
				release = Build.VERSION.RELEASE, manufacturer = Build.MANUFACTURER, model = Build.MODEL, gameVersion = null;
		
		try {
			
			PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
			gameVersion = pInfo.versionName + "("+ pInfo.versionCode +")";
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// ACTION_SENDTO with a bare mailto: URI limits handlers to apps that take mailto links,
		// and the address travels in EXTRA_EMAIL.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {customEmail});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n--------------" + "\n" + "Android " + release + "/" + manufacturer + " " + model + 
				"\n" + "Dice Clubs v" + gameVersion + "\n" + "Internal Code" + ":" +
				mainActivity.getPlayer().getAzureOwner().getId());
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.customer_support)));
		

	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
		super.onCancel(dialog);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from showing again when the activity resumes.
		dismiss();
	}
	
}
