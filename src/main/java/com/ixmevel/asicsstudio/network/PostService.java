/*
 * Generic Retrofit POST to any relative path, kept unescaped, with the map serialized as the body.
 */
package com.ixmevel.asicsstudio.network;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PostService {
    @POST("{path}")
    Single<Map<String, Object>> post(@Path(encoded = true, value = "path") String path, @Body Map<String, Object> body);
}
