package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.a.a_2;
import com.orm.a.e_2;

/**
 * JSON keys are matched by SerializedName; renaming them breaks parsing of server data.
 */
@e_2(a = "ATTRIBUTE")
@Keep
public final class Attribute extends SugarRecord {
    /**
     * JSON "Id" goes to questionId, kept apart from the record's own row id.
     */
    @SerializedName("Id")
    @a_2(a = "question_id")
    private Integer questionId;
    @SerializedName("AttDicStatus")
    @a_2(a = "att_dic_status")
    private Integer attDicStatus;
    @SerializedName("Name")
    @a_2(a = "name")
    private String name;

    public final Integer getQuestionId() {
        return this.questionId;
    }

    public final void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public final Integer getAttDicStatus() {
        return this.attDicStatus;
    }

    public final void setAttDicStatus(Integer attDicStatus) {
        this.attDicStatus = attDicStatus;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
