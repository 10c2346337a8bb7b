package com.zaltaria.flightbible.network2;

import android.content.Context;
import android.util.Log;

import com.zaltaria.flightbible.activity.FBApplication;

import d.Interceptor;
import d.OkHttpClient;
import d.Request;
import d.Response;
import d.ResponseBody;

import f.Subscriber;
import f.a.b.AndroidSchedulers;
import f.g.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    private ApiService api;

    private FBApplication app;

    private String token;

    public static NetworkClient getInstance() {
        return instance;
    }

    private NetworkClient() {
        initRetrofit();
    }

    private void initRetrofit() {
        app = FBApplication.Companion.getApplication();
        OkHttpClient client = new OkHttpClient
                .Builder()
                .b(10L, TimeUnit.SECONDS)
                .a(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS)
                .a(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.a();
                        // Every request carries the stored login token as a header
                        token = app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
                        Request newRequest = request.e().b("token", token).c();
                        return chain.a(newRequest);
                    }
                })
                .b();

        api = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://api.service.example")
                .client(client)
                .build()
                .create(ApiService.class);
    }

    public interface Callback {
        void onSuccess(String body) throws UnsupportedEncodingException;
        void onFailure(String msg);
    }

    public void get(String url, final Callback callback) {
        api.get(url).b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(createSubscriber(callback));
        Log.i("xxxx","http://api.service.example"+url);
    }

    public void post(String url, Map<String, Object> params, final Callback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        api.postForm(url, params).b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(createSubscriber(callback));
        Log.i("xxxx","http://api.service.example"+url+params);
    }

    public void delete(String url, final Callback callback) {
        api.delete(url).b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(createSubscriber(callback));
    }

    private Subscriber<? super ResponseBody> createSubscriber(final Callback callback) {
        return new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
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
                    String body = responseBody.string();
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
