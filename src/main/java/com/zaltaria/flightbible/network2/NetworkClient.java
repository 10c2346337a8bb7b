/*
 * Gives the app a single shared ApiService and turns each call into a plain string callback.
 * Before each request is sent, the HTTP client adds the saved token header and then applies
 * ApiBaseOverride. The get, post and delete methods all run the request on the IO scheduler and
 * deliver the result on the Android main thread. They share one subscriber factory, which reads
 * the body as text and passes it to Callback.onSuccess, or sends any failure to onFailure.
 */
package com.zaltaria.flightbible.network2;

import android.content.Context;
import android.util.Log;

import com.zaltaria.flightbible.activity.FBApplication;

import com.zaltaria.flightbible.network.ApiBaseOverride;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class NetworkClient {

    /**
     * Created eagerly when the class loads, so the whole HTTP stack is built at that moment.
     */
    private static final NetworkClient instance = new NetworkClient();

    private ApiService api;

    private FBApplication app;

    /**
     * Overwritten by the interceptor on every request, so it holds the last token that was sent.
     */
    private String token;

    public static NetworkClient getInstance() {
        return instance;
    }

    private NetworkClient() {
        initRetrofit();
    }

    private void initRetrofit() {
        app = FBApplication.Companion.getApplication();
        // All three timeouts are 10 seconds, so a stalled connect, read or write ends in the
        // subscriber's onError.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Every request carries the stored login token as a header
                        token = FBApplication.Companion.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
                        // The token is read again for each request, so a newly saved token takes
                        // effect without rebuilding the client.
                        Request newRequest = request.newBuilder().addHeader("token", token).build();
                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new ApiBaseOverride())
                .build();

        // Relative paths passed to get, post and delete resolve against this base URL, while an
        // absolute @Url replaces it.
        api = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://api.service.example")
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * UnsupportedEncodingException is an IOException, so if onSuccess throws it, the subscriber
     * catches it and reports it through onFailure.
     */
    public interface Callback {
        void onSuccess(String body) throws UnsupportedEncodingException;
        void onFailure(String msg);
    }

    public void get(String url, final Callback callback) {
        api.get(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(callback));
        Log.i("xxxx","http://api.service.example"+url);
    }

    public void post(String url, Map<String, Object> params, final Callback callback) {
        // A null map is replaced by an empty one, so postForm always gets a map.
        if (params == null) {
            params = new HashMap<>();
        }
        api.postForm(url, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(callback));
        Log.i("xxxx","http://api.service.example"+url+params);
    }

    public void delete(String url, final Callback callback) {
        api.delete(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(callback));
    }

    /**
     * Each request gets its own subscriber, and a null callback means results and errors are
     * dropped.
     */
    private Subscriber<? super ResponseBody> createSubscriber(final Callback callback) {
        return new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Network errors, timeouts and non-2xx replies, which the RxJava adapter raises as
                // HttpException, all arrive here and pass on only the exception message.
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            public void handleResponse(ResponseBody responseBody) {
                try {
                    // string() reads the whole body and closes it, so it can be read only once.
                    String body = responseBody.string();
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        };
    }
}
