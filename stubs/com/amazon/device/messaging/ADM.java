// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM; Amazon ships it outside Maven).
// Plain: this is not an Amazon device, so ADM is not supported and registering does nothing.
package com.amazon.device.messaging;

import android.content.Context;

public final class ADM {

    public ADM(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public void startRegister() {
    }

    public void startUnregister() {
    }
}
