/*
 * Serves as both the WebView's client and the screen's presenter, deciding how each navigation is
 * handled. A URL that this app can open is handed to the app and the screen closes; a URL that a
 * native handler claims starts that handler; a "webview:" URL opens in the external browser;
 * anything else loads in the WebView. Results from a native sign-in are pushed back into the page
 * through the handler's bridge, together with the current login or signup mode, which is tracked
 * from the page URL. Activity results are passed to every handler. attachTo installs this client
 * and must run before loading.
 */
package com.telvedex.id.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvedex.id.AsicsIdLauncher;
import com.telvedex.id.AuthMode;
import com.telvedex.id.thirdparty.ThirdPartyNativeAuthHandler;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class AsicsIdWebViewClient extends WebViewClient implements AsicsIdPresenter {
    private final AsicsIdView view;
    private final List<ThirdPartyNativeAuthHandler> thirdPartyHandlers;
    /**
     * Starts from the constructor value, is switched by updateAuthType as the page URL changes,
     * and is read when a native result is dispatched.
     */
    private AuthMode authType;

    @Override
    @TargetApi(21)
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        boolean handled = false;
        Uri uri = Uri.parse(url);

        // Handing the URI to this app takes priority over every other route; when it succeeds the
        // screen is closed and the WebView does not load the URL.
        if (this.view.tryOpenInApp(uri)) {
            this.view.dismiss();
            return true;
        } else {
            if (url != null) {
                if (view != null) {
                    if (this.handleThirdPartyAuth(url, view)) {
                        handled = true;
                    }
                }
            }

            // Returning false lets the WebView load the URL itself.
            if (!handled) {

                if (this.isWebviewScheme(uri)) {
                    Uri redirect = this.buildRedirectUri(this.getCurrentUri(view), uri);
                    this.view.openBrowser(redirect);
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = handled;
            }

            return result;
        }
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean result;

        // The request-based overload delegates to the string version, so both follow the same
        // routing; a null request loads normally.
        if (request != null) {
            result = this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        StringBuilder builder = (new StringBuilder()).append("Error code: ");
        // The error code is boxed as an Integer, or becomes an empty string when the error is
        // null; the error is only logged and the screen stays open.
        Object errorCode = error != null ? error.getErrorCode() : "";
        StringBuilder message = builder.append(errorCode).append(". Description: ");
        CharSequence description = error != null ? error.getDescription() : null;
        if (description == null) {
            description = "";
        }

        message = message.append(description);
        Log.e("AsicsIdActivityPresent", "Error in webview", new Exception(message.toString()));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for every finished page, so the progress bar is hidden after the first load and
        // stays hidden.
        this.view.hideProgress();
    }

    @Override
    public void startLoading(String url) {
        this.view.loadUrl(url);
    }

    @Override
    public void attachTo(WebView webView, Context context) {
        webView.setWebViewClient(this);
        AsicsIdLauncher.configurator.configure(webView, context);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<ThirdPartyNativeAuthHandler> iterator = this.thirdPartyHandlers.iterator();

        while(iterator.hasNext()) {
            // Every handler receives every result, so each one has to ignore request codes it did
            // not start.
            iterator.next().handleActivityResult(requestCode, resultCode, data);
        }

    }

    private boolean isWebviewScheme(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        return "webview".equals(scheme);
    }

    // Puts the redirect's query into the last page URL in place of the third-party auth flag.
    private Uri buildRedirectUri(Uri lastUrl, Uri redirectUri) {

        if (lastUrl != null) {
            if (redirectUri != null) {
                String queryToAppend = redirectUri.getEncodedQuery();
                String lastUrlString = lastUrl.toString();

                // The replacement is case-sensitive and covers each occurrence; when the flag text
                // is absent the last page URL comes back unchanged and the redirect's query is not
                // added.
                redirectUri = Uri.parse(StringsKt.replace(lastUrlString, "&thirdp_auth=false", "&" + queryToAppend, false));
            }

            return redirectUri;
        }

        return lastUrl;
    }

    private Uri getCurrentUri(WebView webview) {
        WebBackForwardList history;
        if (webview != null) {
            history = webview.copyBackForwardList();
        } else {
            history = null;
        }

        // Reads the current entry from a copy of the history; it is null when there is no WebView
        // or the history is empty.
        WebHistoryItem currentItem = history != null ? history.getCurrentItem() : null;
        return Uri.parse(currentItem != null ? currentItem.getUrl() : null);
    }

    private boolean handleThirdPartyAuth(final String url, final WebView webView) {
        String currentUrl = webView.getUrl();
        if (currentUrl != null) {
            // The mode is refreshed from the current page before a handler is chosen, so a later
            // result carries the mode the user is in.
            this.updateAuthType(currentUrl);
        }

        boolean success;
        Iterator<ThirdPartyNativeAuthHandler> iterator = this.thirdPartyHandlers.iterator();
        ThirdPartyNativeAuthHandler found;

        // The first handler whose canHandle accepts the URL wins, so list order decides priority.
        while(true) {
            if (iterator.hasNext()) {
                ThirdPartyNativeAuthHandler it = iterator.next();
                if (!it.canHandle(url)) {
                    continue;
                }

                found = it;
                break;
            }

            found = null;
            break;
        }

        final ThirdPartyNativeAuthHandler provider = found;
        if (provider != null) {
            provider.authenticate( (thirdPartyAuthResult) -> {
                // authType is read when the callback runs, so a mode change made after
                // authentication started is the one sent to the page.
                provider.getResultBridge().dispatchResult(webView, thirdPartyAuthResult, authType);
                return Unit.INSTANCE;
            }, (throwable, message) -> {
                String TAG = "AsicsIdActivity";
                Log.e(TAG, "Error with auth", throwable);
                if (message != null) {
                    view.showToast(message);
                }

                return Unit.INSTANCE;
            });
            // Reports the URL as handled once a handler is started, whatever its outcome, so the
            // WebView does not also load it.
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    // Follows the user between the login and signup pages.
    private void updateAuthType(final String currentUrl) {
        // Example: in login mode, a URL containing "/lander" but not "/login" switches to signup;
        // a URL containing both leaves the mode unchanged. Matching is case-sensitive, and any
        // other mode is never changed.
        if (this.authType == AuthMode.login) {
            if (StringsKt.contains(currentUrl, "/lander", false) && !StringsKt.contains(currentUrl, "/login", false)) {
                this.authType = AuthMode.signup;
            }
        } else if (this.authType == AuthMode.signup) {
            if (StringsKt.contains(currentUrl, "/login", false) && !StringsKt.contains(currentUrl, "/lander", false)) {
                this.authType = AuthMode.login;
            }
        }
    }

    public AsicsIdWebViewClient(AsicsIdView view, List<? extends ThirdPartyNativeAuthHandler> thirdPartyNativeAuthHandlers, AuthMode authType) {
        super();
        this.view = view;
        // Unchecked cast of the caller's list; it is kept by reference, not copied.
        this.thirdPartyHandlers = (List<ThirdPartyNativeAuthHandler>) thirdPartyNativeAuthHandlers;
        this.authType = authType;
    }

}
