// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve in a usable version.
// Plain: no ad is ever available here; loads fail with code 3 (no fill) through the callbacks the app already handles.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

/** An empty response: no id, no mediation adapter, no adapter responses. */
public final class ResponseInfo {

    public ResponseInfo() {
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return Collections.emptyList();
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public String getResponseId() {
        return null;
    }
}
