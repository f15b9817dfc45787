/*
 * Shows a non-cancelable dialog offering a download through a view link, with a close button and a
 * download button. onCreate checks once whether the package in AMAZON_UNDERGROUND is installed and
 * stores the answer in app_installed. undergroundDownloadButton reads that flag to decide whether
 * to pin the link to that package. Both buttons end by dismissing the dialog.
 */
package com.garrolia.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.underground_dialog_layout)
public class UndergroundDialog extends DialogFragment {

    private static final String AMAZON_UNDERGROUND = "de.amazon.mShop.android";
    private static final String DEEP_LINK =
            "https://www.amazon.de/gp/mas/get/android/ref=mas_apk_de_garrolia?appName=snuffy&appVersion=de_stable&campaign=DE_AU_Kniffel_LIVE&channel=ch1&asin=B015OFD01G";

    //Fields
    MainActivity mainActivity;

    //Views
    @ViewById
    ImageView undergroundImageView;

    /**
     * Set only in onCreate: true when getPackageInfo finds the package, false when it throws
     * NameNotFoundException.
     */
    boolean app_installed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // check if App is installed
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(AMAZON_UNDERGROUND, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();

        // The back key and outside touches cannot close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false);
    }

    @Click
    void undergroundCloseButton() {
        dismiss();
    }

    @Click
    void undergroundDownloadButton() {
        Uri uri = Uri.parse(DEEP_LINK);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the intent to the installed package makes that app open the link rather than a
        // chooser or browser.
        if (app_installed) {
            intent.setPackage(AMAZON_UNDERGROUND);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK)));
        }

        dismiss();
    }
}
