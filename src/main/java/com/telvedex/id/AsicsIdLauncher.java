/*
 * Launches the sign-in activity with a URL, this launcher's auth mode and any stored params, and
 * separately sets up a WebView that loads a URL and records params for the next launch. The shared
 * static configurator enables JavaScript, script-opened windows and default caching on each
 * WebView it is given.
 */
package com.telvedex.id;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvedex.id.activity.AsicsIdActivity;

public final class AsicsIdLauncher {
   public static final WebViewSetup configurator = new WebViewSetup();
   private final AuthMode authType;
   private AuthParams params;

   public AsicsIdLauncher(AuthMode authType) {
      this.authType = authType;
   }

   private final void loadUrl(WebView webView, String url) {
      webView.loadUrl(url);
   }

   public final void clearParams(Context context) {
      this.params = null;
   }

   /**
    * Reads params at call time, so params from openWithParams are sent only if that ran first, and
    * after clearParams no PARAMS extra is added.
    */
   public final void startAuthActivity(Context context, String url) {
      Intent intent = new Intent(context, AsicsIdActivity.class);
      intent.putExtra("URL_EXTRA", url);
      intent.putExtra("AUTH_TYPE", this.authType);
      AuthParams currentParams = this.params;
      if (currentParams != null) {
         intent.putExtra("PARAMS", currentParams);
      }

      // Android requires NEW_TASK when an activity is started from a context that is not an
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   public final void openWithParams(Context context, String url, AuthParams params) {
      // The WebView lives only in this local variable and is never attached to a layout.
      WebView webView = new WebView(context);
      configurator.configure(webView, context);
      this.loadUrl(webView, url);
      this.params = params;
   }

   public static final class WebViewSetup {
      private WebViewSetup() {
      }

      public final void configure(WebView webView, Context context) {
         WebSettings settings = webView.getSettings();
         settings.setJavaScriptEnabled(true);
         settings = webView.getSettings();
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings = webView.getSettings();
         settings.setCacheMode(WebSettings.LOAD_DEFAULT);
         // Remote WebView debugging only for debuggable builds
         if ((ApplicationInfo.FLAG_DEBUGGABLE & context.getApplicationInfo().flags) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
         }

      }
   }
}
