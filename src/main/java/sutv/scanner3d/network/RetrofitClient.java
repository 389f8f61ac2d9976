/*
 * Lazily builds and caches two Retrofit instances, one per backend, each on an OkHttp client with
 * connect, read and write timeouts of ApiUtils.TIMEOUT (150) seconds, an RxJava2 call adapter and
 * a Gson converter. The base URL only takes effect on the first call for each instance; later
 * calls return the cached instance whatever URL they pass.
 */
package sutv.scanner3d.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;
    private static Retrofit sutvRetrofit = null;

    /**
     * Example: getClient(A) followed by getClient(B) returns the same instance both times, still
     * bound to A.
     */
    public static Retrofit getClient(String baseUrl){
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(ApiUtils.TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(ApiUtils.TIMEOUT,TimeUnit.SECONDS)
                    .writeTimeout(ApiUtils.TIMEOUT,TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Same pattern as getClient, but cached in sutvRetrofit, so the two backends never share an
     * instance or base URL.
     */
    public static Retrofit getSuTVClient(String baseUrl){
        if (sutvRetrofit == null) {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(ApiUtils.TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(ApiUtils.TIMEOUT,TimeUnit.SECONDS)
                    .writeTimeout(ApiUtils.TIMEOUT,TimeUnit.SECONDS).build();

            sutvRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sutvRetrofit;
    }
}
