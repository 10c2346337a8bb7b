/*
 * Fetches one question with its answers, page by page. setQuestionId chooses the question, and
 * resetPage or nextPage change the shared page counter and call execute. The anonymous RequestInfo
 * builds the parameters each time and takes the user id from the UserManager singleton, not from a
 * stored field. The installed callback rolls the page back when a request fails or reports no
 * success. The reply parses into QuestionModel; its QuestionDetail and AnswerItem both extend
 * QuestionsReqManager.QuestionsModel.QuestionItem and add collect, answer-list and like fields.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuestionReqManager extends BaseApiRequest<QuestionReqManager.QuestionModel> {

    private int page = 1;
    /**
     * Sent as "0" if setQuestionId is never called.
     */
    private int questionId = 0;

    private final RequestInfo request = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/flyexam/answerlist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("questionid", String.valueOf(questionId));

            // Read at build time, so a login or logout between pages changes the cid of the next
            // request.
            final User user = UserManager.Companion.getInstance().getUser();
            String userId;
            // A missing user and a user with no id both give an empty cid, so the cid key is
            // always present, unlike the optional fields in the partner request.
            if (user == null || (userId = user.getUserId()) == null) {
                userId = "";
            }
            map.put("cid", userId);

            return map;
        }

        @Override
        public int getRequestType() {
            return 0;
        }

    };

    private final ModelCallback callback = new ModelCallback() {

        @Override
        public void onSuccess(IResponseModel response) {
            // An unsuccessful response is handled like a failure
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the increment from nextPage: a failure at page 5 goes back to 4, and page 1
            // stays 1.
            page = (page > 1) ? (page - 1) : page;
        }

        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }
    };

    public QuestionReqManager(Context context,
                              RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        setRequestListener(callback);
    }

    /**
     * Only stores the id; call resetPage afterwards to load the first page of answers for it.
     */
    public final void setQuestionId(int id) {
        this.questionId = id;
    }

    public final int getPage() {
        return page;
    }

    public final void resetPage() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        page++;
        execute();
    }

    public static final class QuestionModel extends IResponseModel {

        @SerializedName("Data")
        private QuestionDetail data;

        public final QuestionDetail getData() {
            return data;
        }

        public final void setData(QuestionDetail data) {
            this.data = data;
        }

        /**
         * Inherits the question fields from QuestionItem and adds the collect flag and the answer
         * list.
         */
        public static final class QuestionDetail extends QuestionsReqManager.QuestionsModel.QuestionItem {

            @SerializedName("IsCollect")
            private String isCollect;

            public final String getIsCollect() {
                return isCollect;
            }

            @SerializedName("Answerlist")
            private List<AnswerItem> answerList;

            public final List<AnswerItem> getAnswerList() {
                return answerList;
            }
        }

        /**
         * Each answer reuses QuestionItem's fields and adds like and unlike counts with their
         * statuses.
         */
        public static final class AnswerItem extends QuestionsReqManager.QuestionsModel.QuestionItem {

            /**
             * All four like fields start as "0" and have setters, so an answer the caller holds
             * can be changed in place.
             */
            @SerializedName("Like")
            private String like = "0";

            @SerializedName("LikeStatus")
            private String likeStatus = "0";

            @SerializedName("Unlike")
            private String unlike = "0";

            @SerializedName("UnlikeStatus")
            private String unlikeStatus = "0";

            @SerializedName("Identification")
            private String identification;

            public final String getLike() {
                return like;
            }

            public final void setLike(String isLike) {
                this.like = isLike;
            }

            public final String getLikeStatus() {
                return likeStatus;
            }

            public final void setLikeStatus(String likeStatus) {
                this.likeStatus = likeStatus;
            }

            public final String getUnlike() {
                return unlike;
            }

            public final void setUnlike(String isUnlike) {
                this.unlike = isUnlike;
            }

            public final String getUnlikeStatus() {
                return unlikeStatus;
            }

            public final void setUnlikeStatus(String unlikeStatus) {
                this.unlikeStatus = unlikeStatus;
            }

            public final String getIdentification() {
                return identification;
            }
        }
    }

}
