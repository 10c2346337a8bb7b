/*
 * Holds what one cell of the store grid shows, all as Strings.
 */
package com.zaltaria.flightbible.bean;

/**
 * One recommended good of the store grid: title, image URL, current and old price.
 */
public class RecommendGoodsBean {

    public String title;
    public String imag;
    /**
     * Prices are Strings, so comparing currentPrice with price needs parsing first.
     */
    public String currentPrice;
    public String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
