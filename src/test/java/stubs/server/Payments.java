package stubs.server;

/**
 * Test-only: what a payment provider's notice would do. The stand-in server never completes a
 * WeChat, Alipay or H5 payment itself; a test does so here.
 */
public final class Payments {
    private Payments() {
    }

    /** Marks a WeChat/Alipay payment order (id as returned in the answer: prepayid / out_trade_no) paid. */
    public static boolean markPaid(State st, String orderId) {
        synchronized (st) {
            State.Pay p = st.pays.get(orderId);
            if (p == null || p.paid) return false;
            st.completePay(p);
            return true;
        }
    }

    /** The buyer paid a won treasure order on the H5 payment page (status 100 -> 101, or 102 when the platform sold it). */
    public static boolean payTreasure(State st, String orderNum) {
        synchronized (st) {
            for (State.TOrder o : st.torders.values()) if (o.orderNum.equals(orderNum) && o.status == 100) { OtherApi.treasurePaid(st, o); return true; }
            return false;
        }
    }

    /** The amount a payment order asks for. */
    public static double amount(State st, String orderId) {
        synchronized (st) {
            return st.pays.get(orderId).amount;
        }
    }
}
