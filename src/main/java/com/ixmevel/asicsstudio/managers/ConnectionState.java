package com.ixmevel.asicsstudio.managers;

/**
 * What the web client reads: whether classes in review are synced, and the auth token.
 */
public interface ConnectionState {
	boolean isSyncInReview();

	String getAuthToken();
}
