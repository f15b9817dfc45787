// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform), not served.
// Plain: consent information is available and says consent is not required, so until the consent form is answered every
// purpose is stored as allowed (IABTCF_PurposeConsents, where a TCF consent platform keeps them and the app reads them)
// and nothing is asked at the start. The form is a plain dialog (consent / no consent); the answer is stored there too.
package com.google.android.ump;

import android.app.Activity;

/** The loaded form (UserMessagingPlatform.loadConsentForm): show() opens a plain dialog, consent / no consent. */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
