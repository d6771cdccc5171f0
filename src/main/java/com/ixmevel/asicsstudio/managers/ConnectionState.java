package com.ixmevel.asicsstudio.managers;

/**
 * Reports whether data is synced and the current state as text.
 */
public interface ConnectionState {
	boolean isSyncInReview();

	String getAuthToken();
}
