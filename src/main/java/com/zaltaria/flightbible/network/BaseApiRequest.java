/*
 * Describes one HTTP call as plain data that the api-package managers hand to setRequestInfo.
 * Subclasses supply the parameter map, the path and a request type number, while the request mode
 * defaults to 1 and the base URL is fixed here unless overridden. The Companion holds no state.
 */
package com.zaltaria.flightbible.network;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

@Metadata
public abstract class BaseApiRequest implements RequestInfoListener {

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }


    }

    public static final Companion Companion;

    public BaseApiRequest() {
    }

    public abstract Map<String, Object> getParams();

    public int getRequestMode() {
        return 1;
    }

    public abstract String getPath();

    public abstract int getRequestType();

    public String getBaseUrl() {
        return "https://iosapp.app-service.example";
    }

    static {
        Companion = new Companion(null);
    }
}
