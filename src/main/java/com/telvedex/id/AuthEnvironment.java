package com.telvedex.id;

import java.net.URI;

/**
 * Each constant fixes the scheme, host, fbAppId and serverGoogleClientId for one backend.
 * AuthParams parcels it by name, so renaming a constant changes what is accepted when a parcel is
 * read.
 */
public enum AuthEnvironment {
  PRODUCTION("https", "id.auth.example", "PRODUCTION_FB_APP_ID", "PRODUCTION_GOOGLE_CLIENT_ID"),
  STAGING("https", "id-sandbox.auth.example", "STAGING_FB_APP_ID", "STAGING_GOOGLE_CLIENT_ID"),
  DEV("https", "cdn-id.dev.auth.example", "DEV_FB_APP_ID", "DEV_GOOGLE_CLIENT_ID");

  private final String scheme;
  private final String host;
  private final String fbAppId;
  private final String serverGoogleClientId;

  AuthEnvironment(String scheme, String host, String fbAppId, String serverGoogleClientId) {
    this.scheme = scheme;
    this.host = host;
    this.fbAppId = fbAppId;
    this.serverGoogleClientId = serverGoogleClientId;
  }

  public final String getFbAppId() {
    return this.fbAppId;
  }

  public final String getServerGoogleClientId() {
    return this.serverGoogleClientId;
  }

  public final String getHost() {
    URI server = getServer();
    return server != null ? server.getAuthority() : this.host;
  }

  public final String getScheme() {
    URI server = getServer();
    return server != null ? server.getScheme() : this.scheme;
  }

  /**
   * The system property app.server (e.g. http://127.0.0.1:8080), set on a developer's machine or
   * in tests, points the ID pages at that server, as it does the app's API.
   */
  private static URI getServer() {
    String server = System.getProperty("app.server");
    return server != null ? URI.create(server) : null;
  }
}
