package com.zaltaria.flightbible.network;

import java.util.Map;

/**
 * What api/BaseApiRequest needs to send one request: host, path, parameters, GET (0) or POST
 * (anything else), and for a POST the body mode (0 = JSON, otherwise form).
 */
public interface RequestInfoListener {

    String getBaseUrl();

    String getPath();

    Map<String, Object> getParams();

    int getRequestType();

    int getRequestMode();
}
