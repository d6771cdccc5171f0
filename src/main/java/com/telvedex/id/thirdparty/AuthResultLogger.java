/*
 * Shared callback that writes each value returned by evaluated page JavaScript to the debug log,
 * using an empty string for null.
 */
package com.telvedex.id.thirdparty;

import android.util.Log;
import android.webkit.ValueCallback;

final class AuthResultLogger implements ValueCallback<String> {
    public static final AuthResultLogger INSTANCE = new AuthResultLogger();

    @Override
    public final void onReceiveValue(String value) {
        Log.d("AuthResultBridgeHelper", value != null ? value : "");
    }

    AuthResultLogger() {
    }
}
