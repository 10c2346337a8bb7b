/*
 * Holds one process-wide map of HTTP headers that are the same for every request: JSON accept,
 * form-encoded content type, app version and name, package name and device type. The only instance
 * is built lazily inside InstanceHolder and reached through Companion.getInstance() or the static
 * getInstance(). The headers are filled once in the private constructor and handed out as the live
 * map.
 */
package com.zaltaria.flightbible.network;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 添加通用的请求头
 */
@Metadata
public final class CommonHeaders {

    private final Map<String, String> headers;

    private CommonHeaders() {

        headers = new HashMap<>();

        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("AppVersion", "20200713");
        headers.put("AppVersionName", "1.9.9");
        headers.put("PackageName", "com.zaltaria.flightbible");
        headers.put("DeviceType", "0");

    }

    public /* synthetic */ CommonHeaders(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }


        public final CommonHeaders getInstance() {
            return CommonHeaders.InstanceHolder.INSTANCE.getInstance();
        }
    }


    /**
     * Returns the shared map itself, so a header put into it by any caller is seen by every later
     * caller of getHeaders.
     */
    public final Map<String, String> getHeaders() {
        return headers;
    }

    @Metadata
    private static final class InstanceHolder {

        public static final InstanceHolder INSTANCE;
        private static final CommonHeaders instance;

        public final CommonHeaders getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }

        static {
            // Java runs this static block only when InstanceHolder is first touched, on the first
            // getInstance() call, and runs it once, so exactly one CommonHeaders is ever made.
            INSTANCE = new InstanceHolder();
            instance = new CommonHeaders(null);
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Same as Companion.getInstance(), for Kotlin callers, where the name Companion means the
     * nested class rather than this field.
     */
    public static CommonHeaders getInstance() {
        return Companion.getInstance();
    }

}
