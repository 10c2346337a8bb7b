/*
 * Serializable holder for a ticket response: a status code, a message and one DataBean record with
 * a user id and fourteen coupon text fields, plus a Picket name and number pair. Neither this
 * class nor DataBean declares serialVersionUID, so the JVM derives one from each class's shape.
 * Adding or removing a field therefore makes previously serialized copies unreadable.
 */
package com.zaltaria.flightbible.bean;

import java.io.Serializable;

public class PlaneTicketBean implements Serializable {

    /**
     * Primitive int, so an unset code reads as 0.
     */
    private int code;
    private String message;
    /**
     * Has no accessors here. Picket does not implement Serializable, so serializing this bean
     * succeeds only while this field is null; otherwise NotSerializableException is thrown.
     */
    private Picket picketBean;


    /**
     * Null until setData is called; DataBean is Serializable, so it is written along with this
     * bean.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing PlaneTicketBean; its only
     * constructor takes both values, so there is no no-argument form.
     */
    public static class Picket {
        private String picket_name;
        private String picket_num;

        public Picket(String picket_name, String picket_num) {
            this.picket_name = picket_name;
            this.picket_num = picket_num;
        }

        public String getPicket_name() {
            return picket_name;
        }

        public void setPicket_name(String picket_name) {
            this.picket_name = picket_name;
        }

        public String getPicket_num() {
            return picket_num;
        }

        public void setPicket_num(String picket_num) {
            this.picket_num = picket_num;
        }
    }

    /**
     * Static nested and Serializable on its own, so a DataBean can be created and serialized apart
     * from any PlaneTicketBean.
     */
    public static class DataBean implements Serializable {

        /**
         * id is an int defaulting to 0, while user_id is text defaulting to null.
         */
        private int id;
        private String user_id;
        private String plane_coupon_1;
        private String plane_coupon_2;
        private String plane_coupon_3;
        private String plane_coupon_4;
        private String plane_coupon_5;
        private String plane_coupon_6;
        private String plane_coupon_7;
        private String plane_coupon_8;
        private String plane_coupon_9;
        private String plane_coupon_10;
        private String plane_coupon_11;
        private String plane_coupon_12;
        /**
         * The lettered slot and the public slot follow the twelve numbered ones; all fourteen
         * coupon fields are text and start as null.
         */
        private String plane_coupon_x;
        private String plane_coupon_public;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Each coupon getter returns its own field's text unchanged; there is no indexed access,
         * so code that walks every slot must call each getter by name.
         */
        public String getPlane_coupon_1() {
            return plane_coupon_1;
        }

        public void setPlane_coupon_1(String plane_coupon_1) {
            this.plane_coupon_1 = plane_coupon_1;
        }

        public String getPlane_coupon_2() {
            return plane_coupon_2;
        }

        public void setPlane_coupon_2(String plane_coupon_2) {
            this.plane_coupon_2 = plane_coupon_2;
        }

        public String getPlane_coupon_3() {
            return plane_coupon_3;
        }

        public void setPlane_coupon_3(String plane_coupon_3) {
            this.plane_coupon_3 = plane_coupon_3;
        }

        public String getPlane_coupon_4() {
            return plane_coupon_4;
        }

        public void setPlane_coupon_4(String plane_coupon_4) {
            this.plane_coupon_4 = plane_coupon_4;
        }

        public String getPlane_coupon_5() {
            return plane_coupon_5;
        }

        public void setPlane_coupon_5(String plane_coupon_5) {
            this.plane_coupon_5 = plane_coupon_5;
        }

        public String getPlane_coupon_6() {
            return plane_coupon_6;
        }

        public void setPlane_coupon_6(String plane_coupon_6) {
            this.plane_coupon_6 = plane_coupon_6;
        }

        public String getPlane_coupon_7() {
            return plane_coupon_7;
        }

        public void setPlane_coupon_7(String plane_coupon_7) {
            this.plane_coupon_7 = plane_coupon_7;
        }

        public String getPlane_coupon_8() {
            return plane_coupon_8;
        }

        public void setPlane_coupon_8(String plane_coupon_8) {
            this.plane_coupon_8 = plane_coupon_8;
        }

        public String getPlane_coupon_9() {
            return plane_coupon_9;
        }

        public void setPlane_coupon_9(String plane_coupon_9) {
            this.plane_coupon_9 = plane_coupon_9;
        }

        public String getPlane_coupon_10() {
            return plane_coupon_10;
        }

        public void setPlane_coupon_10(String plane_coupon_10) {
            this.plane_coupon_10 = plane_coupon_10;
        }

        public String getPlane_coupon_11() {
            return plane_coupon_11;
        }

        public void setPlane_coupon_11(String plane_coupon_11) {
            this.plane_coupon_11 = plane_coupon_11;
        }

        public String getPlane_coupon_12() {
            return plane_coupon_12;
        }

        public void setPlane_coupon_12(String plane_coupon_12) {
            this.plane_coupon_12 = plane_coupon_12;
        }

        /**
         * The accessors for plane_coupon_public come before those for plane_coupon_x, the reverse
         * of the field order; the order has no effect on behavior.
         */
        public String getPlane_coupon_public() {
            return plane_coupon_public;
        }

        public void setPlane_coupon_public(String plane_coupon_public) {
            this.plane_coupon_public = plane_coupon_public;
        }

        public String getPlane_coupon_x() {
            return plane_coupon_x;
        }

        /**
         * The last setter; like the others it stores the value without checks.
         */
        public void setPlane_coupon_x(String plane_coupon_x) {
            this.plane_coupon_x = plane_coupon_x;
        }
    }
}
