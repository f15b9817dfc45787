/*
 * Shows an update prompt whose accept button opens this app's store listing and whose back button
 * closes both the dialog and the host activity. onCreate casts the host to MainActivity, which
 * updateAcceptButton then uses to build and start the store intent.
 */
package com.garrolia.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.update_dialog_layout)
public class UpdateDialog extends DialogFragment{

	//Fields
	MainActivity mainActivity;
	
	//Views
	@ViewById
	Hipek hipek;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
	}
	
	@AfterViews
	void afterViews(){
		// Runs only after the views are bound, since hipek is null until then.
		hipek.setHipekState(14);
	}
	
	@Click
	void updateAcceptButton(){
		// The link is the market_url string followed by the app's package name, opened as a view
		// intent so whichever app handles that URL shows the listing.
		mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainActivity.getString(R.string.market_url) + mainActivity.getPackageName())));
		dismiss();
	}
	
	@Click
	void updateBackButton(){
		dismiss();
		// Declining also finishes the host activity, so the user cannot carry on past this dialog.
		getActivity().finish();
	}
}
