/*
 * A help menu dialog in which each button plays a key-press sound and then opens the about or
 * more-games dialogs, loads the rules, FAQ or privacy pages through the main menu fragment,
 * restarts the tutorial, or starts a support email. The host activity is taken in onCreate and
 * used by every handler for sounds and navigation, so the dialog must be hosted by MainActivity.
 * Leaving through the back button or a cancel plays a back sound, and the dialog also closes
 * itself whenever it is paused.
 */
package com.garrolia.kniffel.live.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.about.AboutDialogFragment_;
import com.garrolia.moregames.MoreGamesDialogFragment_;

public class HelpDialogFragment
    extends DialogFragment
{

    MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check, so hosting this dialog in any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
    }

    void about() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        // getFragmentManager returns null once the fragment is detached; in that case the tap
        // plays its sound and shows nothing.
        if (fm != null) {
            AboutDialogFragment_ aboutDialogFragment = new AboutDialogFragment_();
            aboutDialogFragment.show(fm, "aboutDialog");
        }
    }

    void afterViews() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling includes the back key, a tap outside the dialog and helpBackButton, so each
        // of these plays the back sound rather than the normal key-press sound.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    void replayTutorial() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.initTutorial(1000);
        // The dialog is dismissed after the tutorial has been started, not before, so mainActivity
        // is still in use while initTutorial runs.
        dismissDelayed();
    }

    // the generated subclass runs this on the UI thread after a short delay
    void dismissDelayed() {
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as leaving the app or another activity starting, closes the dialog, so
        // it never comes back on resume.
        dismiss();
    }

    void moreGames() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            MoreGamesDialogFragment_ moreGamesDialogFragment = new MoreGamesDialogFragment_();
            moreGamesDialogFragment.show(fm, "moreGamesFragment");
        }
    }

    void legal() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.privacy_policy_link));
    }

    void faq() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.faq_link));
    }

    void helpBackButton() {
        // Goes through cancel rather than dismiss so that onCancel runs and plays the back sound.
        getDialog().cancel();
    }

    void rules() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.rules_link));
    }


    void support() {
        String subject = mainActivity.getString(R.string.app_name) + " - "+ mainActivity.getString(R.string.feedback);

        String androidVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the package lookup fails this stays null, and StringBuilder then writes the text
        // "null" after the version prefix.
        String appVersion = null;
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            // Gives a value such as "2.3(45)", which is versionName followed by versionCode in
            // parentheses.
            appVersion = pInfo.versionName + "(" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The separator and blank lines leave room above the device details for the user to type,
        // since the intent sets this text as the email body.
        StringBuilder text = new StringBuilder("\n\n--------------")
                .append("\n")
                .append("Android ")
                .append(androidVersion)
                .append("/")
                .append(manufacturer)
                .append(" ")
                .append(model)
                .append("\n")
                .append("Dice Clubs v")
                .append(appVersion)
                .append("\nInternal Code: ")
                .append(mainActivity.getPlayer().getAzureOwner().getId());

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        // With ACTION_SENDTO, the empty mailto: data limits the chooser to apps that handle mailto
        // links, and the recipient comes from EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.customer_support)));
    }

    void buttonRodoConsent() {
        mainActivity.getRodoConsentRequest().showForm(true);
    }

}
