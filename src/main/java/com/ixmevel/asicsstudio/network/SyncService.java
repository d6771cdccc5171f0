package com.ixmevel.asicsstudio.network;

import e.a.w;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public abstract interface SyncService {
    /**
     * param fills the segment or segments before "/sync" and is inserted unescaped.
     */
    @POST("{param}/sync")
    public abstract w<Map<String, Object>> sync(@Path(encoded = true, value = "param") String param, @Body Map<String, Object> body);
}
