/*
 * Pairs a key text with a value text for one row of a configuration list.
 */
package com.zaltaria.flightbible.bean;

/**
 * One key/value row of a good's configuration list.
 */
public class GoodsConfigBean {

    public String keyProp;
    public String value;

    public String getKeyProp() {
        return keyProp;
    }

    public void setKeyProp(String keyProp) {
        this.keyProp = keyProp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The only constructor, so Java gives no no-argument one and each row must be built with both
     * texts.
     */
    public GoodsConfigBean(String keyProp, String value) {
        this.keyProp = keyProp;
        this.value = value;
    }
}
