/*
 * Requests the app's initial configuration, sending the app version and device type, and overrides
 * the request mode to 0 instead of the default 1.
 */
package com.zaltaria.flightbible.network.api;

import kotlin.Metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 初始化配置信息
 */
@Metadata
public final class InitConfigRequest extends com.zaltaria.flightbible.network.BaseApiRequest{

    InitConfigRequest() {
    }

    @Override
    public Map<String,Object> getParams() {
        HashMap<String, Object> openIdParams = new HashMap<>();
        // These match the AppVersion and DeviceType values in CommonHeaders.
        openIdParams.put("app_version", "20200713");
        openIdParams.put("device_type", "0");
        return (Map)openIdParams;
    }

    @Override
    public String getPath() {
        return "/api/public/getinitconfig";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int getRequestMode() {
        return 0;
    }

}
