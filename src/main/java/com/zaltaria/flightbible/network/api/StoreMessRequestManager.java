/*
 * Asks "/api/store/getgoodsmess" for the details of a single goods item and reads the reply into
 * SMRModel. Its Data holds one GoodsMessage with a banner list, title, price and detail text. The
 * goods id is stored through a chained setter and read by the RequestInfo each time parameters are
 * built, so it has to be set before execute for the "Id" key to be sent.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreMessRequestManager extends BaseApiRequest<StoreMessRequestManager.SMRModel> {

    /**
     * Sent as "Id" when not null; the map is rebuilt on each send, so whatever value is set at
     * execute time is used.
     */
    private String goodsId;
    private String goodsExtra;

    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/store/getgoodsmess";
        }

        @Override
        public Map<String, Object> getParams() {
            // If goodsId is null the map stays empty and the request goes out with no parameters.
            HashMap<String, Object> map = new HashMap<>();
            if(goodsId!=null)
                map.put("Id",goodsId);


            return map;
        }

    };



    /**
     * Returns this so the id can be set and the request sent in one chain.
     */
    public StoreMessRequestManager setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public StoreMessRequestManager setGoodsExtra(String goodsExtra) {
        this.goodsExtra = goodsExtra;
        return this;
    }

    public StoreMessRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(apiRequest);
    }

    /**
     * Unlike the list replies in this package, Data here is a single object rather than a list,
     * and it stays null when the key is missing.
     */
    public final static class SMRModel extends IResponseModel {
        public final static class GoodsMessage {
            @SerializedName("Banner")
            private List<String> banners;

            @SerializedName("Title")
            private String title;

            @SerializedName("Price")
            private String price;

            @SerializedName("Detail")
            private String detail;

            public List<String> getBanners() {
                return banners;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getDetail() {
                return detail;
            }
        }

        @SerializedName("Data")
        private GoodsMessage data;

        public GoodsMessage getData() {
            return data;
        }

        public void setData(GoodsMessage data) {
            this.data = data;
        }
    }
}
