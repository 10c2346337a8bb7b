/*
 * Holds one attribute record that Gson can fill from JSON keys such as "Id" and "Name" and that
 * Sugar ORM can save in the ATTRIBUTE table. The same object serves as both the parsed response
 * and the stored row.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "ATTRIBUTE")
@Keep
public final class Attribute extends SugarRecord {
    /**
     * JSON "Id" goes to question_id, a column separate from the row id that SugarRecord keeps for
     * itself. The boxed type lets a missing key stay null.
     */
    @SerializedName("Id")
    @Column(name = "question_id")
    private Integer questionId;
    @SerializedName("AttDicStatus")
    @Column(name = "att_dic_status")
    private Integer attDicStatus;
    @SerializedName("Name")
    @Column(name = "name")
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
