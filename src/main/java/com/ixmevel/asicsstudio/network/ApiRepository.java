package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.onboarding.AuthDelegate;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * Calls that return parsed response types rather than raw maps.
 */
public abstract interface ApiRepository {
    public abstract Single<JsonResponse> getRecommendations();

    public abstract Single<JsonResponse> submitOnboarding(List<Integer> fitnessGoals, AuthDelegate authDelegate, String code, String codeVerifier, boolean rkIsInstalled);

    public abstract Single<SyncResult> syncItems(String path, List<? extends SyncItem> items, kotlin.jvm.functions.Function1<? super Map<String, ? extends Object>, ? extends SyncItem> deserializer);

    public abstract Single<GiftCodeResponse> applyGiftCode(String code);

    /**
     * Both times are seconds as doubles, the same type ContentService uses to send updatedSince.
     */
    public abstract Single<WebClientUserSettingsResponse> syncFitnessGoals(double lastUpdatedOnClient, double lastUpdatedOnServer, List<Integer> fitnessGoals);

    public abstract Single<ClassSyncResponse> getClassSync(double instructorsUpdatedSince, double classesUpdatedSince);

    public abstract Single<JsonResponse> getCollections(double updatedSince);
}
