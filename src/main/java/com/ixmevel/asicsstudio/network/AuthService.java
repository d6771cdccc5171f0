/*
 * Retrofit POST to token that sends code and code_verifier as query parameters and the map as the
 * body, and replies with a raw map.
 */
package com.ixmevel.asicsstudio.network;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthService {
    @POST("token")
    io.reactivex.Observable<Map<String, Object>> requestToken(@Query("code") String code, @Query("code_verifier") String codeVerifier, @Body Map<String, Object> body);
}
