package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.onboarding.AuthDelegate;

import e.a.w;

import java.util.List;
import java.util.Map;

/**
 * Calls that return parsed response types rather than raw maps.
 */
public abstract interface ApiRepository {
    public abstract w<JsonResponse> getAccount();

    public abstract w<JsonResponse> submitOnboarding(List<Integer> params, AuthDelegate authDelegate, String firstName, String lastName, boolean subscribed);

    public abstract w<SyncResult> syncItems(String params, List<? extends SyncItem> items, kotlin.q.c.b_2<? super Map<String, ? extends Object>, ? extends SyncItem> body);

    public abstract w<GiftCodeResponse> applyGiftCode(String code);

    /**
     * updatedSince and page are doubles, the same type ContentService uses to send updatedSince.
     */
    public abstract w<WebClientUserSettingsResponse> getClassSyncForSteps(double updatedSince, double page, List<Integer> workflowSteps);

    public abstract w<ClassSyncResponse> getClassSync(double updatedSince, double page);

    public abstract w<JsonResponse> getUpdates(double updatedSince);
}
