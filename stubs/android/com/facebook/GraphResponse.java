// Stand-in for the Facebook SDK's GraphResponse (only the members this app calls).
package com.facebook;

public final class GraphResponse {
    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
