// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform), not served.
// Plain: consent information is available and says consent is not required, so until the consent form is answered every
// purpose is stored as allowed (IABTCF_PurposeConsents, where a TCF consent platform keeps them and the app reads them)
// and nothing is asked at the start. The form is a plain dialog (consent / no consent); the answer is stored there too.
package com.google.android.ump;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Loads the plain form (on the main thread): a dialog asking for consent; the answer goes to the consent information. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation information = getConsentInformation(context);
        ConsentForm form = (activity, dismissedListener) -> new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Do you consent to the use of your data for personalised ads and analytics?")
                .setPositiveButton("Consent", (dialog, which) -> information.recordAnswer(activity, true))
                .setNegativeButton("No consent", (dialog, which) -> information.recordAnswer(activity, false))
                .setCancelable(false)
                .setOnDismissListener(dialog -> dismissedListener.onConsentFormDismissed(null))
                .show();
        new Handler(Looper.getMainLooper()).post(() -> successListener.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
