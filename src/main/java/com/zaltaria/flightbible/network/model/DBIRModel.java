/*
 * Models a response whose Data object groups several content lists: banner entries, plus four
 * lists of entries that carry titles, pictures and counters (list, mainListFirst, recommendList,
 * newList). Every class implements Serializable, so a parsed response can be passed whole through
 * Java serialization. Each class is @Keep, so shrinking does not rename the fields that the JSON
 * keys must match. No class here has a setter, so the whole graph is filled by field-level
 * deserialization. The four list entry classes share the same fifteen fields, yet each is a
 * distinct type.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole object graph, so every nested object must be serializable
 * too, including whatever values end up in the Object-typed Banner and Type fields.
 */
@ApiMarker
@Keep
public final class DBIRModel extends IResponseModel implements Serializable {

    /**
     * Null when the response has no Data object; with no setter, it is assigned only by field
     * access such as Gson's reflection.
     */
    private DataBean Data;

    public final DataBean getData() {
        return this.Data;
    }

    @ApiMarker
    @Keep
    public static final class DataBean implements Serializable {
        /**
         * Each list is null when its key is absent and empty when the array is empty, so callers
         * should handle both before iterating.
         */
        private List<BannerBean> banner;
        private List<ListBean> list;
        /**
         * These field names are camelCase (mainListFirst) while the entry classes use capitalised
         * names, and the JSON keys must follow each exactly as written.
         */
        private List<MainListFirstBean> mainListFirst;
        private List<RecommendListBean> recommendList;
        private List<NewListBean> newList;

        public final List<BannerBean> getBanner() {
            return this.banner;
        }

        public final List<ListBean> getList() {
            return this.list;
        }

        public final List<MainListFirstBean> getMainListFirst() {
            return this.mainListFirst;
        }

        public final List<RecommendListBean> getRecommendList() {
            return this.recommendList;
        }

        public final List<NewListBean> getNewList() {
            return this.newList;
        }

        /**
         * One banner entry. Every value except Jump and Type is a String, Sort and CityId
         * included, so ordering by Sort needs numeric parsing: as strings, "10" sorts before "9".
         */
        @ApiMarker
        @Keep
        public static final class BannerBean implements Serializable {
            private String BannerId;
            private String CityId;
            private String ImgType;
            private String ImgUrl;
            /**
             * Jump is a list of strings and is null when absent; its elements are not interpreted
             * here.
             */
            private List<String> Jump;
            private String Sort;
            private String Status;
            private String Target;
            /**
             * Declared as Object, so its runtime class depends on the JSON: Gson yields a Double
             * for a number, a String for text or a map for an object, so callers must check with
             * instanceof.
             */
            private Object Type;

            public final String getBannerId() {
                return this.BannerId;
            }

            public final String getImgUrl() {
                return this.ImgUrl;
            }

            public final String getImgType() {
                return this.ImgType;
            }

            public final String getStatus() {
                return this.Status;
            }

            public final String getSort() {
                return this.Sort;
            }

            /**
             * Returns the raw Object, so casting it without an instanceof check throws
             * ClassCastException when the response sends a different JSON type.
             */
            public final Object getType() {
                return this.Type;
            }

            public final String getCityId() {
                return this.CityId;
            }

            public final String getTarget() {
                return this.Target;
            }

            public final List<String> getJump() {
                return this.Jump;
            }
        }

        /**
         * Entry type for the list key. MainListFirstBean, RecommendListBean and NewListBean below
         * repeat these exact fields, so a field added here must be copied into all four for every
         * list to carry it.
         */
        @ApiMarker
        @Keep
        public static final class ListBean implements Serializable {
            private String AdminId;
            /**
             * Banner is an Object for the same reason as BannerBean's Type, and it must hold a
             * serializable value if the response is serialized.
             */
            private Object Banner;
            private String Crop;
            /**
             * Ctime and Utime stay unparsed Strings in every entry class.
             */
            private String Ctime;
            private String Id;
            private String Kinds;
            private String Pic;
            private String PicForList;
            private String Recommend;
            /**
             * Views and Shares are Strings, not numbers, so counts must be parsed before
             * arithmetic, and they are null when absent.
             */
            private String Shares;
            private String Status;
            private String Utime;
            private String Views;
            private String MainTitle;
            private String SubTitle;

            public final String getId() {
                return this.Id;
            }

            public final String getMainTitle() {
                return this.MainTitle;
            }

            public final String getSubTitle() {
                return this.SubTitle;
            }

            public final String getPic() {
                return this.Pic;
            }

            public final String getPicForList() {
                return this.PicForList;
            }

            public final String getCrop() {
                return this.Crop;
            }

            public final Object getBanner() {
                return this.Banner;
            }

            public final String getViews() {
                return this.Views;
            }

            public final String getShares() {
                return this.Shares;
            }

            public final String getStatus() {
                return this.Status;
            }

            public final String getAdminId() {
                return this.AdminId;
            }

            public final String getCtime() {
                return this.Ctime;
            }

            public final String getUtime() {
                return this.Utime;
            }

            public final String getKinds() {
                return this.Kinds;
            }

            public final String getRecommend() {
                return this.Recommend;
            }
        }

        /**
         * Has the same fields and getters as ListBean and is used for the mainListFirst key;
         * because it is a separate type, its instances cannot go into a List<ListBean>.
         */
        @ApiMarker
        @Keep
        public static final class MainListFirstBean implements Serializable {
            private String AdminId;
            private Object Banner;
            private String Crop;
            private String Ctime;
            private String Id;
            private String Kinds;
            private String Pic;
            private String PicForList;
            private String Recommend;
            private String Shares;
            private String Status;
            private String Utime;
            private String Views;
            private String MainTitle;
            private String SubTitle;

            public final String getId() {
                return this.Id;
            }

            public final String getMainTitle() {
                return this.MainTitle;
            }

            public final String getSubTitle() {
                return this.SubTitle;
            }

            public final String getPic() {
                return this.Pic;
            }

            public final String getPicForList() {
                return this.PicForList;
            }

            public final String getCrop() {
                return this.Crop;
            }

            public final Object getBanner() {
                return this.Banner;
            }

            public final String getViews() {
                return this.Views;
            }

            public final String getShares() {
                return this.Shares;
            }

            public final String getStatus() {
                return this.Status;
            }

            public final String getAdminId() {
                return this.AdminId;
            }

            public final String getCtime() {
                return this.Ctime;
            }

            public final String getUtime() {
                return this.Utime;
            }

            public final String getKinds() {
                return this.Kinds;
            }

            public final String getRecommend() {
                return this.Recommend;
            }
        }

        /**
         * Has the same shape as ListBean but is bound to recommendList, so code that renders it
         * needs its own overload or a copy step.
         */
        @ApiMarker
        @Keep
        public static final class RecommendListBean implements Serializable {
            private String AdminId;
            private Object Banner;
            private String Crop;
            private String Ctime;
            private String Id;
            private String Kinds;
            private String Pic;
            private String PicForList;
            private String Recommend;
            private String Shares;
            private String Status;
            private String Utime;
            private String Views;
            private String MainTitle;
            private String SubTitle;

            public final String getId() {
                return this.Id;
            }

            public final String getMainTitle() {
                return this.MainTitle;
            }

            public final String getSubTitle() {
                return this.SubTitle;
            }

            public final String getPic() {
                return this.Pic;
            }

            public final String getPicForList() {
                return this.PicForList;
            }

            public final String getCrop() {
                return this.Crop;
            }

            public final Object getBanner() {
                return this.Banner;
            }

            public final String getViews() {
                return this.Views;
            }

            public final String getShares() {
                return this.Shares;
            }

            public final String getStatus() {
                return this.Status;
            }

            public final String getAdminId() {
                return this.AdminId;
            }

            public final String getCtime() {
                return this.Ctime;
            }

            public final String getUtime() {
                return this.Utime;
            }

            public final String getKinds() {
                return this.Kinds;
            }

            public final String getRecommend() {
                return this.Recommend;
            }
        }

        /**
         * The fourth copy of the entry shape, bound to newList; Java generics are invariant, so a
         * List<NewListBean> is not a List<ListBean> either.
         */
        @ApiMarker
        @Keep
        public static final class NewListBean implements Serializable {
            private String AdminId;
            private Object Banner;
            private String Crop;
            private String Ctime;
            private String Id;
            private String Kinds;
            private String Pic;
            private String PicForList;
            private String Recommend;
            private String Shares;
            private String Status;
            private String Utime;
            private String Views;
            private String MainTitle;
            private String SubTitle;

            public final String getId() {
                return this.Id;
            }

            public final String getMainTitle() {
                return this.MainTitle;
            }

            public final String getSubTitle() {
                return this.SubTitle;
            }

            public final String getPic() {
                return this.Pic;
            }

            public final String getPicForList() {
                return this.PicForList;
            }

            public final String getCrop() {
                return this.Crop;
            }

            public final Object getBanner() {
                return this.Banner;
            }

            public final String getViews() {
                return this.Views;
            }

            public final String getShares() {
                return this.Shares;
            }

            public final String getStatus() {
                return this.Status;
            }

            public final String getAdminId() {
                return this.AdminId;
            }

            public final String getCtime() {
                return this.Ctime;
            }

            public final String getUtime() {
                return this.Utime;
            }

            /**
             * Kinds is returned as sent, with no splitting or lookup here.
             */
            public final String getKinds() {
                return this.Kinds;
            }

            /**
             * Recommend is a String like Status, so callers compare its text rather than a
             * boolean.
             */
            public final String getRecommend() {
                return this.Recommend;
            }
        }
    }
}
