/*
 * Retrofit form-encoded POST to promotion/apply that sends the promotion as the field code and
 * returns a raw map.
 */
package com.ixmevel.asicsstudio.network;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public abstract interface PromotionService {
    @FormUrlEncoded
    @POST("promotion/apply")
    public abstract Single<Map<String, Object>> applyPromotion(@Field("code") String promotion);
}
