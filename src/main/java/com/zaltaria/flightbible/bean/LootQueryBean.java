package com.zaltaria.flightbible.bean;

/**
 * Answer of /index/Flow/lootQuery (network2): 200 or 201 means the draw was won.
 */
public class LootQueryBean {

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
