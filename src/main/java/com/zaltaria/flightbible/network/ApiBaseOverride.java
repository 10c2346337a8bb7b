package com.zaltaria.flightbible.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One switch for every HTTP client of the app: when the Java system property
 * {@value #PROPERTY} is set (e.g. {@code -Dflightbible.api.base=http://127.0.0.1:8080}), each
 * request goes to that scheme, host and port instead of the host the code names; path and query
 * are kept (a path in the property, e.g. {@code http://127.0.0.1:8080/stub}, is put in front of
 * the request path). Unset or empty: requests go to the named hosts unchanged.
 * Added to NetworkProxy's OkHttpClient and to network2's NetworkClient.
 */
public final class ApiBaseOverride implements Interceptor {

    public static final String PROPERTY = "flightbible.api.base";

    /**
     * The base the property names, or null when it is unset, empty or not an http(s) URL.
     */
    public static HttpUrl base() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return HttpUrl.parse(value.trim());
    }

    /**
     * The URL the request is really sent to.
     */
    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl target = base();
        if (target == null || url == null) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port());
        String prefix = target.encodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        if (!prefix.isEmpty()) {
            builder.encodedPath(prefix + url.encodedPath());
        }
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = redirect(request.url());
        if (url != request.url()) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
