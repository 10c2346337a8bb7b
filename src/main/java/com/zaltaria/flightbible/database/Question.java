/*
 * Describes one question as both a Gson target and a Sugar ORM row in the QUESTION table. Most
 * fields are filled from the JSON keys named in SerializedName and stored in the matching column.
 * answered, optionIndex and isCorrect carry no SerializedName and start at fixed defaults until
 * set. Boxed fields stay null when a JSON key is absent, so readers must check them before
 * unboxing.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "QUESTION")
@Keep
public final class Question extends SugarRecord {
    /**
     * Comes from JSON "Id" and is stored apart from the row id that SugarRecord keeps, so
     * getQuestionId and Sugar's getId return different values.
     */
    @SerializedName("Id")
    @Column(name = "question_id")
    private Integer questionId;
    @SerializedName("Content")
    @Column(name = "content")
    private String content;
    @SerializedName("Analysis")
    @Column(name = "analysis")
    private String analysis;
    @SerializedName("QuesNum")
    @Column(name = "ques_num")
    private String questionNum;
    @SerializedName("RightKey")
    @Column(name = "right_key")
    private Integer rightKey;
    @SerializedName("Status")
    @Column(name = "status")
    private Integer status;
    /**
     * These four flags are Integer rather than boolean, and their getters, though named like
     * boolean getters, return that Integer.
     */
    @SerializedName("IsFixedWing")
    @Column(name = "is_fixed_wing")
    private Integer isFixedWing;
    @SerializedName("IsHelicopter")
    @Column(name = "is_helicopter")
    private Integer isHelicopter;
    @SerializedName("IsPublic")
    @Column(name = "is_public")
    private Integer isPublic;
    @SerializedName("IsPrivate")
    @Column(name = "is_private")
    private Integer isPrivate;
    @SerializedName("Type")
    @Column(name = "type")
    private String type;
    @SerializedName("ProfessionLevel")
    @Column(name = "profession_level")
    private Integer professionLevel;
    @SerializedName("Ctime")
    @Column(name = "c_time")
    private Integer ctime;
    @SerializedName("Utime")
    @Column(name = "u_time")
    private Integer utime;
    @SerializedName("TestPoint")
    @Column(name = "test_point")
    private String testPoint;
    @SerializedName("QkStatus")
    @Column(name = "qk_status")
    private Integer qkStatus;
    @SerializedName("QkContent")
    @Column(name = "qk_content")
    private String qkContent;
    /**
     * Gson matches these three fields by field name because they have no SerializedName. answered
     * is a primitive that starts at 0 and is never null.
     */
    @Column(name = "answered")
    private int answered;
    /**
     * Starts at -1 through the implicit no-argument constructor, which Gson and Sugar both use. A
     * new question reads -1 until setOptionIndex runs, and a loaded row takes the stored column
     * value.
     */
    @Column(name = "optionIndex")
    private int optionIndex = -1;
    /**
     * Starts at -1 like optionIndex; its getter, named isCorrect, returns this int, not a boolean.
     */
    @Column(name = "is_correct")
    private int isCorrect = -1;

    public final Integer getQuestionId() {
        return this.questionId;
    }

    public final void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getAnalysis() {
        return this.analysis;
    }

    public final void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public final String getQuestionNum() {
        return this.questionNum;
    }

    public final void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public final Integer getRightKey() {
        return this.rightKey;
    }

    public final void setRightKey(Integer rightKey) {
        this.rightKey = rightKey;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the raw Integer; assigning it to an int or a boolean unboxes it and throws
     * NullPointerException when the JSON had no IsFixedWing.
     */
    public final Integer isFixedWing() {
        return this.isFixedWing;
    }

    public final void setFixedWing(Integer isFixedWing) {
        this.isFixedWing = isFixedWing;
    }

    public final Integer isHelicopter() {
        return this.isHelicopter;
    }

    public final void setHelicopter(Integer isHelicopter) {
        this.isHelicopter = isHelicopter;
    }

    public final Integer isPublic() {
        return this.isPublic;
    }

    public final void setPublic(Integer isPublic) {
        this.isPublic = isPublic;
    }

    public final Integer isPrivate() {
        return this.isPrivate;
    }

    public final void setPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final Integer getProfessionLevel() {
        return this.professionLevel;
    }

    public final void setProfessionLevel(Integer professionLevel) {
        this.professionLevel = professionLevel;
    }

    public final Integer getCtime() {
        return this.ctime;
    }

    public final void setCtime(Integer ctime) {
        this.ctime = ctime;
    }

    public final Integer getUtime() {
        return this.utime;
    }

    public final void setUtime(Integer utime) {
        this.utime = utime;
    }

    public final String getTestPoint() {
        return this.testPoint;
    }

    public final void setTestPoint(String testPoint) {
        this.testPoint = testPoint;
    }

    public final Integer getQkStatus() {
        return this.qkStatus;
    }

    public final void setQkStatus(Integer qkStatus) {
        this.qkStatus = qkStatus;
    }

    public final String getQkContent() {
        return this.qkContent;
    }

    public final void setQkContent(String qkContent) {
        this.qkContent = qkContent;
    }

    public final int getAnswered() {
        return this.answered;
    }

    /**
     * Setters change only the in-memory object; the stored column changes only after save() is
     * called on this record.
     */
    public final void setAnswered(int answered) {
        this.answered = answered;
    }

    public final int getOptionIndex() {
        return this.optionIndex;
    }

    public final void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public final int isCorrect() {
        return this.isCorrect;
    }

    public final void setCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
