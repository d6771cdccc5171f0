/*
 * Declares the app's server calls as RxJava Single results, each emitting one value or one error.
 * Replies come back either as typed wrappers or as a raw JSON map inside JsonResponse.
 */
package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.onboarding.AuthDelegate;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface ApiRepository {
    Single<JsonResponse> getRecommendations();

    Single<JsonResponse> submitOnboarding(List<Integer> fitnessGoals, AuthDelegate authDelegate, String code, String codeVerifier, boolean rkIsInstalled);

    /**
     * The deserializer is a function from one raw map to a SyncItem, so a single signature covers
     * any kind of item.
     */
    Single<SyncResult> syncItems(String path, List<? extends SyncItem> items, kotlin.jvm.functions.Function1<? super Map<String, ? extends Object>, ? extends SyncItem> deserializer);

    Single<GiftCodeResponse> applyGiftCode(String code);

    /**
     * Both times are seconds as doubles, the same type ContentService uses to send updatedSince.
     */
    Single<WebClientUserSettingsResponse> syncFitnessGoals(double lastUpdatedOnClient, double lastUpdatedOnServer, List<Integer> fitnessGoals);

    Single<ClassSyncResponse> getClassSync(double instructorsUpdatedSince, double classesUpdatedSince);

    Single<JsonResponse> getCollections(double updatedSince);
}
