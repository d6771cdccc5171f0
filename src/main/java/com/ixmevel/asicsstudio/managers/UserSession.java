package com.ixmevel.asicsstudio.managers;

/**
 * Holds the session token and reports whether this is the first launch.
 */
public interface UserSession {
	void setToken(String token);

	boolean isFirstLaunch();
	boolean isLoggedIn();
}
