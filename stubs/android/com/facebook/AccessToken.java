// Stand-in for the Facebook SDK's AccessToken (only the members this app calls). No Facebook SDK
// build for the project's AndroidX is served, and this stand-in never signs anyone in.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
