/*
 * Shows a swipeable quiz built from questions that an SQL query, passed in the launching intent,
 * loads. viewDidLoad reads the intent extras, attaches the page listener and then calls
 * loadQuestions. loadQuestions shows a progress HUD and runs the query on a background thread. The
 * result is stored in the shared questions field, and UI-thread callbacks then report a load
 * failure, dismiss the HUD and bind a new pager adapter. The adapter reads that list live on every
 * call, so the list's contents and the adapter must be replaced together. Subclasses react through
 * the empty hook methods, which run on an answer, on a page change, on first display and after the
 * last question.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

import com.orm.SugarRecord;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.Question;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.AnswerPager;
import com.zaltaria.flightbible.view.AnswerView;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerActivity extends BackNavigationActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Starts at 1, but viewDidLoad overwrites it with the "param_type" extra, which reads as 0
     * when the extra is absent.
     */
    private int questionType = 1;
    /**
     * Null until the background query finishes, then replaced as a whole by setQuestions; getCount
     * and instantiateItem read it each time they are called.
     */
    private List<Question> questions;
    private QuestionPagerAdapter adapter;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps the shadow at the edge of the incoming page: for a 1080-pixel-wide pager
            // scrolled 300 pixels, the shadow sits at x = 780.
            ImageView shadow = (ImageView) findViewCached(R.id.answer_shadow);
            AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
            shadow.setTranslationX(answerPager.getWidth() - positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onQuestionSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public final List<Question> getQuestions() {
        return this.questions;
    }

    public final void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public final int getQuestionType() {
        return this.questionType;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.flight_bible);
    }

    public final int getCurrentPosition() {
        AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
        return answerPager.getCurrentItem();
    }

    /**
     * Clears and refills the existing list in place instead of swapping the reference, then
     * installs a fresh adapter so that the pager rebuilds every page from the new contents.
     */
    public final void updateQuestions(List<Question> data) {
        List<Question> currentQuestions = this.questions;
        if (currentQuestions != null) {
            currentQuestions.clear();
        }

        currentQuestions = this.questions;
        if (currentQuestions != null) {
            currentQuestions.addAll(data);
        }

        this.adapter = new QuestionPagerAdapter();
        AnswerPager answerPager = (AnswerPager) this.findViewCached(R.id.answer_pager);
        answerPager.setAdapter((PagerAdapter) this.adapter);
    }

    /**
     * Advances with animation while a later page exists. On the last page, for example item 4 of 5
     * where next becomes 5, it calls onQuestionsEmpty instead. A null list counts as size 0, so it
     * takes that branch too.
     */
    private final void moveToNextQuestion() {
        AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
        int next = answerPager.getCurrentItem() + 1;
        List<Question> currentQuestions = this.questions;
        int questionsSize = currentQuestions != null ? currentQuestions.size() : 0;
        if (next < questionsSize) {
            answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
            AnswerPager currentPager = (AnswerPager) findViewCached(R.id.answer_pager);
            answerPager.setCurrentItem(currentPager.getCurrentItem() + 1, true);
        } else {
            onQuestionsEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void viewDidLoad(View v) {
        // Type, title and banner all come from intent extras, and the banner falls back to
        // answer_private; the question SQL is read later by the background task.
        this.questionType = this.getIntent().getIntExtra("param_type", 0);
        this.setTitleText(this.getIntent().getStringExtra("param_title"));
        ImageView answerBanner = (ImageView) this.findViewCached(R.id.answer_banner);
        int bannerId = this.getIntent().getIntExtra("param_banner_res_id", R.drawable.answer_private);
        answerBanner.setImageResource(bannerId);
        // A subclass can supply a view, which is appended to the under-tool row; showQuestions
        // later shows or hides that row depending on whether any questions loaded.
        View underTool = getUnderToolView();
        if (underTool != null) {
            ((LinearLayout) findViewCached(R.id.answer_under_tool)).addView(underTool);
        }

        AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
        answerPager.addOnPageChangeListener(pageListener);
        // Loading starts only after the banner, the row and the page listener are set up, because
        // its UI callbacks touch those views.
        loadQuestions();
    }

    /**
     * Any HUD still held in the shared AppHelper slot is dismissed first, so the slot only ever
     * tracks the newest one. The new HUD cannot be cancelled and stays up until the task's finally
     * block dismisses it.
     */
    public final void loadQuestions() {
        String loadingText = getString(R.string.loading);
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }

        progressHud = ProgressHudBuilder.create(this).setMessage(loadingText).setCancelable(false);
        AppHelper.setProgressHud(progressHud.show2());
        AsyncKt.doAsync(this, null, (Function1) new LoadQuestionsTask());
    }

    /**
     * Static wrappers over the private page advance and the private adapter field.
     */
    public static final void goToNextPage(AnswerActivity activity) {
        activity.moveToNextQuestion();
    }

    public static final void setAdapter(AnswerActivity activity, QuestionPagerAdapter adapter) {
        activity.adapter = adapter;
    }

    public static final QuestionPagerAdapter getAdapter(AnswerActivity activity) {
        return activity.adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer;
    }

    // Hooks for subclasses.
    public View getUnderToolView() {
        return null;
    }

    /**
     * Receives whether the answer was correct and the pager's current index; it runs before the
     * 300 ms delayed advance is posted.
     */
    public void onAnswered(boolean isCorrect, int index) {
    }

    public void onQuestionSelected(int position) {
    }

    public void onQuestionsShown() {
    }

    /**
     * Runs when an answer is given on the last page, in place of advancing.
     */
    public void onQuestionsEmpty() {
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    // Loads the questions in the background, then updates the UI on the main thread.
    private final class LoadQuestionsTask implements Function1 {
        @Override
        public Object invoke(Object o) {
            this.runLoad((AnkoAsyncContext) o);
            return Unit.INSTANCE;
        }

        /**
         * Runs on the background thread and passes the "param_question_sql" extra to
         * SugarRecord.findWithQuery. If the query throws, a UI-thread task shows an error toast
         * and finishes the activity. The finally block always queues HUD dismissal, and the
         * display step is queued after it.
         */
        public final void runLoad(AnkoAsyncContext<AnswerActivity> asyncContext) {
            try {
                setQuestions(SugarRecord.findWithQuery(Question.class, getIntent().getStringExtra("param_question_sql")));
            } catch (Exception e) {
                AsyncKt.uiThread(asyncContext, (Function1) (new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        this.showError((AnswerActivity) o);
                        return Unit.INSTANCE;
                    }

                    public final void showError(AnswerActivity activity) {
                        // A single toast is kept in AppHelper: it is created once and only
                        // re-texted afterwards, so repeated failures reuse the same toast.
                        if (AppHelper.getToast() == null) {
                            Context application = (Context) FBApplication.Companion.getInstance();
                            AppHelper.setToast(Toast.makeText(application, "题库打开失败", 0));
                        } else {
                            Toast existingToast = AppHelper.getToast();
                            if (existingToast != null) {
                                existingToast.setText("题库打开失败");
                            }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.show();
                        }

                        AnswerActivity.this.finish();
                    }
                }));
            } finally {
                AsyncKt.uiThread(asyncContext, (Function1) (new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        this.dismissProgressHud((AnswerActivity) o);
                        return Unit.INSTANCE;
                    }

                    public final void dismissProgressHud(AnswerActivity activity) {
                        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                        if (progressHud != null) {
                            progressHud.dismiss2();
                        }

                    }
                }));
            }

            AsyncKt.uiThread(asyncContext, (Function1) (new Function1() {
                @Override
                public Object invoke(Object o) {
                    this.showQuestions((AnswerActivity) o);
                    return Unit.INSTANCE;
                }

                // Of the non-null results, only an ArrayList is actually checked for emptiness;
                // any other list type is treated as non-empty.
                public final void showQuestions(AnswerActivity activity) {
                    List<Question> list = getQuestions();
                    // A missing or empty list counts as empty
                    boolean isEmpty;
                    if (list == null) {
                        isEmpty = true;
                    } else {
                        if ((Object) list instanceof String) {
                            if (((CharSequence) list).length() == 0) {
                                isEmpty = true;
                            } else {
                                isEmpty = false;
                            }
                        } else if (list instanceof ArrayList) {
                            isEmpty = ((ArrayList) list).isEmpty();
                        } else if (list instanceof HashMap) {
                            isEmpty = ((HashMap) list).isEmpty();
                        } else {
                            isEmpty = false;
                        }
                    }
                    LinearLayout answerUnderTool;
                    // With questions present, the row is shown, a new adapter is bound, and the
                    // hooks are told that page 0 is selected, because binding an adapter fires no
                    // selection event for the first page.
                    if (!isEmpty) {
                        answerUnderTool = (LinearLayout) findViewCached(R.id.answer_under_tool);
                        answerUnderTool.setVisibility(0);
                        AnswerActivity.this.adapter = new QuestionPagerAdapter();
                        AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
                        answerPager.setAdapter((PagerAdapter) adapter);
                        AnswerActivity.this.onQuestionSelected(0);
                        AnswerActivity.this.onQuestionsShown();
                    } else {
                        answerUnderTool = (LinearLayout) findViewCached(R.id.answer_under_tool);
                        answerUnderTool.setVisibility(8);
                    }

                }
            }));
        }
    }

    /**
     * Builds one AnswerView per question on demand from the activity's list. Each page object is
     * the view itself, so isViewFromObject compares by identity.
     */
    private final class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            List<Question> questions = AnswerActivity.this.getQuestions();
            return questions != null ? questions.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AnswerView answerView = new AnswerView(AnswerActivity.this, (AttributeSet) null, 0);
            List<Question> currentQuestions = AnswerActivity.this.getQuestions();

            // position is always below getCount, so the list is non-null here.
            answerView.setQuestion((Question) currentQuestions.get(position));
            answerView.setAnswerListener((AnswerView.AnswerListener) (new AnswerView.AnswerListener() {
                @Override
                public void onAnswered(boolean yesOrNo) {
                    AnswerActivity answerActivity = AnswerActivity.this;
                    AnswerPager answerPager = (AnswerPager) findViewCached(R.id.answer_pager);
                    // The index reported is the pager's current item, which is the page that was
                    // just answered.
                    answerActivity.onAnswered(yesOrNo, answerPager.getCurrentItem());
                    (new Handler()).postDelayed((Runnable) (new Runnable() {
                        @Override
                        public final void run() {
                            AnswerActivity.goToNextPage(AnswerActivity.this);
                        }
                    }), 300L);
                }
            }));
            if (container != null) {
                container.addView((View) answerView);
            }

            return answerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views are removed, because instantiateItem returns the view as the page object.
            if (object instanceof View && container != null) {
                container.removeView((View) object);
            }

        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
