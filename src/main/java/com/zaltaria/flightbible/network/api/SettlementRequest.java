/*
 * Sends a store checkout to /Api/Store/Settlement. The setters store the cart items, the delivery
 * address and a remark, and buildParams combines them with the logged-in user's id and session id
 * from UserManager. The user and address keys are always present, as empty strings when missing,
 * while the remark and the goods list are added only when set. The goods travel as a single JSON
 * string rather than as a nested map.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltaria.flightbible.database.Address;
import com.zaltaria.flightbible.database.StoreItem;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettlementRequest extends BaseApiRequest<IResponseModel.StoreModel> {

    private List<StoreItem> items;
    private Address address;
    private String remark;

    public SettlementRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/Api/Store/Settlement";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> params = new HashMap<>();
            // Cid and sessionid default to empty strings when no user is logged in or the value is
            // null.
            User user = UserManager.Companion.getInstance().getUser();
            String userId = user != null ? user.getUserId() : null;
            params.put("Cid", userId != null ? userId : "");
            user = UserManager.Companion.getInstance().getUser();
            String sessionId = user != null ? user.getSessionId() : null;
            params.put("sessionid", sessionId != null ? sessionId : "");
            // A null address gives all four address keys an empty value instead of dropping them.
            String consigneeName = address != null ? address.getConsigneeName() : null;
            params.put("name", consigneeName != null ? consigneeName : "");
            String consigneePhone = address != null ? address.getConsigneePhone() : null;
            params.put("phone", consigneePhone != null ? consigneePhone : "");
            String consigneeLocation = address != null ? address.getConsigneeLocation() : null;
            params.put("city", consigneeLocation != null ? consigneeLocation : "");
            String consigneeAddress = address != null ? address.getConsigneeAddress() : null;
            params.put("address_detail", consigneeAddress != null ? consigneeAddress : "");
            if (remark != null) {
                params.put("remark", remark);
            }
            // When items is null the Goods key is left out entirely, while an empty list is still
            // sent as "[]".
            if (items != null) {
                List<HashMap<String, Object>> list = new ArrayList<>();
                for (StoreItem item : items) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // Each entry holds count and, when the item has a store id, id, so an item
                    // without one still appears with only its count.
                    hashMap.put("count", item.getCount());
                    if (item.getStoreId() != null) {
                        hashMap.put("id", item.getStoreId());
                    }
                    list.add(hashMap);
                }
                // The list is turned into a JSON array string, so Goods reaches the server as
                // text; the same string is built a second time for the log line.
                params.put("Goods", new Gson().toJson(list));
                Logger.Companion.log(new Gson().toJson(list));
            }

            return params;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    public SettlementRequest setItems(List<StoreItem> items) {
        this.items = items;
        return this;
    }

    public SettlementRequest setAddress(Address address) {
        this.address = address;
        return this;
    }

    public SettlementRequest setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
