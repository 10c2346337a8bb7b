/*
 * Requests the signed-in user's "mine" summary and defines the shape of its reply. The manager
 * gives the base class a MineRequest, which takes the user id and session from UserManager at
 * request time, so the manager has no setters of its own. The reply is parsed into MineModel,
 * whose "Data" object is a MineInfo that may hold a nested FaceVerify. Neither payload class uses
 * SerializedName, so each JSON key must equal a field name exactly, including case, and @Keep
 * keeps those names through code shrinking.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

public final class MineReqManager extends BaseApiRequest<MineReqManager.MineModel> {

    /**
     * One MineRequest per manager; its params are rebuilt on every getParams call, so a later
     * login or session change is picked up without a new manager.
     */
    private final MineRequest request = new MineRequest();

    public MineReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    /**
     * Top-level reply; getData returns null when the body has no "Data" key.
     */
    public static final class MineModel extends IResponseModel {

        @SerializedName("Data")
        private MineInfo data;

        public final MineInfo getData() {
            return data;
        }

        public final void setData(MineInfo data) {
            this.data = data;
        }

        @Keep
        public static final class MineInfo {

            /**
             * Field and type share the name FaceVerify, which Java allows because type names and
             * variable names are kept apart; Gson fills it from the key "FaceVerify" and leaves it
             * null when the key is absent.
             */
            private FaceVerify FaceVerify;
            /**
             * Initialized String fields keep "" or "0" when their key is missing, because Gson can
             * build this class through its no-argument constructor, which runs these initializers.
             * Fields without an initializer stay null or 0.
             */
            private String flynumber = "";
            /**
             * The referee fields are set only when the JSON has them, so callers must allow null.
             */
            private String referee_name;
            private String referee_cloudheadimg;
            private String referee_id;
            /**
             * Flags and counts are plain ints, so a missing key reads as 0 and cannot be told
             * apart from a real 0.
             */
            private int is_member;
            private int identity;
            private int one_num;
            private int two_num;
            private int ticket_count;
            private int verify_status;
            private int base_info;
            /**
             * one_cons, two_cons and my_income are text, not numbers: callers that add or compare
             * them must parse them first, and the "0" default parses cleanly.
             */
            private String one_cons = "0";
            private String two_cons = "0";
            private String my_income = "0";
            /**
             * end_time is a long, so a JSON number beyond int range still fits.
             */
            private long end_time;
            private String qr_code = "";
            private String idnumber = "";
            private String realname = "";
            /**
             * The field named Integer obscures java.lang.Integer inside MineInfo, so a call such
             * as Integer.valueOf written in this class would resolve to this double; write
             * java.lang.Integer in full here. Gson matches the field to the key "Integer".
             */
            private double Integer;
            private String InviteCode = "";
            /**
             * Parent_id, like InviteCode and Integer, starts with a capital, so its JSON key must
             * too.
             */
            private int Parent_id ;

            public final String getReferee_name() {
                return referee_name;
            }

            public final void setReferee_name(String referee_name) {
                this.referee_name = referee_name;
            }

            public final String getReferee_cloudheadimg() {
                return referee_cloudheadimg;
            }

            public final void setReferee_cloudheadimg(String referee_cloudheadimg) {
                this.referee_cloudheadimg = referee_cloudheadimg;
            }

            public final String getReferee_id() {
                return referee_id;
            }

            public final void setReferee_id(String referee_id) {
                this.referee_id = referee_id;
            }

            public final String getFlynumber() {
                return flynumber;
            }

            public final void setFlynumber(String flynumber) {
                this.flynumber = flynumber;
            }

            /**
             * This getter and setter break the usual get/set naming; Gson reads fields, not
             * accessors, so parsing is unaffected.
             */
            public final int is_member() {
                return is_member;
            }

            public final void set_member(int is_member) {
                this.is_member = is_member;
            }

            public final int getIdentity() {
                return identity;
            }

            public final void setIdentity(int identity) {
                this.identity = identity;
            }

            public final int getOne_num() {
                return one_num;
            }

            public final void setOne_num(int one_num) {
                this.one_num = one_num;
            }

            public final int getTwo_num() {
                return two_num;
            }

            public final void setTwo_num(int two_num) {
                this.two_num = two_num;
            }

            public final int getTicket_count() {
                return ticket_count;
            }

            public final void setTicket_count(int ticket_count) {
                this.ticket_count = ticket_count;
            }

            public final int getVerify_status() {
                return verify_status;
            }

            public final void setVerify_status(int verify_status) {
                this.verify_status = verify_status;
            }

            public final int getBase_info() {
                return base_info;
            }

            public final void setBase_info(int base_info) {
                this.base_info = base_info;
            }

            public final String getOne_cons() {
                return one_cons;
            }

            public final void setOne_cons(String one_cons) {
                this.one_cons = one_cons;
            }

            public final String getTwo_cons() {
                return two_cons;
            }

            public final void setTwo_cons(String two_cons) {
                this.two_cons = two_cons;
            }

            public final String getMy_income() {
                return my_income;
            }

            public final void setMy_income(String my_income) {
                this.my_income = my_income;
            }

            public final long getEnd_time() {
                return end_time;
            }

            public final void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

            public final String getQr_code() {
                return qr_code;
            }

            public final void setQr_code(String qr_code) {
                this.qr_code = qr_code;
            }

            public final String getIdnumber() {
                return idnumber;
            }

            public final void setIdnumber(String idnumber) {
                this.idnumber = idnumber;
            }

            public final String getRealname() {
                return realname;
            }

            public final void setRealname(String realname) {
                this.realname = realname;
            }

            /**
             * Returns the raw double, so a whole value such as 120 comes back as 120.0.
             */
            public final double getInteger() {
                return Integer;
            }

            public final void setInteger(double integer) {
                Integer = integer;
            }

            public final String getInviteCode() {
                return InviteCode;
            }

            public final void setInviteCode(String inviteCode) {
                InviteCode = inviteCode;
            }

            public final int getParent_id() {
                return Parent_id;
            }

            public final void setParent_id(int parent_id) {
                Parent_id = parent_id;
            }

            public final FaceVerify getFaceVerify() {
                return FaceVerify;
            }

            public final void setFaceVerify(FaceVerify faceVerify) {
                FaceVerify = faceVerify;
            }

        }

        /**
         * Identity-check record nested under MineInfo's "FaceVerify" key; its keys match the
         * capitalized field names, such as "FaceImageUrl" or "IdCardNumber".
         */
        @Keep
        public static final class FaceVerify {
            /**
             * No field here has an initializer, so missing strings are null and missing numbers
             * are 0.
             */
            private int ID;
            private int Cid;
            private String FaceImageUrl;
            private String BackImageUrl;
            private String FrontImageUrl;
            private String IdCardName;
            private String IdCardNumber;
            private String Sex;
            /**
             * Birth, StartDate and EndDate stay as the server's text; nothing here parses them
             * into dates.
             */
            private String Birth;
            private String Nationality;
            private String Address;
            private String Authority;
            private String StartDate;
            private String EndDate;
            /**
             * CreateTimeLong and UpdateTimeLong are read as plain long values, with no conversion
             * here.
             */
            private long CreateTimeLong;
            private long UpdateTimeLong;

            public final int getID() {
                return ID;
            }

            public final void setID(int ID) {
                this.ID = ID;
            }

            public final int getCid() {
                return Cid;
            }

            public final void setCid(int cid) {
                Cid = cid;
            }

            public final String getFaceImageUrl() {
                return FaceImageUrl;
            }

            public final void setFaceImageUrl(String faceImageUrl) {
                FaceImageUrl = faceImageUrl;
            }

            public final String getBackImageUrl() {
                return BackImageUrl;
            }

            public final void setBackImageUrl(String backImageUrl) {
                BackImageUrl = backImageUrl;
            }

            public final String getFrontImageUrl() {
                return FrontImageUrl;
            }

            public final void setFrontImageUrl(String frontImageUrl) {
                FrontImageUrl = frontImageUrl;
            }

            public final String getIdCardName() {
                return IdCardName;
            }

            public final void setIdCardName(String idCardName) {
                IdCardName = idCardName;
            }

            public final String getIdCardNumber() {
                return IdCardNumber;
            }

            public final void setIdCardNumber(String idCardNumber) {
                IdCardNumber = idCardNumber;
            }

            public final String getSex() {
                return Sex;
            }

            public final void setSex(String sex) {
                Sex = sex;
            }

            public final String getBirth() {
                return Birth;
            }

            public final void setBirth(String birth) {
                Birth = birth;
            }

            public final String getNationality() {
                return Nationality;
            }

            public final void setNationality(String nationality) {
                Nationality = nationality;
            }

            public final String getAddress() {
                return Address;
            }

            public final void setAddress(String address) {
                Address = address;
            }

            public final String getAuthority() {
                return Authority;
            }

            public final void setAuthority(String authority) {
                Authority = authority;
            }

            public final String getStartDate() {
                return StartDate;
            }

            public final void setStartDate(String startDate) {
                StartDate = startDate;
            }

            public final String getEndDate() {
                return EndDate;
            }

            public final void setEndDate(String endDate) {
                EndDate = endDate;
            }

            public final long getCreateTimeLong() {
                return CreateTimeLong;
            }

            public final void setCreateTimeLong(long createTimeLong) {
                CreateTimeLong = createTimeLong;
            }

            public final long getUpdateTimeLong() {
                return UpdateTimeLong;
            }

            public final void setUpdateTimeLong(long updateTimeLong) {
                UpdateTimeLong = updateTimeLong;
            }

        }
    }

}
