/*
 * Runs a practice session on top of AnswerActivity and adds a bottom toolbar. The toolbar has a
 * favorite toggle, a progress label and counts of correct and wrong questions taken from the whole
 * Question table. getUnderToolView must run before onQuestionSelected or onAnswered, because both
 * dereference underTool with !!. Each selection loads the Favorite row for the shown question, and
 * moveToNextQuestion repaints the toggle from that field. onAnswered tallies the session, collects
 * missed questions and, for question types 1 and 2, counts non-VIP answers toward a 50-question
 * limit.
 */
package com.zaltaria.flightbible.activity

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.orm.SugarRecord
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.database.Favorite
import com.zaltaria.flightbible.database.Question
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.ExamDialog
import com.zaltaria.flightbible.view.JoinVIPDialog

/**
 * 功能：顺序练习、随机练习、错题练习
 */
class GeneralAnswerActivity : AnswerActivity() {

    /**
     * Favorite row for the question on screen, or null when it is not saved; it is reset on every
     * selection and flipped by the favorite button.
     */
    private var favorite: Favorite? = null
    private var underTool: View? = null
    /**
     * Tallies for this activity only, shown in the back-press summary, unlike the toolbar counts,
     * which span every stored question.
     */
    private var answeredCount: Int = 0
    private var correctCount: Int = 0
    private var wrongCount: Int = 0
    /**
     * Missed questions in answer order; a question answered wrong twice is added twice.
     */
    private val wrongQuestions: MutableList<Question> = mutableListOf()
    /**
     * Stays false until the retry action is chosen, so back presses before that show the summary
     * instead of leaving.
     */
    private var backAllowed: Boolean = false

    public override fun getUnderToolView(): View {
        underTool = LayoutInflater.from(this).inflate(R.layout.view_general_under_tool, null)

        underTool!!.findViewById<TextView>(R.id.answer_favorite).setOnClickListener {
            // With no questions loaded there is no current questionId to store, so the tap is
            // ignored.
            if (questions.isNullOrEmpty()) {
                return@setOnClickListener
            }

            // A null favorite means the question is not saved, so a row is created; otherwise the
            // existing row is deleted.
            if (favorite == null) {
                favorite = Favorite()
                favorite?.questionId = questions!![currentPosition].questionId
                favorite?.save()
            } else {
                favorite?.delete()
                favorite = null
            }

            moveToNextQuestion()
        }

        // Counts rows whose is_correct is 1 or 0 across the table, so answers from earlier
        // sessions are included.
        underTool!!.findViewById<TextView>(R.id.answer_correct)!!.text = SugarRecord.count<Question>(Question::class.java, "is_correct = ?", arrayOf("1")).toString()
        underTool!!.findViewById<TextView>(R.id.answer_error)!!.text = SugarRecord.count<Question>(Question::class.java, "is_correct = ?", arrayOf("0")).toString()

        return underTool!!
    }

    public override fun onQuestionSelected(position: Int) {
        // Position is zero based: position 2 of 10 questions is shown as 3 and 10, and null
        // questions give a total of 0.
        underTool!!.findViewById<TextView>(R.id.answer_progress).text = String.format(getString(R.string.answer_progress), position + 1, questions?.size ?: 0)

        // Cleared first, so a failed or empty lookup leaves the button unselected.
        favorite = null

        try {
            // A missing question yields id -1, which is queried like any other id.
            val id = questions?.get(position)?.questionId ?: -1
            val find = SugarRecord.find(Favorite::class.java, "question_id = ? collate nocase", *arrayOf(id.toString()))
            if (find.isNotEmpty()) {
                // If several rows share the id, only the first is used.
                favorite = find[0]
            }
        } catch (e: Exception) {
            Logger.error("查询收藏question异常: ${e.message}")
        }

        moveToNextQuestion()
    }

    /**
     * Only refreshes the favorite button; its selected state and label follow whether favorite is
     * null.
     */
    private fun moveToNextQuestion() {
        underTool!!.findViewById<TextView>(R.id.answer_favorite).apply {
            isSelected = favorite != null
            text = if (isSelected) getString(R.string.has_favorite) else getString(R.string.favorite)
        }
    }

    public override fun onAnswered(correct: Boolean, position: Int) {
        answeredCount++

        if (correct) {
            correctCount++
        } else {
            wrongCount++
            wrongQuestions.add(questions!![position])
        }

        underTool!!.findViewById<TextView>(R.id.answer_correct)!!.text = SugarRecord.count<Question>(Question::class.java, "is_correct = ?", arrayOf("1")).toString()
        underTool!!.findViewById<TextView>(R.id.answer_error)!!.text = SugarRecord.count<Question>(Question::class.java, "is_correct = ?", arrayOf("0")).toString()

        // Highlights the counter matching the result, and the posted task clears both highlights
        // 300 ms later.
        underTool!!.findViewById<TextView>(R.id.answer_correct).isSelected = correct
        underTool!!.findViewById<TextView>(R.id.answer_error).isSelected = !correct
        Handler().postDelayed({
            underTool!!.run {
                findViewById<TextView>(R.id.answer_correct).isSelected = false
                findViewById<TextView>(R.id.answer_error).isSelected = false
            }
        }, 300)

        when (questionType) {
            1 -> { // 顺序练习选择题本50道为准
                // Type 1 limits a session: the 50th answer in this activity by a user whose
                // isVip() is at most 0, or with no user, shows the dialog, and so does every
                // answer after it.
                if (answeredCount >= 50 && (UserManager.instance.user?.isVip() ?: 0) <= 0) {
                    showVipDialog()
                }
                questions!![position].questionNum
                // Saves the answered question's number under key_exam_num only when it is a
                // String.
                val questionNum = questions!![position].questionNum
                if (questionNum is String) {
                    AppHelper.prefsEditor?.putString("key_exam_num", questionNum)
                }
                AppHelper.prefsEditor?.apply()
            }
            2 -> {
                if ((UserManager.instance.user?.isVip() ?: 0) <= 0) {
                    // Type 2 limits across sessions: test_done is read, incremented and saved on
                    // each non-VIP answer, so after 49 earlier answers the next one reaches 50.
                    var testDone = AppHelper.prefs?.getInt("test_done", 0) as Int
                    testDone++
                    AppHelper.prefsEditor?.putInt("test_done", testDone)
                    AppHelper.prefsEditor?.apply()

                    if (testDone >= 50) {
                        showVipDialog()
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun showVipDialog() {
        val dialog = JoinVIPDialog.Builder()
                .setPhase("您不是会员，仅限练习50道题目\n开通VIP会员可继续练习！")
                .setFrom("exam_" + if (questionType == 1) "order" else "random")
                .setListener(object : JoinVIPDialog.OnActionListener {
                    override fun onClick(action: Int) {
                        // Both actions end the activity; actionGo waits 500 ms first.
                        if (action == (JoinVIPDialog.Companion).actionGo) {
                            Handler().postDelayed({
                                finish()
                            }, 500)
                        } else if (action == (JoinVIPDialog.Companion).actionClose) {
                            finish()
                        }
                    }
                })
                .build()
        dialog.show(supportFragmentManager, "")
    }

    override fun onBackPressed() {
        if (backAllowed) {
            super.onBackPressed()
        } else {
            // The title uses answeredCount, and the content uses the correct and wrong tallies.
            val title = String.format(getString(R.string.answer_count), answeredCount)
            val content = String.format(getString(R.string.exam_end_content), correctCount, wrongCount)
            val actions = resources.getStringArray(R.array.exercise_actions).toList()
            val dialog = ExamDialog.Builder()
                    .setScore(title)
                    .setContent(content)
                    .setActionTitles(actions)
                    .setListener(object : ExamDialog.OnActionListener {
                        override fun onAction(action: Int) {
                            when (action) {
                                0 -> {
                                    // Switches the list to the missed questions and reselects the
                                    // first, so the progress label and favorite state refresh.
                                    updateQuestions(wrongQuestions)
                                    onQuestionSelected(0)

                                    // After a retry, back leaves without showing the summary
                                    // again.
                                    backAllowed = true
                                }
                                1 -> finish()
                            }
                        }
                    })
                    .build()
            dialog.show(supportFragmentManager, "")
        }
    }
}
