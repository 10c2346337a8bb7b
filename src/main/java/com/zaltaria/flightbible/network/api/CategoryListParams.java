/*
 * Describes the category list request: a fixed path, no parameters and request type 0.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.network.RequestInfo;

import java.util.HashMap;
import java.util.Map;

public final class CategoryListParams extends RequestInfo {

    /**
     * Package-private, so only this package, such as CategoryRequestManager, creates it.
     */
    CategoryListParams() {
    }

    @Override
    public String getPath() {
        return "/api/category/Getlist";
    }

    @Override
    public Map<String, Object> getParams() {
        return new HashMap<>();
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
