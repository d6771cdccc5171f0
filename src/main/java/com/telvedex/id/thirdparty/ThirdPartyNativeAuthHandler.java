/*
 * Contract for a native sign-in provider: canHandle claims a page URL, authenticate reports a
 * result or an error with an optional message through its callbacks, and every host activity
 * result is passed to handleActivityResult.
 */
package com.telvedex.id.thirdparty;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface ThirdPartyNativeAuthHandler {
    AuthResultBridgeHelper getResultBridge();

    boolean canHandle(String url);

    void authenticate(
                       Function1<? super ThirdPartyAuthResult, Unit> onSuccess,
                       Function2<? super Throwable, ? super String, Unit> onError);

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
