package com.ixmevel.asicsstudio.network;

import e.a.w;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public abstract interface PromotionService {
    @FormUrlEncoded
    @POST("promotion/apply")
    public abstract w<Map<String, Object>> applyPromotion(@Field("code") String promotion);
}
