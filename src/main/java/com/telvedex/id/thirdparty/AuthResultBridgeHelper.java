/*
 * Turns a native sign-in result into a jQuery event triggered on the page's document. Subclasses
 * supply the event name, token and user JSON, and source tag; the base adds an object whose data()
 * returns the auth mode name.
 */
package com.telvedex.id.thirdparty;

import android.webkit.WebView;

import com.telvedex.id.AuthMode;

public abstract class AuthResultBridgeHelper {
    public final void dispatchResult(WebView webView, ThirdPartyAuthResult result, AuthMode authType) {
        String tokenJS = this.getTokenJson(result);
        String userJS = this.getUserJson(result);
        String authJS = "{ data: function(element) { return \"" + authType.name() + "\" } }";
        String eventName = this.getEventName();
        // Example: event "e", token {t:1}, user {u:2}, mode login and source "g" give
        // $(document).trigger("e", [{t:1}, {u:2}, { data: ... "login" ... }, "g"]); subclass
        // strings are inserted verbatim and must be valid JavaScript.
        String js = "$(document).trigger(\"" + eventName + "\", [" + tokenJS + ", " + userJS + ", " + authJS + ", \"" + this.getSource() + "\"]);";
        webView.evaluateJavascript(js, AuthResultLogger.INSTANCE);
    }

    public abstract String getEventName();

    public abstract String getTokenJson(ThirdPartyAuthResult result);

    public abstract String getUserJson(ThirdPartyAuthResult result);

    public abstract String getSource();
}
