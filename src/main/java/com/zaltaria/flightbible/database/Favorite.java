package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.orm.SugarRecord;
import com.orm.a.a_2;
import com.orm.a.e_2;

@e_2(a = "QUESTION_FAVORITE")
@Keep
public final class Favorite extends SugarRecord {
    /**
     * The question id is the only field stored.
     */
    @a_2(a = "question_id")
    private Integer questionId;

    public final Integer getQuestionId() {
        return this.questionId;
    }

    public final void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
}
