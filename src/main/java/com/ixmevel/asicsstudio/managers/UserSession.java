package com.ixmevel.asicsstudio.managers;

/**
 * Keeps a link to open after sign-in, and reports whether this is the first launch and whether
 * the user is signed in.
 */
public interface UserSession {
	void setPendingDeeplink(String link);

	boolean isFirstLaunch();
	boolean isLoggedIn();
}
