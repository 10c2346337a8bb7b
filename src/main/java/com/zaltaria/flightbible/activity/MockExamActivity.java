/*
 * Runs a timed mock exam on top of the question flow supplied by AnswerActivity. The base class
 * drives the hooks: getUnderToolView builds a bottom bar with right and wrong counts,
 * onQuestionsShown reads the time limit and starts a one-second Timer, onAnswered tallies answers
 * and collects the wrong questions, and onQuestionsEmpty ends the exam once every question has an
 * answer. CountDownTask ticks on the Timer thread, updates the title on the UI thread and ends the
 * exam at 0:00. Ending the exam, or pressing back, opens an ExamDialog whose actions review the
 * wrong questions, leave, or retry after a finished exam; uploadScore sends the result when there
 * is a score.
 */
package com.zaltaria.flightbible.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.Question;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.api.ExamResultRequest;
import com.zaltaria.flightbible.view.ExamDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Metadata;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

@Metadata
public final class MockExamActivity extends AnswerActivity {

    /**
     * Created together in startTimer and dropped together in stopTimer; both are null while no
     * countdown runs.
     */
    private Timer timer;
    private CountDownTask countDownTask;
    /**
     * Remaining time, counted down on the Timer thread and read on the UI thread, hence volatile;
     * seconds starts at 0, so the first tick borrows a minute.
     */
    private volatile int minutes;
    private volatile int seconds;
    /**
     * Seconds since the countdown started, one per tick; it is sent as time consumed and shown in
     * the result dialog.
     */
    private volatile long elapsedSeconds;
    /**
     * Answer tallies shown by updateScoreViews; their sum is compared with the question count to
     * end the exam.
     */
    private volatile int correctCount;
    /**
     * Bottom bar inflated by getUnderToolView; onQuestionSelected and the exit dialog use it
     * without a null check, so they rely on it having been inflated.
     */
    private View underTool;
    private volatile int wrongCount;
    private HashMap viewCache;
    /**
     * Wrong answers in the order they were given, shown again by the review action.
     */
    private List<Question> wrongQuestions = new ArrayList<>();

    /**
     * Set once the user chooses to review; from then on back leaves directly instead of opening
     * the exit dialog.
     */
    private boolean examFinished;

    /**
     * Intent extra holding the exam length in minutes; exposed through Companion.getTimeKeyValue.
     */
    private final static String timeParamKey = "param_time";

    public static final Companion Companion = new Companion();

    /**
     * Each call inflates a new bar and replaces underTool. Its assignment button opens the same
     * exit dialog as the back key, and updateScoreViews fills in the current counts right away.
     */
    @Override
    public View getUnderToolView() {
        underTool = LayoutInflater.from(this).inflate(R.layout.view_exam_under_tool, null);
        if (underTool != null) {
            TextView answer_assignment = (TextView) underTool.findViewById(R.id.answer_assignment);
            if (answer_assignment != null) {
                answer_assignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MockExamActivity.this.onBackPressed();
                    }
                });
            }
        }

        updateScoreViews();

        return underTool;
    }

    @Override
    public void onQuestionsShown() {
        super.onQuestionsShown();

        // Defaults to 80 minutes when the extra is absent; seconds is still 0, so the first tick
        // shows 79:59.
        minutes = getIntent().getIntExtra(timeParamKey, 80);
        startTimer();
    }

    @Override
    public void onQuestionSelected(int position) {
        // Progress is 1-based: position 0 of 50 questions formats answer_progress with 1 and 50,
        // and null questions give a total of 0.
        TextView answer_progress = (TextView) underTool.findViewById(R.id.answer_progress);
        Intrinsics.checkExpressionValueIsNotNull(answer_progress, "underTool!!.answer_progress");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string = getString(R.string.answer_progress);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.answer_progress)");
        Object[] objects = new Object[2];
        objects[0] = position + 1;
        if (getQuestions() != null) {
            objects[1] = getQuestions().size();
        } else {
            objects[1] = 0;
        }
        String format = String.format(string, Arrays.copyOf(objects, objects.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        answer_progress.setText(format);
    }

    @Override
    public void onAnswered(boolean isRight, int questionPosition) {
        // questionPosition indexes the current questions list, so the wrong question kept is the
        // one just answered.
        if (isRight) {
            correctCount += 1;
        } else {
            wrongCount += 1;
            wrongQuestions.add(getQuestions().get(questionPosition));
        }

        updateScoreViews();
    }

    /**
     * Writes both counts when the bar exists; before getUnderToolView has run it does nothing.
     */
    private final void updateScoreViews() {
        if (underTool != null) {
            TextView success = (TextView) underTool.findViewById(R.id.answer_correct);
            if (success != null) {
                success.setText(String.valueOf(correctCount));
            }
        }

        if (underTool != null) {
            TextView error = (TextView) underTool.findViewById(R.id.answer_error);
            if (error != null) {
                error.setText(String.valueOf(wrongCount));
            }
        }
    }

    /**
     * With a delay of 0 and a period of 1000 ms, the first tick fires at once and then once per
     * second on the Timer's own thread.
     */
    private final void startTimer() {
        countDownTask = new CountDownTask();
        timer = new Timer();
        if (timer != null) {
            timer.schedule(countDownTask, 0, 1000);
        }
    }

    /**
     * Cancels the task, purges cancelled tasks from the queue and ends the Timer. Nulling both
     * fields makes later calls do nothing, which matters because several end paths call this
     * method.
     */
    private final void stopTimer() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }

        if (timer != null) {
            timer.purge();
        }

        if (timer != null) {
            timer.cancel();
        }

        countDownTask = null;
        timer = null;
    }

    @Override
    protected void onDestroy() {
        // Stopped before the base teardown, so no tick posts title updates to a destroyed
        // activity.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onQuestionsEmpty() {
        // Called by the base class. The exam ends here only
        // when correctCount plus wrongCount equals the question count.
        int totalAnswer = correctCount + wrongCount;
        // For example, 50 questions with 30 right and 20 wrong gives 50 == 50, so the score is
        // uploaded, the timer is stopped and the result dialog is shown; 49 answers leave the exam
        // running.
        int totalQuestion = 0;
        if (getQuestions() != null) {
            totalQuestion = getQuestions().size();
        }

        if (totalAnswer == totalQuestion) {
            uploadScore();
            stopTimer();
            showResultDialog();
        }
    }

    /**
     * Solid-type dialog with the elapsed time, a score text from correctCount and content from
     * both tallies; its action titles come from exam_end_actions, indexed 0 to 2 in the switch
     * below.
     */
    private final void showResultDialog() {
        ExamDialog.Builder builder = new ExamDialog.Builder().setType(ExamDialog.Companion.getSolidType()).setTime(elapsedSeconds);
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string = getString(R.string.how_many_score);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.how_many_score)");
        Object[] objects = new Object[1];
        objects[0] = correctCount;
        String format = String.format(string, Arrays.copyOf(objects, objects.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        builder = builder.setScore(format);
        StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
        String string2 = getString(R.string.exam_end_content);
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.exam_end_content)");
        Object[] objects2 = new Object[2];
        objects2[0] = correctCount;
        objects2[1] = wrongCount;
        String format2 = String.format(string2, Arrays.copyOf(objects2, objects2.length));
        Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
        builder = builder.setContent(format2);
        String[] strings = getResources().getStringArray(R.array.exam_end_actions);
        Intrinsics.checkExpressionValueIsNotNull(strings, "resources.getStringArray(R.array.exam_end_actions)");
        builder.setActionTitles(ArraysKt.asList(strings)).setListener(new ExamDialog.OnActionListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    // Review: only the wrong questions are shown, the progress label restarts at
                    // the first one, and examFinished lets back leave directly.
                    case 0:
                        updateQuestions(wrongQuestions);
                        onQuestionSelected(0);
                        examFinished = true;
                        break;

                    case 1:
                        finish();
                        break;

                    // Retry: the tallies, the wrong list, the elapsed time and seconds are
                    // cleared, and the bar is refreshed, before loadQuestions is called.
                    case 2:
                        correctCount = 0;
                        wrongCount = 0;
                        wrongQuestions = new ArrayList<>();
                        elapsedSeconds = 0;
                        seconds = 0;
                        updateScoreViews();
                        loadQuestions();
                        break;
                }
            }
        }).build().show(getSupportFragmentManager(), "");
    }

    private final void uploadScore() {
        // Nothing is sent for a score of 0 or when no user id is known. Otherwise the score is
        // correctCount and the time consumed is elapsedSeconds, e.g. 30 right after 600 ticks
        // sends 30 and 600.
        if (correctCount > 0) {
            User user = UserManager.Companion.getInstance().getUser();
            if ((user != null ? user.getUserId() : null) != null) {
                ExamResultRequest examResultRequest = new ExamResultRequest(this);
                examResultRequest.setScore(correctCount);
                examResultRequest.setTimeConsuming(elapsedSeconds);
                examResultRequest.execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After review the back key behaves normally; during the exam it opens a faded-type dialog
        // with the same score texts and the exam_exit_actions titles.
        if (examFinished) {
            super.onBackPressed();
        } else {
            ExamDialog.Builder builder = new ExamDialog.Builder().setType(ExamDialog.Companion.getFadedType());
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String string = getString(R.string.how_many_score);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.how_many_score)");
            Object[] objects = new Object[1];
            objects[0] = correctCount;
            String format = String.format(string, Arrays.copyOf(objects, objects.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            builder = builder.setScore(format);
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            String string2 = getString(R.string.exam_end_content);
            Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.exam_end_content)");
            Object[] objects2 = new Object[2];
            objects2[0] = correctCount;
            objects2[1] = wrongCount;
            String format2 = String.format(string2, Arrays.copyOf(objects2, objects2.length));
            Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
            builder = builder.setContent(format2);
            String[] strings = getResources().getStringArray(R.array.exam_exit_actions);
            Intrinsics.checkExpressionValueIsNotNull(strings, "resources.getStringArray\u2026.array.exam_exit_actions)");
            builder.setActionTitles(ArraysKt.asList(strings)).setListener(new ExamDialog.OnActionListener() {
                @Override
                public void onAction(int action) {
                    switch (action) {
                        // Review from here also uploads the score and stops the timer, since the
                        // exam has not ended by itself, and it hides the assignment button so the
                        // bar can no longer reopen this dialog.
                        case 0:
                            updateQuestions(wrongQuestions);
                            onQuestionSelected(0);
                            examFinished = true;
                            uploadScore();
                            stopTimer();
                            TextView answer_assignment = (TextView) underTool.findViewById(R.id.answer_assignment);
                            Intrinsics.checkExpressionValueIsNotNull(answer_assignment, "underTool!!.answer_assignment");
                            answer_assignment.setVisibility(View.GONE);
                            break;

                        case 1:
                            // Leave: uploads and stops the timer before finish, so the partial
                            // score is sent.
                            uploadScore();
                            stopTimer();
                            finish();
                            break;
                    }
                }
            }).build().show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Same lazy id-to-View cache as in the other activities: one findViewById per id, after which
     * the stored View is returned.
     */
    @Override
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    /**
     * Runs on the Timer thread once a second and shares minutes, seconds and elapsedSeconds with
     * the UI thread through the volatile fields.
     */
    @Metadata
    private final class CountDownTask extends TimerTask {
        @Override
        public void run() {
            // Borrows a minute at zero seconds: 1:00 becomes 0:59, and 0:01 becomes 0:00.
            if (seconds == 0) {
                minutes -= 1;
                seconds = 59;
            } else {
                seconds -= 1;
            }

            elapsedSeconds += 1;
            // The title is a view, so it is set on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String string = getString(R.string.mock_exam_count_down);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.mock_exam_count_down)");
                    Object[] objects = new Object[1];
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(minutes);
                    stringBuilder.append(':');
                    // Seconds are zero-padded, e.g. 79:05 rather than 79:5.
                    stringBuilder.append(seconds < 10 ? ("0" + seconds) : seconds);
                    objects[0] = stringBuilder.toString();
                    String format = String.format(string, Arrays.copyOf(objects, objects.length));
                    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                    setTitleText(format);
                }
            });

            // At 0:00 the task cancels itself at once on the Timer thread. stopTimer, uploadScore
            // and showResultDialog are then posted to the UI thread, because the dialog needs the
            // fragment manager.
            if (minutes == 0 && seconds == 0) {
                cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        stopTimer();
                        uploadScore();
                        showResultDialog();
                    }
                });
            }
        }
    }

    @Metadata
    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the extra name under which callers pass the exam length that onQuestionsShown
         * reads.
         */
        public final String getTimeKeyValue() {
            return timeParamKey;
        }
    }


}
