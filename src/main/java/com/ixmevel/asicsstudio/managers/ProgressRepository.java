package com.ixmevel.asicsstudio.managers;

/**
 * Progress fetch and clear operations, each returning a Completable.
 */
public interface ProgressRepository {
	io.reactivex.Completable fetchProgress(boolean isUpdate, boolean useCache);

	io.reactivex.Completable fetchAll();

	io.reactivex.Completable fetchByStatus(boolean isComplete);

	io.reactivex.Completable fetchCompleted(boolean isComplete);

	io.reactivex.Completable clearProgress();
}
