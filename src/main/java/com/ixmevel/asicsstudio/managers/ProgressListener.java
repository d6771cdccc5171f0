/*
 * Interface with a readiness check and methods that accept a SubscriptionStatus and a text
 * message.
 */
package com.ixmevel.asicsstudio.managers;

import com.ixmevel.asicsstudio.billing.SubscriptionStatus;

public interface ProgressListener {
	boolean isReady();

	void onProgress(SubscriptionStatus status);

	void onMessage(String text);
}
