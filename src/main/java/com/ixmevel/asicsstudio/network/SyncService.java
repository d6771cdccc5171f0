/*
 * Retrofit POST to the path param followed by /sync, sending and receiving raw maps.
 */
package com.ixmevel.asicsstudio.network;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SyncService {
    @POST("{param}/sync")
    Single<Map<String, Object>> sync(@Path(encoded = true, value = "param") String param, @Body Map<String, Object> body);
}
