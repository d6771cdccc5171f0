/*
 * Handles the redirect that ends a sign-in page. It reads the code or error query parameter from
 * the incoming URI and passes it as extras to the callback Intent held in the shared client state,
 * then finishes.
 */
package com.telvedex.id;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public final class AsicsIdDeepLink extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri uri = getIntent().getData();
    if (uri != null) {
      String code = uri.getQueryParameter("code");
      if (code != null) {
        uri = getIntent().getData();
        if (uri != null) {
          String state = uri.getQueryParameter("state");
          if (state != null) {
            AuthParams authParams = AuthClient.Companion.getClientState().getAuthParams();
            if (authParams != null) {
              Intent intent = authParams.getAuthCallbackIntent();
              if (intent != null) {
                try {
                  // The code verifier is looked up by the returned state. If that lookup throws,
                  // the callback still starts, carrying the exception message and stack trace
                  // instead of a code.
                  String codeVerifier = AuthClient.Companion.codeVerifierFor(state);
                  startActivity(intent.putExtra("code", code).putExtra("codeVerifier", codeVerifier));
                } catch (Exception e) {
                  startActivity(intent.putExtra("error", e.getMessage()).putExtra("stacktrace", Log.getStackTraceString(e)));
                }
              }
            }
          }
        }
      } else if (uri.getQueryParameter("error") != null) {
        // The page's refusal or cancel (error=...) reaches the callback as its error extra.
        Intent intent = AuthClient.Companion.getClientState().getAuthParams().getAuthCallbackIntent();
        startActivity(intent.putExtra("error", uri.getQueryParameter("error")));
      }
    }
    finish();
  }
}
