package com.ixmevel.asicsstudio;

import android.util.Log;

/**
 * Base of the web client's interceptors: a 401 answer means the stored token is no longer accepted.
 */
public class BaseInterceptor {
    protected final void notifyUnauthorized() {
        Log.w("BaseInterceptor", "The server answered 401: the stored token is not accepted.");
    }
}
