/*
 * Generic Retrofit GET to any relative path, which is left unescaped; a null updatedSince leaves
 * that query parameter out.
 */
package com.ixmevel.asicsstudio.network;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GetService {
    @GET("{path}")
    Single<Map<String, Object>> get(@Path(encoded = true, value = "path") String path, @Query("updatedSince") Double updatedSince);
}
