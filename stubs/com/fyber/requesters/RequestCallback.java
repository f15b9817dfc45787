// Stand-in for the Fyber offer wall SDK (com.fyber:fyber-sdk), not served.
// Plain: the SDK starts and keeps its user id, but no offer wall is ever available.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {

    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
