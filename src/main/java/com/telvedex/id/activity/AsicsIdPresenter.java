/*
 * Contract the screen drives: attach to the WebView first, then start loading, and forward
 * activity results.
 */
package com.telvedex.id.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public interface AsicsIdPresenter {

    void attachTo(WebView webView, Context context);

    void startLoading(String url);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

}
