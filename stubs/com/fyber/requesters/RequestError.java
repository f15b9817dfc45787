// Stand-in for the Fyber offer wall SDK (com.fyber:fyber-sdk), not served.
// Plain: the SDK starts and keeps its user id, but no offer wall is ever available.
package com.fyber.requesters;

/** Never reported here: a request always ends with "not available". */
public final class RequestError {

    private final String description;

    private RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
