/*
 * Carries only the code and message of the release answer.
 */
package com.zaltaria.flightbible.bean;

/**
 * Answer of /index/planeindex/release (network2): code and message.
 */
public class TreasureReleaseBean {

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
}
