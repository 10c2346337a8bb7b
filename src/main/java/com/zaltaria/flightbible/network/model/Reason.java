package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

/**
 * Refund reasons offered on the refund screen.
 */
@Keep
public final class Reason {


    /**
     * One reason, as shown in the list.
     */
    @Keep
    public static final class DataBean {

        private String tx_reson;

        public final String getTx_reson() {
            return tx_reson;
        }

        public final void setTx_reson(String tx_reson) {
            this.tx_reson = tx_reson;
        }
    }
}
