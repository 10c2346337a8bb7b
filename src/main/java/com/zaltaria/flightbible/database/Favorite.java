/*
 * Stores one question id per row of the QUESTION_FAVORITE table through Sugar ORM, while
 * SugarRecord keeps the row's own id separately.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "QUESTION_FAVORITE")
@Keep
public final class Favorite extends SugarRecord {
    @Column(name = "question_id")
    private Integer questionId;

    public final Integer getQuestionId() {
        return this.questionId;
    }

    public final void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
}
