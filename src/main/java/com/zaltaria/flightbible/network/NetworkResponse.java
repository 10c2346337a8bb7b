/*
 * Mutable holder for the outcome of one network call: raw response text, request id, exception
 * message, the parameters sent, the okhttp headers and the URL. Every setter returns this so all
 * fields can be filled in one chain, and each field stays null until it is set.
 */
package com.zaltaria.flightbible.network;

import android.support.annotation.Keep;

import kotlin.Metadata;
import okhttp3.Headers;

import java.util.Map;

/**
 * <p>
 * 接口响应信息的回执实体
 */
@Metadata
@Keep
public final class NetworkResponse {

    private String responseString;
    private Integer requestId;
    private String exceptionMsg;
    private Map<String, ?> parameter;
    private Headers headers;

    private String url;

    public NetworkResponse() {
    }

    public final NetworkResponse setResponseString(String str) {
        responseString = str;
        return this;
    }

    public final NetworkResponse setRequestId(Integer num) {
        requestId = num;
        return this;
    }

    public final NetworkResponse setExceptionMsg(String str) {
        exceptionMsg = str;
        return this;
    }

    public final NetworkResponse setParameter(Map<String, ?> map) {
        parameter = map;
        return this;
    }

    public final NetworkResponse setHeaders(Headers headers) {
        this.headers = headers;
        return this;
    }

    public final NetworkResponse setUrl(String url) {
        this.url = url;
        return this;
    }

    public final String getResponseString() {
        return responseString;
    }

    public final Integer getRequestId() {
        return requestId;
    }

    public final String getExceptionMsg() {
        return exceptionMsg;
    }

    /**
     * Casts the stored Map<String, ?> to Map<String, Object>; the same map comes back, so its
     * values must not be assumed to be of any one type.
     */
    public final Map<String, Object> getParameter() {
        return (Map) parameter;
    }

    public final Headers getHeaders() {
        return headers;
    }

    public final String getUrl() {
        return url;
    }
}
