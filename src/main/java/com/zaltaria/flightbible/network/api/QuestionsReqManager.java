/*
 * Builds paged, filtered requests for the question list and keeps the current page number. The
 * setters only store filter values in fields. The anonymous RequestInfo reads those fields each
 * time it builds parameters, so filters must be set before reset or nextPage calls execute. The
 * ModelCallback registered in the constructor moves the page counter back when a page fails, so a
 * failed nextPage leaves getPage where it was. Responses are mapped by Gson annotations onto
 * QuestionsModel and its list of QuestionItem entries.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Metadata
public final class QuestionsReqManager extends BaseApiRequest<QuestionsReqManager.QuestionsModel> {
    public QuestionsReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Field initializers run after super returns and before this line, so requestSpec and
        // responseHandler are already built when they are handed to the base class here.
        setRequestInfo(this.requestSpec);
        setRequestListener(this.responseHandler);
    }

    /**
     * Returns true only while the most recent setStatus call passed 1. Setting any other status
     * turns it off again.
     */
    @Override
    public boolean usesCache() {
        return this.statusIsOne;
    }

    /**
     * Counts from 1. nextPage, reset and setPage change it, and the response handler steps it back
     * on failure.
     */
    private int page = 1;
    private String labelId;
    /**
     * For elite and status, zero or a negative value means no filter, because getParams only sends
     * them when they are above 0.
     */
    private int elite;
    private int status;
    private String search;
    /**
     * Derived in setStatus and never set directly, so it always matches whether status equals 1.
     */
    private boolean statusIsOne;

    /**
     * Built once, but getParams reads the outer fields on every call, so later setter calls change
     * the next request.
     */
    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/flyexam/questions";
        }

        @Override
        public Map<String, Object> getParams() {
            // Example: with page 2, elite 1, status 0 and no label or search, the result is {page:
            // "2", iselite: "1"}. Numbers are sent as strings.
            Map<String, Object> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            CharSequence labelText = labelId;
            // A null or empty label leaves the labelid key out entirely instead of sending an
            // empty value.
            if (!(labelText == null || labelText.length() == 0)) {
                params.put("labelid", labelId);
            }
            if (elite > 0) {
                params.put("iselite", String.valueOf(elite));
            }
            if (status > 0) {
                params.put("status", String.valueOf(status));
            }
            CharSequence searchText = search;
            // Search text follows the same rule as the label: it is sent only when non-empty.
            if (!(searchText == null || searchText.length() == 0)) {
                params.put("search", search);
            }
            return params;
        }
    };

    private final ModelCallback responseHandler = new ModelCallback() {
        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }

        // A response that is not successful is handled as a failure.
        @Override
        public void onSuccess(IResponseModel response) {
            if (!Intrinsics.areEqual(response.getSuccess(), true)) this.onFailure(response);
        }

        // Step back from the page that failed to load.
        @Override
        public void onFailure(IResponseModel response) {
            if (page > 1) page--;
        }
    };

    public final void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * Returns this so filters can be chained, for example setElite(1).setStatus(1). No request is
     * sent until reset or nextPage.
     */
    public final QuestionsReqManager setElite(int elite) {
        this.elite = elite;
        return this;
    }

    public final QuestionsReqManager setStatus(int status) {
        this.status = status;
        this.statusIsOne = (status == 1);
        return this;
    }

    public final QuestionsReqManager setSearch(String search) {
        this.search = search;
        return this;
    }

    /**
     * Unlike reset and nextPage, this only stores the number and sends nothing.
     */
    public final  void setPage(int pageNumber) {
        this.page = pageNumber;
    }

    public final int getPage() {
        return this.page;
    }

    /**
     * Goes back to the first page and requests it with whatever filters are currently set.
     */
    public final void reset() {
        this.page = 1;
        execute();
    }

    /**
     * Example: from page 3 this requests page 4. If page 4 fails, onFailure returns the counter to
     * 3.
     */
    public final void nextPage() {
        this.page += 1;
        execute();
    }

    @Metadata
    public static final class QuestionsModel extends IResponseModel {
        @SerializedName("Data")
        private List<? extends QuestionItem> data;

        public final List<QuestionItem> getData() {
            // Returns the deserialized list typed as List<QuestionItem>. It is null when the
            // response carried no Data key.
            return (List<QuestionItem>)this.data;
        }

        public final void setData(List<? extends QuestionItem> data) {
            this.data = data;
        }

        @Metadata
        public static class QuestionItem {

            @SerializedName("Questionid")
            private String questionId = null;

            @SerializedName("Name")
            private String name = null;

            @SerializedName("IsMember")
            private String isMember = "0";

            @SerializedName("CloudHeadimg")
            private String avatarUrl = null;

            @SerializedName("CreateTime")
            private String createTime = null;

            @SerializedName("Title")
            private String title = null;

            @SerializedName("Content")
            private String content = null;

            @SerializedName("Cloudimg")
            private List<String> images = null;

            @SerializedName("BestAnswer")
            private String bestAnswer = null;

            @SerializedName("IsElite")
            private String isElite = "0";

            @SerializedName("Status")
            private String status = "0";

            @SerializedName("Answers")
            private String answers = "0";

            @SerializedName("Answerid")
            private String answerId = "0";

            @SerializedName("Uid")
            private String uid = "0";

            @SerializedName("ShareURL")
            private String shareUrl = null;

            /**
             * Labels reuse the tag model from TagReqManager instead of defining a separate label
             * type here.
             */
            @SerializedName("Labels")
            private List<TagReqManager.MPRModel.TagLabel> labels = null;

            public final String getQuestionId() {
                return this.questionId;
            }

            public final String getName() {
                return this.name;
            }

            public final String isMember() {
                return this.isMember;
            }

            public final String getAvatarUrl() {
                return this.avatarUrl;
            }

            public final String getCreateTime() {
                return this.createTime;
            }

            public final String getTitle() {
                return this.title;
            }

            public final String getContent() {
                return this.content;
            }

            public final String getBestAnswer() {
                return this.bestAnswer;
            }

            public final String getStatus() {
                return this.status;
            }

            public final String getAnswers() {
                return this.answers;
            }

            public final String getShareUrl() {
                return this.shareUrl;
            }

            public final List<String> getImages() {
                return this.images;
            }

            public final List<TagReqManager.MPRModel.TagLabel> getLabels() {
                return this.labels;
            }

            public final String getAnswerId() {
                return this.answerId;
            }

            public final String getUid() {
                return this.uid;
            }
        }
    }
}
