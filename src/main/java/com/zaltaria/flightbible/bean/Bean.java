package com.zaltaria.flightbible.bean;

/**
 * Answer of /qufeiapp/Order/newadds (network2): code is a string here (Main2Activity
 * compares it with the phone number), msg is shown to the user.
 */
public class Bean {

    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
