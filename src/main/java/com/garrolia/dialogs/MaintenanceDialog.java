/*
 * Shows a dialog without a title and sets hipek to state 13; the accept and back buttons both
 * dismiss it and finish the host activity.
 */
package com.garrolia.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

public class MaintenanceDialog extends DialogFragment {

	Hipek hipek;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}

	void afterViews() {
		hipek.setHipekState(13);
	}

	void maintenanceAcceptButton() {
		dismiss();
		getActivity().finish();
	}

	void maintenanceBackButton() {
		dismiss();
		getActivity().finish();
	}
}
