package com.zaltaria.flightbible.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Request description handed to api/BaseApiRequest.setRequestInfo. Subclasses give the path and
 * either getParams/getRequestType/getRequestMode or the other spelling of the same three,
 * buildParams/getMethod/getCacheType. Host and default mode come from BaseApiRequest.
 */
public abstract class RequestInfo extends BaseApiRequest {

    public RequestInfo() {
    }

    @Override
    public Map<String, Object> getParams() {
        return buildParams();
    }

    @Override
    public int getRequestType() {
        return getMethod();
    }

    @Override
    public int getRequestMode() {
        return getCacheType();
    }

    /**
     * No parameters unless overridden.
     */
    public Map<String, Object> buildParams() {
        return new HashMap<>();
    }

    /**
     * 0 = GET, otherwise POST. GET unless overridden.
     */
    public int getMethod() {
        return 0;
    }

    /**
     * Body mode of a POST: 0 = JSON, otherwise form (the default, as in BaseApiRequest).
     */
    public int getCacheType() {
        return super.getRequestMode();
    }
}
