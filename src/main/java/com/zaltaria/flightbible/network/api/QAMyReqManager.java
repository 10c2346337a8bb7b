/*
 * Loads the header profile of the question-and-answer section for one cid. The only parameter is
 * cid, which starts at "0" and is set with setCid before execute. No paging state or callback is
 * added here. The reply parses into PInfoModel, whose ProfileInfo holds the whole profile as
 * strings read from capitalised JSON keys.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class QAMyReqManager extends BaseApiRequest<QAMyReqManager.PInfoModel> {

    /**
     * Sent as it stands; it stays "0" until setCid is called.
     */
    private String cid = "0";

    private final RequestInfo request = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/flyexam/headinfo";
        }

        @Override
        public Map<String, Object> getParams() {
            // Builds an immutable single-entry map at request time, so a setCid made before each
            // execute takes effect.
            return MapsKt.mapOf(TuplesKt.<String, Object>to("cid", cid));
        }

        @Override
        public int getRequestType() {
            return 0;
        }

    };

    public QAMyReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    /**
     * Returns this so setCid can be chained straight into execute.
     */
    public final QAMyReqManager setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public static final class PInfoModel extends IResponseModel {

        /**
         * The whole profile comes from the Data key as one object, not as a list.
         */
        @SerializedName("Data")
        private ProfileInfo data;

        public final ProfileInfo getData() {
            return data;
        }

        public final void setData(ProfileInfo data) {
            this.data = data;
        }

        /**
         * Has getters only; Gson fills every field from the key named in its SerializedName.
         */
        public static class ProfileInfo {

            @SerializedName("Name")
            private String name;

            public final String getName() {
                return name;
            }

            @SerializedName("CloudHeadimg")
            private String headImg;

            public final String getHeadImg() {
                return headImg;
            }

            /**
             * Kept as a string here, while PartnerInfo reads its IsMember key as an int.
             */
            @SerializedName("IsMember")
            private String isMember;

            public final String getIsMember() {
                return isMember;
            }

            /**
             * The three Identified fields are strings taken straight from the reply; nothing here
             * turns them into booleans.
             */
            @SerializedName("IdentifiedFlyer")
            private String identifiedFlyer;

            public final String getIdentifiedFlyer() {
                return identifiedFlyer;
            }

            @SerializedName("IdentifiedTech")
            private String identifiedTech;

            public final String getIdentifiedTech() {
                return identifiedTech;
            }

            @SerializedName("IdentifiedCoach")
            private String identifiedCoach;

            public final String getIdentifiedCoach() {
                return identifiedCoach;
            }

            @SerializedName("Primary")
            private String primary;

            public final String getPrimary() {
                return primary;
            }

            @SerializedName("LoveStudy")
            private String loveStudy;

            public final String getLoveStudy() {
                return loveStudy;
            }

            @SerializedName("FlyingMan")
            private String flyingMan;

            public final String getFlyingMan() {
                return flyingMan;
            }

            @SerializedName("GoldenCoach")
            private String goldenCoach;

            public final String getGoldenCoach() {
                return goldenCoach;
            }

            /**
             * Counts such as Likes, BestAnswers and FlyTime are strings as well, so callers must
             * parse them if they need numbers.
             */
            @SerializedName("Likes")
            private String likes;

            public final String getLikes() {
                return likes;
            }

            @SerializedName("BestAnswers")
            private String bestAnswers;

            public final String getBestAnswers() {
                return bestAnswers;
            }

            /**
             * AuthType is also a raw string; no mapping of its values is done in this class.
             */
            @SerializedName("AuthType")
            private String authType;

            public final String getAuthType() {
                return authType;
            }

            @SerializedName("FlyTime")
            private String flyTime;

            public final String getFlyTime() {
                return flyTime;
            }

            @SerializedName("SelfIntroduction")
            private String selfIntroduction;

            public final String getSelfIntroduction() {
                return selfIntroduction;
            }
        }

    }

}
