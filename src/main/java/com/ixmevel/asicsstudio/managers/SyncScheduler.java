/*
 * Contract for recording a local change and syncing it when needed; GoalSyncManager implements it.
 */
package com.ixmevel.asicsstudio.managers;

public interface SyncScheduler {
	void syncIfNeeded();

	void markClientUpdated();
}
