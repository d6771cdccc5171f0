package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.onboarding.AuthDelegate;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * Calls that return parsed response types rather than raw maps.
 */
public abstract interface ApiRepository {
    public abstract Single<JsonResponse> getAccount();

    public abstract Single<JsonResponse> submitOnboarding(List<Integer> params, AuthDelegate authDelegate, String firstName, String lastName, boolean subscribed);

    public abstract Single<SyncResult> syncItems(String params, List<? extends SyncItem> items, kotlin.jvm.functions.Function1<? super Map<String, ? extends Object>, ? extends SyncItem> body);

    public abstract Single<GiftCodeResponse> applyGiftCode(String code);

    /**
     * updatedSince and page are doubles, the same type ContentService uses to send updatedSince.
     */
    public abstract Single<WebClientUserSettingsResponse> getClassSyncForSteps(double updatedSince, double page, List<Integer> workflowSteps);

    public abstract Single<ClassSyncResponse> getClassSync(double updatedSince, double page);

    public abstract Single<JsonResponse> getUpdates(double updatedSince);
}
