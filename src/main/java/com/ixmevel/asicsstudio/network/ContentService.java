/*
 * Retrofit GETs for the class and instructor lists changed after updatedSince, each returned as
 * raw maps; Retrofit repeats workflowStep once per list element.
 */
package com.ixmevel.asicsstudio.network;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContentService {
    @GET("class")
    io.reactivex.Observable<List<Map<String, Object>>> getClasses(@Query("workflowStep") List<Integer> workflowSteps, @Query("updatedSince") double updatedSince);

    @GET("instructor")
    io.reactivex.Observable<List<Map<String, Object>>> getInstructors(@Query("updatedSince") double updatedSince);
}
