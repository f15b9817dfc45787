// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform), not served.
// Plain: consent information is available and says consent is not required, so until the consent form is answered every
// purpose is stored as allowed (IABTCF_PurposeConsents, where a TCF consent platform keeps them and the app reads them)
// and nothing is asked at the start. The form is a plain dialog (consent / no consent); the answer is stored there too.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {

    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /** The update always succeeds (on the main thread) and leaves consent not required; until the form is answered,
     *  every purpose is stored as allowed. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = ConsentStatus.NOT_REQUIRED;
            if (!PreferenceManager.getDefaultSharedPreferences(activity).contains(PURPOSE_CONSENTS)) recordAnswer(activity, true);
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** A form is available once the consent information was updated. */
    public boolean isConsentFormAvailable() {
        return consentStatus != ConsentStatus.UNKNOWN;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }

    /** Consent or no consent: one '1' (allowed) or '0' for each of the 11 TCF purposes. */
    void recordAnswer(Context context, boolean consent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PURPOSE_CONSENTS, (consent ? "1" : "0").repeat(11)).apply();
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
