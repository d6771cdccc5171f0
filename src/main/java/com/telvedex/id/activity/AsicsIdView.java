/*
 * Callbacks a presenter uses to drive the screen: loading, hand-off to the app or a browser,
 * feedback and closing.
 */
package com.telvedex.id.activity;

import android.net.Uri;

public interface AsicsIdView {
    void openBrowser(Uri uri);

    void loadUrl(String url);

    boolean tryOpenInApp(Uri uri);

    void dismiss();

    void showToast(String message);

    void hideProgress();
}
