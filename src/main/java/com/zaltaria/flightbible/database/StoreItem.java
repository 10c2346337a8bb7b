/*
 * Represents one store product as both a Gson target and a Sugar ORM row. It has no @Table
 * annotation, so Sugar names the table from the class. The constructor starts count at 1, and the
 * static Companion lookup fetches a stored item by its storeId, ignoring letter case.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public final class StoreItem extends SugarRecord implements Serializable {
    /**
     * Comes from JSON "Id" and is kept apart from SugarRecord's own numeric row id; findByStoreId
     * searches this column.
     */
    @SerializedName("Id")
    @Column(name = "storeId")
    private String storeId;
    @SerializedName("Title")
    @Column(name = "title")
    private String title;
    @SerializedName("Pic")
    @Column(name = "pic")
    private String pic;
    @SerializedName("Price")
    @Column(name = "price")
    private String price;
    @SerializedName("ExpressPrice")
    @Column(name = "express_price")
    private float expressPrice;
    /**
     * count and state have no SerializedName, so Gson matches the JSON keys "count" and "state" by
     * field name.
     */
    @Column(name = "commodity_count")
    private int count;
    @Column(name = "state")
    private boolean state;
    /**
     * Shared lookup instance; StoreItemLookup's private constructor keeps it the only one.
     */
    public static final StoreItem.StoreItemLookup Companion = new StoreItem.StoreItemLookup();

    public final String getStoreId() {
        return this.storeId;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPic() {
        return this.pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final float getExpressPrice() {
        return this.expressPrice;
    }

    public final void setExpressPrice(float expressPrice) {
        this.expressPrice = expressPrice;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final boolean getState() {
        return this.state;
    }

    public final void setState(boolean state) {
        this.state = state;
    }

    /**
     * Gson and Sugar both create objects through this constructor, so an item that is given no
     * count keeps 1. A loaded row then takes its commodity_count value.
     */
    public StoreItem() {
        super();
        this.count = 1;
    }

    public static final class StoreItemLookup {
        private StoreItemLookup() {
        }

        /**
         * Returns null for a null id or for no match, and otherwise the first matching row. For
         * example, a stored "AB12" is found by "ab12" because of collate nocase.
         */
        public final StoreItem findByStoreId(String storeId) {
            if(storeId == null) {
                return null;
            } else {
                boolean listEmpty = true;
                // The ? placeholder binds storeId as an argument instead of splicing it into the
                // SQL text.
                List list = StoreItem.find(StoreItem.class, "storeId = ? collate nocase", new String[]{storeId});
                Object found = list;
                // A null result stays counted as empty; an ArrayList result counts as empty only
                // when it has no elements.
                if(list != null) {
                    if(found instanceof String) {
                        listEmpty = ((CharSequence)found).length() == 0;
                    } else if(found instanceof ArrayList) {
                        listEmpty = ((ArrayList)found).isEmpty();
                    } else if(found instanceof HashMap) {
                        listEmpty = ((HashMap)found).isEmpty();
                    } else {
                        listEmpty = false;
                    }
                }

                // An empty match gives null, so CollectionsKt.first never gets an empty list.
                if(listEmpty) {
                    return null;
                } else {
                    // When several rows share a storeId under nocase, the row Sugar returned first
                    // is the one returned.
                    StoreItem result = (StoreItem) kotlin.collections.CollectionsKt.first(list);
                    return result;
                }
            }
        }
    }
}
