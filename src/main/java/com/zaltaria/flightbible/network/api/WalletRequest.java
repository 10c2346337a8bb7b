/*
 * Fetches one page of wallet records for a mobile number into MyPacketInfoModel, with caching
 * turned on. The caller picks the page directly through setParams; there is no next-page or reset
 * method. The callback still lowers the page by one after a failed or unsuccessful response when
 * it is above 1, so executing again without setParams asks for the previous page.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.MyPacketInfoModel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class WalletRequest extends BaseApiRequest<MyPacketInfoModel> {
    private String mobile;
    private int page = 1;


    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", String.valueOf(mobile));
            params.put("page", String.valueOf(page));
            return params;
        }

        @Override
        public String getPath() {
            return "/api/duobao/Wallet";
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };


    private final ModelCallback responseHandler = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // For example, setParams with page 3 followed by a response whose success is false
            // leaves the page at 2. Page 1 stays at 1.
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };


    {
        setRequestInfo(request);
        setRequestListener(responseHandler);
    }

    @Override
    public boolean usesCache() {
        return true;
    }

    /**
     * Overwrites both values, and the page given here replaces any rollback made by the callback.
     */
    public final WalletRequest setParams(String mobile, int page) {
        this.mobile = mobile;
        this.page = page;
        return this;
    }

    public WalletRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
