package com.ixmevel.asicsstudio.managers;

/**
 * The syncs with the app's server, each returning a Completable.
 */
public interface ProgressRepository {
	io.reactivex.Completable syncClasses(boolean rateLimited, boolean useCache);

	io.reactivex.Completable syncWorkouts();

	io.reactivex.Completable syncRecommendations(boolean rateLimited);

	io.reactivex.Completable syncCollections(boolean rateLimited);

	io.reactivex.Completable syncClassRatings();
}
