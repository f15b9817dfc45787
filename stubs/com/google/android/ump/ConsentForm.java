// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform), not served.
// Plain: consent information is available and says consent is not required; there is no consent form.
package com.google.android.ump;

import android.app.Activity;

/** No form is ever loaded here, so no instance exists. */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
