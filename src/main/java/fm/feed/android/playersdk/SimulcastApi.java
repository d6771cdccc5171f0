/*
 * Declares the Retrofit endpoint for fetching a simulcast play. Its HTTP client and Retrofit
 * instance are interface constants, so they are built once when the interface initializes and are
 * shared by every caller.
 */
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.webservice.PlayResponse;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SimulcastApi {

    /**
     * Connect, write and read each time out after 10 seconds, and OkHttp retries on connection
     * failure.
     */
    static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(10L, TimeUnit.SECONDS);
        b.writeTimeout(10L, TimeUnit.SECONDS);
        b.readTimeout(10L, TimeUnit.SECONDS);
        b.retryOnConnectionFailure(true);
        return b.build();
    }

    OkHttpClient okHttpClient = createOkHttpClient();
    Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://cast.sdk-vendor.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * POSTs to the base URL with id appended as a path segment, sends the given authorization and
     * cookie headers, and parses the body into a PlayResponse with Gson.
     */
    @Headers("User-Agent:FeedMediaSDK/Android/v5.1.9")
    @POST("{id}")
    Call<PlayResponse> SimulcastGetPlay(@Header("Authorization") String authorization,
                                    @Path("id") String path,
                                    @Header("Cookie") String cookie);
}
