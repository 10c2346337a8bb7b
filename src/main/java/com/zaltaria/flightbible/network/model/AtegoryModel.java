/*
 * Holds a response whose "Data" array becomes a list of category items, each pairing a numeric
 * Type with a TypeName. @SerializedName fixes every JSON key, so fields can be renamed but the
 * annotation strings cannot.
 */
package com.zaltaria.flightbible.network.model;

import annotations.ApiMarker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiMarker
public final class AtegoryModel extends IResponseModel {

    @SerializedName("Data")
    private ArrayList<CategoryItem> data;

    public final ArrayList<CategoryItem> getData() {
        return data;
    }

    public final void setData(ArrayList<CategoryItem> arrayList) {
        data = arrayList;
    }

    @ApiMarker
    public static final class CategoryItem {
        /**
         * Starts at 0, so a response without "Type" leaves 0; being an Integer, it can still
         * become null.
         */
        @SerializedName("Type")
        private Integer Type = 0;
        @SerializedName("TypeName")
        private String TypeName;

        public final Integer getType() {
            return Type;
        }

        public final void setType(Integer num) {
            Type = num;
        }

        public final void setTypeName(String str) {
            TypeName = str;
        }

        public final String getTypeName() {
            return TypeName;
        }
    }

}
