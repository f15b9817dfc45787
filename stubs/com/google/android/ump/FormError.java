// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform), not served.
// Plain: consent information is available and says consent is not required; there is no consent form.
package com.google.android.ump;

public class FormError {

    static final int NO_FORM = 1;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
