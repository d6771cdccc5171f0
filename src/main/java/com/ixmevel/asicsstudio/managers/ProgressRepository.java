package com.ixmevel.asicsstudio.managers;

/**
 * Progress fetch and clear operations, each returning an e.a.b_2.
 */
public interface ProgressRepository {
	e.a.b_2 fetchProgress(boolean isUpdate, boolean useCache);

	e.a.b_2 fetchAll();

	e.a.b_2 fetchByStatus(boolean isComplete);

	e.a.b_2 fetchCompleted(boolean isComplete);

	e.a.b_2 clearProgress();
}
