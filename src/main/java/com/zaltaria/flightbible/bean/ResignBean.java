package com.zaltaria.flightbible.bean;

/**
 * Answer of /index/Login/register and /index/Login/repassword (network2): 201 means done,
 * message is shown either way.
 */
public class ResignBean {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResignBean{code=" + code + ", message='" + message + "'}";
    }
}
