/*
 * Describes a user profile record whose every field is mapped from a fixed JSON key through
 * @SerializedName. Each field is read through a final getter and none has a setter, so values come
 * only from deserialization. The class is not final and does not extend IResponseModel, so other
 * models can extend it or embed it. The nested TaskStatusBean is one task record held under the
 * TaskStatus key, and unlike the outer fields its keys come from its field names.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import com.google.gson.annotations.SerializedName;

@ApiMarker
public class BaseUserModel {

    /**
     * The annotation strings, not the field names, are the wire keys, and they mix casing styles
     * (ID, CloudHeadimg, ticket_count), so copy each one exactly when adding or renaming a field.
     */
    @SerializedName("ID")
    private String id;
    @SerializedName("CustomerID")
    private String customerId;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("LoginID")
    private String loginId;
    @SerializedName("LoginType")
    private String loginType;
    @SerializedName("Status")
    private String status;
    @SerializedName("Commend")
    private String commend;
    @SerializedName("Name")
    private String name;
    @SerializedName("Sex")
    private String sex;
    @SerializedName("CloudHeadimg")
    private String cloudHeadimg;
    @SerializedName("BackGroundimg")
    private String backgroundImg;
    @SerializedName("RealName")
    private String realName;
    @SerializedName("IDNumber")
    private String idNumber;
    @SerializedName("Mobile")
    private String mobile;
    /**
     * These int fields stay 0 when their key is absent, so a sent 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("IsMember")
    private int isMember;
    @SerializedName("ticket_count")
    private int ticketCount;
    @SerializedName("Unionid")
    private String unionid;
    @SerializedName("Identification")
    private int identification;
    @SerializedName("CompanyVerifyStatus")
    private int companyVerifyStatus;
    /**
     * Null whenever the response omits TaskStatus, so callers must check it before reading the
     * nested bean.
     */
    @SerializedName("TaskStatus")
    private TaskStatusBean taskStatus;
    /**
     * Set to an empty string at construction, so getFlyNumber is non-null when the key is absent,
     * though an explicit JSON null still overwrites it.
     */
    @SerializedName("FlyNumber")
    private String flyNumber = "";


    @SerializedName("EasemobPassword")
    private String easemobPassword;

    /**
     * Getters are final and there are no setters, so a subclass can neither change how a field is
     * read nor assign it.
     */
    public final String getId() {
        return id;
    }

    public final String getCustomerId() {
        return customerId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getLoginId() {
        return loginId;
    }

    public final String getLoginType() {
        return loginType;
    }

    public final String getStatus() {
        return status;
    }

    public final String getCommend() {
        return commend;
    }

    public final String getName() {
        return name;
    }

    public final String getSex() {
        return sex;
    }

    public final String getCloudHeadimg() {
        return cloudHeadimg;
    }

    public final String getBackgroundImg() {
        return backgroundImg;
    }

    public final String getRealName() {
        return realName;
    }

    public final String getIdNumber() {
        return idNumber;
    }

    public final String getMobile() {
        return mobile;
    }

    public final int getIsMember() {
        return isMember;
    }

    public final int getTicketCount() {
        return ticketCount;
    }

    public final String getUnionid() {
        return unionid;
    }

    public final String getFlyNumber() {
        return flyNumber;
    }


    public final int getIdentification() {
        return identification;
    }

    public final int getCompanyVerifyStatus() {
        return companyVerifyStatus;
    }

    public final TaskStatusBean getTaskStatus() {
        return taskStatus;
    }

    public final String getEasemobPassword() {
        return easemobPassword;
    }

    @ApiMarker
    @Keep
    public static final class TaskStatusBean {

        private int Id;
        private String Title;
        private String Type;
        private String Category;
        /**
         * Coin and Total are Strings while Id and Status are ints, so numeric use of Coin or Total
         * needs parsing by the caller.
         */
        private String Coin;
        private int Status;
        private String Total;
        private String Action;

        /**
         * Accessor names carry a fixed suffix and must be called exactly as written; Gson reads
         * fields directly, so renaming these methods does not change the JSON mapping.
         */
        public final int getId$FeiXingShenQi_v1_9_9_release() {
            return Id;
        }

        public final void setId$FeiXingShenQi_v1_9_9_release(int i) {
            Id = i;
        }

        public final String getTitle$FeiXingShenQi_v1_9_9_release() {
            return Title;
        }

        public final void setTitle$FeiXingShenQi_v1_9_9_release(String str) {
            Title = str;
        }

        public final String getType$FeiXingShenQi_v1_9_9_release() {
            return Type;
        }

        public final void setType$FeiXingShenQi_v1_9_9_release(String str) {
            Type = str;
        }

        public final String getCategory$FeiXingShenQi_v1_9_9_release() {
            return Category;
        }

        public final void setCategory$FeiXingShenQi_v1_9_9_release(String str) {
            Category = str;
        }

        public final String getCoin$FeiXingShenQi_v1_9_9_release() {
            return Coin;
        }

        public final void setCoin$FeiXingShenQi_v1_9_9_release(String str) {
            Coin = str;
        }

        public final int getStatus$FeiXingShenQi_v1_9_9_release() {
            return Status;
        }

        public final void setStatus$FeiXingShenQi_v1_9_9_release(int i) {
            Status = i;
        }

        public final String getTotal$FeiXingShenQi_v1_9_9_release() {
            return Total;
        }

        public final void setTotal$FeiXingShenQi_v1_9_9_release(String str) {
            Total = str;
        }

        public final String getAction$FeiXingShenQi_v1_9_9_release() {
            return Action;
        }

        public final void setAction$FeiXingShenQi_v1_9_9_release(String str) {
            Action = str;
        }
    }
}
