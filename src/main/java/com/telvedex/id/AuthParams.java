/*
 * Carries the settings for one sign-in request and turns them into the URL of a login or lander
 * page. loginUrl and landerUrl differ only in path. Both call buildUrl, which joins the
 * environment's scheme and host with a fixed query string of client, locale, PKCE, legal-link and
 * email-preference parameters. The object also holds the Intent that the deep-link activity starts
 * with the result. It crosses process boundaries as a Parcelable, so writeToParcel and
 * AuthParamsCreator must keep one field order.
 */
package com.telvedex.id;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

public final class AuthParams implements Parcelable {
  private final String clientId;

  /**
   * Supplies both the locale parameter (language-country) and terms_privacy_country, and is
   * parcelled as a Serializable.
   */
  private final Locale locale;

  private final String redirectUri;

  private final String style;

  private final String privacyUrl;

  private final String termsUrl;

  private final String termsPrivacyVersion;

  /**
   * Decides the scheme and host of every built URL. It is parcelled by constant name, so a parcel
   * restores only while a constant of that name exists.
   */
  private final AuthEnvironment env;

  /**
   * Started by the deep-link activity with code or error extras once the page redirects back.
   */
  private final Intent authCallbackIntent;

  /**
   * Written into the URL twice, as send_confirm_email and as its negation no_confirm_email.
   */
  private final boolean sendConfirmEmail;

  private final boolean newsletterOptIn;

  private final String fbAppId;

  private final String serverGoogleClientId;

  public final Intent getAuthCallbackIntent() {
    return this.authCallbackIntent;
  }

  public final String getFbAppId() {
    return this.fbAppId;
  }

  public final String getServerGoogleClientId() {
    return this.serverGoogleClientId;
  }

  /**
   * Only redirectUri, privacyUrl and termsUrl are URL-encoded. State, codeChallenge, clientId,
   * style and termsPrivacyVersion are appended as given, so they must already be valid in a query
   * string.
   */
  private final String buildUrl(String path, String state, String codeChallenge, boolean disableAnalytics, String sdkVersion) {
    try {
      StringBuilder sb = new StringBuilder();
      // getScheme and getHost read the app.server system property on each call, so setting it
      // points the URL at that server.
      sb.append(this.env.getScheme());
      sb.append("://");
      sb.append(this.env.getHost());
      sb.append(path);
      sb.append("?client_id=");
      sb.append(this.clientId);
      sb.append("&locale=");
      sb.append(this.getLocaleTag());
      sb.append("&grant_type=");
      sb.append("code");
      sb.append("&state=");
      sb.append(state);
      sb.append("&redirect_uri=");
      // UTF-8 is a charset every Java platform must support, so the UnsupportedEncodingException
      // caught below is not expected in practice.
      sb.append(URLEncoder.encode(this.redirectUri, "UTF-8"));
      sb.append("&code_challenge=");
      sb.append(codeChallenge);
      sb.append("&code_challenge_method=");
      sb.append("S256");
      sb.append("&style=");
      sb.append(this.style);
      sb.append("&privacy_url=");
      sb.append(URLEncoder.encode(this.privacyUrl, "UTF-8"));
      sb.append("&terms_url=");
      sb.append(URLEncoder.encode(this.termsUrl, "UTF-8"));
      sb.append("&terms_privacy_version=");
      sb.append(this.termsPrivacyVersion);
      sb.append("&terms_privacy_country=");
      sb.append(this.locale.getCountry());
      sb.append("&send_confirm_email=");
      sb.append(this.sendConfirmEmail);
      sb.append("&no_confirm_email=");
      sb.append(!this.sendConfirmEmail);
      sb.append("&newsletter_opt_in=");
      sb.append(this.newsletterOptIn);
      sb.append("&webview=");
      sb.append("true");
      sb.append("&thirdp_auth=");
      sb.append("false");
      sb.append("&platform=");
      sb.append("android");
      // With disableAnalytics true the URL ends in &no_analytics=true and sends no version. With
      // false it ends in &sdk_version=1.1.3, the value loginUrl and landerUrl pass.
      sb.append(disableAnalytics ? "&no_analytics=true" : "&sdk_version=" + sdkVersion);
      return sb.toString();
    } catch (UnsupportedEncodingException e) {
      // sneakyThrow itself throws and never returns; the throw keyword here only satisfies the
      // compiler's need for a return or throw.
      throw sneakyThrow(e);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private final String getLocaleTag() {
    // A locale for English in the United States gives en-US.
    return this.locale.getLanguage() + "-" + this.locale.getCountry();
  }

  public final String loginUrl(String state, String codeChallenge, boolean disableAnalytics) {
    return this.buildUrl("/login", state, codeChallenge, disableAnalytics, "1.1.3");
  }

  public final AuthEnvironment getEnv() {
    return this.env;
  }

  public final String landerUrl(String state, String codeChallenge, boolean disableAnalytics) {
    return this.buildUrl("/lander", state, codeChallenge, disableAnalytics, "1.1.3");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.clientId);
    // Locale is not Parcelable, so it goes through Java serialization and is read back with a cast
    // in AuthParamsCreator.
    dest.writeSerializable(this.locale);
    dest.writeString(this.redirectUri);
    dest.writeString(this.style);
    dest.writeString(this.privacyUrl);
    dest.writeString(this.termsUrl);
    dest.writeString(this.termsPrivacyVersion);
    // env must be non-null here, since name() is called on it.
    dest.writeString(this.env.name());
    // The Intent is nested with the same flags this call received.
    dest.writeParcelable(this.authCallbackIntent, flags);
    dest.writeInt(this.sendConfirmEmail ? 1 : 0);
    dest.writeInt(this.newsletterOptIn ? 1 : 0);
    dest.writeString(this.fbAppId);
    dest.writeString(this.serverGoogleClientId);
  }

  public static final Creator CREATOR = new AuthParamsCreator();

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AuthParams) {
        AuthParams that = (AuthParams) other;
        // Intent does not override equals, so two params match only when they hold the same Intent
        // instance.
        if (Objects.equals(this.clientId, that.clientId) && Objects.equals(this.locale, that.locale)
            && Objects.equals(this.redirectUri, that.redirectUri) && Objects.equals(this.style, that.style)
            && Objects.equals(this.privacyUrl, that.privacyUrl) && Objects.equals(this.termsUrl, that.termsUrl)
            && Objects.equals(this.termsPrivacyVersion, that.termsPrivacyVersion) && Objects.equals(this.env, that.env)
            && Objects.equals(this.authCallbackIntent, that.authCallbackIntent)
            && this.sendConfirmEmail == that.sendConfirmEmail && this.newsletterOptIn == that.newsletterOptIn
            && Objects.equals(this.fbAppId, that.fbAppId)
            && Objects.equals(this.serverGoogleClientId, that.serverGoogleClientId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds its hash, then the running total is multiplied by 31. Booleans count as 1 or
    // 0, null counts as 0, and the thirteen fields are the same ones equals compares.
    int result = (this.clientId != null ? this.clientId.hashCode() : 0) * 31;
    result = (result + (this.locale != null ? this.locale.hashCode() : 0)) * 31;
    result = (result + (this.redirectUri != null ? this.redirectUri.hashCode() : 0)) * 31;
    result = (result + (this.style != null ? this.style.hashCode() : 0)) * 31;
    result = (result + (this.privacyUrl != null ? this.privacyUrl.hashCode() : 0)) * 31;
    result = (result + (this.termsUrl != null ? this.termsUrl.hashCode() : 0)) * 31;
    result = (result + (this.termsPrivacyVersion != null ? this.termsPrivacyVersion.hashCode() : 0)) * 31;
    result = (result + (this.env != null ? this.env.hashCode() : 0)) * 31;
    result = (result + (this.authCallbackIntent != null ? this.authCallbackIntent.hashCode() : 0)) * 31;
    result = (result + (this.sendConfirmEmail ? 1 : 0)) * 31;
    result = (result + (this.newsletterOptIn ? 1 : 0)) * 31;
    result = (result + (this.fbAppId != null ? this.fbAppId.hashCode() : 0)) * 31;
    return result + (this.serverGoogleClientId != null ? this.serverGoogleClientId.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "AsicsIdParams(clientId=" + this.clientId + ", locale=" + this.locale + ", redirectUri=" + this.redirectUri + ", style=" + this.style + ", privacyUrl=" + this.privacyUrl + ", termsUrl=" + this.termsUrl + ", termsPrivacyVersion=" + this.termsPrivacyVersion + ", env=" + this.env + ", authCallbackIntent=" + this.authCallbackIntent + ", sendConfirmEmail=" + this.sendConfirmEmail + ", newsletterOptIn=" + this.newsletterOptIn + ", fbAppId=" + this.fbAppId + ", serverGoogleClientId=" + this.serverGoogleClientId + ")";
  }

  public AuthParams(String clientId, Locale locale, String redirectUri, String style, String privacyUrl, String termsUrl, String termsPrivacyVersion, AuthEnvironment env, Intent authCallbackIntent, boolean sendConfirmEmail, boolean newsletterOptIn, String fbAppId, String serverGoogleClientId) {
    this.clientId = clientId;
    this.locale = locale;
    this.redirectUri = redirectUri;
    this.style = style;
    this.privacyUrl = privacyUrl;
    this.termsUrl = termsUrl;
    this.termsPrivacyVersion = termsPrivacyVersion;
    this.env = env;
    this.authCallbackIntent = authCallbackIntent;
    this.sendConfirmEmail = sendConfirmEmail;
    this.newsletterOptIn = newsletterOptIn;
    this.fbAppId = fbAppId;
    this.serverGoogleClientId = serverGoogleClientId;
  }

  public static final class AuthParamsCreator implements Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      // The constructor's argument order matches writeToParcel's write order, and arguments
      // evaluate left to right, so each read takes its matching value. The Intent is loaded with
      // this class's class loader.
      return new AuthParams(in.readString(), (Locale) in.readSerializable(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), Enum.valueOf(AuthEnvironment.class, in.readString()), (Intent) in.readParcelable(AuthParams.class.getClassLoader()), in.readInt() != 0, in.readInt() != 0, in.readString(), in.readString());
    }

    @Override
    public final Object[] newArray(int size) {
      return new AuthParams[size];
    }
  }
}
