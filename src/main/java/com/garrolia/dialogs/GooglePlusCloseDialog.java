/*
 * Shows a title-less dialog whose message and link label depend on an integer message number taken
 * from the fragment arguments. onCreate applies the style and reads that number. afterViews must
 * run once infoTextView and hyperLink are set; it fills them, or dismisses the dialog for an
 * unknown number. The link dismisses the dialog and notifies the listener, while back cancels it,
 * and onCancel plays a key-press sound through the hosting MainActivity.
 */
package com.garrolia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class GooglePlusCloseDialog extends DialogFragment {

	private int messageNumber;
	public static final String MESSAGE_NUMBER = "message_number";
	public static final int GOOGLE_PLUS_CLOSE_LOGIN = 1;
	public static final int GOOGLE_PLUS_CLOSE_REMINDER_WEEK = 2;
	public static final int GOOGLE_PLUS_CLOSE_REMINDER_MONTH = 3;

	CustomTextView infoTextView;

	CustomTextView hyperLink;

	MainActivity mainActivity;

	GooglePlusCloseDialogListener listener;

	public interface GooglePlusCloseDialogListener {
		void hyperLinkPressed();
	}

	public void setListener(GooglePlusCloseDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.LookingForOpponentsDialog);
		// The cast requires the host activity to be a MainActivity; onCancel relies on this field.
		mainActivity = (MainActivity) getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, messageNumber stays 0, so afterViews dismisses the dialog.
			messageNumber = bundle.getInt(MESSAGE_NUMBER);
		}
	}

	void afterViews() {
		switch (messageNumber) {
		case GOOGLE_PLUS_CLOSE_LOGIN:
			infoTextView.setText(getString(R.string.gp_close_before_login));
			hyperLink.setText(getString(R.string.connect_with_gp));
			break;

		// The week and month reminders show the same texts; only the login case differs.
		case GOOGLE_PLUS_CLOSE_REMINDER_WEEK:
			infoTextView.setText(getString(R.string.gp_close_reminder));
			hyperLink.setText(getString(R.string.set_password));
			break;

		case GOOGLE_PLUS_CLOSE_REMINDER_MONTH:
			infoTextView.setText(getString(R.string.gp_close_reminder));
			hyperLink.setText(getString(R.string.set_password));
			break;
		default:
			dismiss();
			return;
		}
		// Reached only for the three known numbers; OR-ing the flag adds an underline and keeps
		// the existing paint flags.
		hyperLink.setMovementMethod(LinkMovementMethod.getInstance());
		hyperLink.setClickable(true);
		hyperLink.setPaintFlags(hyperLink.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
	}

	void hyperLink() {
		dismiss();
		// The listener is optional; without it the press only closes the dialog.
		if (listener != null) {
			listener.hyperLinkPressed();
		}
	}
	
	void gpCloseDialogBackButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Cancelling goes through onCancel, so the key-press sound plays; the dismiss fallback
			// skips it.
			dialog.cancel();
		} else {
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mainActivity.getSoundManager().startKeypressPlayer();
		super.onCancel(dialog);
	}

}
