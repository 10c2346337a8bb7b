package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

/**
 * What a receipt QR code holds, as JSON: the wallet address to pay to and the sum ("" = any).
 */
@Keep
public final class QRCodeModle {

    private String sum;
    private String walletAddress;

    public final String getSum() {
        return sum;
    }

    public final void setSum(String sum) {
        this.sum = sum;
    }

    public final String getWalletAddress() {
        return walletAddress;
    }

    public final void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }
}
