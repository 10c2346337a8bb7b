/*
 * Declares Retrofit calls for GET, form POST and DELETE; each takes its URL at call time and
 * returns the raw response body as an RxJava Observable.
 */
package com.zaltaria.flightbible.network2;

import okhttp3.ResponseBody;

import rx.Observable;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ResponseBody> get(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String, Object> params);

    @DELETE
    Observable<ResponseBody> delete(@Url String url);

}
