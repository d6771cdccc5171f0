// Stand-in for the Facebook SDK's FacebookRequestError (only the members this app calls).
package com.facebook;

public final class FacebookRequestError {
    private final String errorUserMessage;

    public FacebookRequestError(String errorUserMessage) {
        this.errorUserMessage = errorUserMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + errorUserMessage + ")";
    }
}
