package com.ixmevel.asicsstudio.managers;

/**
 * Holds the session token and reports whether this is the first launch.
 */
public interface UserSession {
	void setPendingDeeplink(String link);

	boolean isFirstLaunch();
	boolean isLoggedIn();
}
