package com.telvedex.id;

import android.app.Activity;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * OAuth client of the ID service with PKCE. attach makes the state and code verifier of one
 * sign-in; login and signup open the login or lander page in AsicsIdActivity with the S256
 * challenge of that verifier. The current state is kept process-wide, so AsicsIdDeepLink can
 * find the verifier for the state the redirect brings back.
 */
public final class AuthClient {
  public static final Companion Companion = new Companion();

  private static final SecureRandom random = new SecureRandom();

  private static AuthClientState clientState;

  public final AuthClientState attach(Activity activity, AuthParams params) {
    // 16 random bytes for the state, 32 for the verifier (43 characters, as PKCE asks).
    AuthClientState state = new AuthClientState(randomToken(16), randomToken(32), params);
    clientState = state;
    return state;
  }

  /** Makes a saved state current again, e.g. after the process was restarted. */
  public final AuthClientState reattach(Activity activity, AuthClientState state) {
    clientState = state;
    return state;
  }

  /** Opens the lander page, where the user picks logging in or signing up. */
  public final void authenticate(Activity activity) {
    open(activity, AuthMode.signup, null);
  }

  public final void login(Activity activity, String emailHint) {
    open(activity, AuthMode.login, emailHint);
  }

  public final void signup(Activity activity, String emailHint) {
    open(activity, AuthMode.signup, emailHint);
  }

  private void open(Activity activity, AuthMode mode, String emailHint) {
    AuthClientState state = clientState;
    AuthParams params = state.getAuthParams();
    String challenge = codeChallenge(state.getCodeVerifier());
    String url = mode == AuthMode.login
        ? params.loginUrl(state.getState(), challenge, false)
        : params.landerUrl(state.getState(), challenge, false);
    if (emailHint != null) {
      try {
        url = url + "&email=" + URLEncoder.encode(emailHint, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
    AsicsIdLauncher launcher = new AsicsIdLauncher(mode);
    // Stores params, so the page's Facebook and Google handlers get this flow's ids.
    launcher.openWithParams(activity, url, params);
    launcher.startAuthActivity(activity, url);
  }

  private static String randomToken(int bytes) {
    byte[] value = new byte[bytes];
    random.nextBytes(value);
    return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }

  /** base64url(SHA-256(verifier)) without padding: the S256 method AuthParams declares. */
  private static String codeChallenge(String codeVerifier) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
      return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public final AuthClientState getClientState() {
      return clientState;
    }

    /** The verifier of the current sign-in; a state that is not the current one is refused. */
    public final String codeVerifierFor(String state) {
      AuthClientState current = clientState;
      if (current == null || !current.getState().equals(state)) {
        throw new IllegalStateException("Unknown sign-in state: " + state);
      }
      return current.getCodeVerifier();
    }
  }
}
