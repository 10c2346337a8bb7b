/*
 * Shows an exam result dialog. Builder packs the type, time, score, content and action titles into
 * the fragment's arguments Bundle and attaches the listener; onCreateView reads those arguments
 * back to fill the layout. Each of the three action buttons dismisses the dialog and then reports
 * its index, 0, 1 or 2, to the OnActionListener. The rank entry opens ScoreRankActivity. The
 * listener lives only in a field, so a fragment the system recreates from its arguments has none
 * until it is set again.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ScoreRankActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ExamDialog extends DialogFragment {
    /**
     * Argument keys shared by Builder.build, which writes them, and onCreateView, which reads
     * them.
     */
    private static String KEY_TYPE;
    private static String KEY_TIME;
    private static String KEY_SCORE;
    private static String KEY_CONTENT;
    private static String KEY_ACTION_TITLES;
    public static final Companion Companion;
    private HashMap viewCache;

    /**
     * Title area styles: TYPE_SOLID makes the title area fully opaque and TYPE_FADED makes it
     * transparent. Builder starts with faded.
     */
    private static final int TYPE_SOLID;
    private static int TYPE_FADED;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the framework dialog title, since the layout has its own title
        // area.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = this.getDialog();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. By this callback getDialog
        // returns the created dialog.
        dialog.getWindow().setLayout(-1, -2);
    }

    private OnActionListener actionListener;
    public final OnActionListener getActionListener() {
        return this.actionListener;
    }
    public final void setActionListener(final OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no inflater there is nothing to inflate, so the superclass result is returned.
        if (inflater == null) return super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.dialog_exam, container);

        // A missing type means faded. Any value other than the two known types leaves the title
        // area alpha as the layout sets it.
        final int type = this.getArguments().getInt(KEY_TYPE, TYPE_FADED);
        if (type == TYPE_SOLID) {
            ((RelativeLayout) view.findViewById(R.id.dialog_exam_title_parent)).setAlpha(1.0f);
        } else if (type == TYPE_FADED) {
            ((RelativeLayout) view.findViewById(R.id.dialog_exam_title_parent)).setAlpha(0.0f);
        }
        // The stored time is shown as minutes and seconds through formatDuration. It is colored
        // tab_title_selected and appended after any label text exam_time already holds.
        final long durationMillis = this.getArguments().getLong(KEY_TIME, 0);
        final SpannableString spannableString = new android.text.SpannableString(this.formatDuration(durationMillis));
        final int i = ContextCompat.getColor(this.getActivity(), R.color.tab_title_selected);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(i);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), android.text.SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) view.findViewById(R.id.exam_time)).append(spannableString);

        ((TextView) view.findViewById(R.id.exam_score)).setText(this.getArguments().getString(KEY_SCORE));
        ((TextView) view.findViewById(R.id.exam_content)).setText(this.getArguments().getString(KEY_CONTENT));

        // When titles are given, the list must hold at least three, because indexes 0 to 2 are
        // read. Without the list, the buttons keep their layout text.
        final ArrayList<String> stringArrayList = this.getArguments().getStringArrayList(KEY_ACTION_TITLES);
        if (stringArrayList != null) {
            ((TextView) view.findViewById(R.id.exam_dialog_action1)).setText(stringArrayList.get(0));
            ((TextView) view.findViewById(R.id.exam_dialog_action2)).setText(stringArrayList.get(1));
            ((TextView) view.findViewById(R.id.exam_dialog_action3)).setText(stringArrayList.get(2));
        }
        ((TextView) view.findViewById(R.id.exam_dialog_action1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Dismiss runs before the callback. With no listener set, the click only closes
                // the dialog.
                ExamDialog.this.dismiss();
                if (ExamDialog.this.getActionListener() != null) {
                    final OnActionListener actionListener = ExamDialog.this.getActionListener();
                    actionListener.onAction(0);
                }
            }

        });
        ((TextView) view.findViewById(R.id.exam_dialog_action2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ExamDialog.this.dismiss();
                if (ExamDialog.this.getActionListener() != null) {
                    final OnActionListener actionListener = ExamDialog.this.getActionListener();
                    actionListener.onAction(1);
                }
            }
        });
        ((TextView) view.findViewById(R.id.exam_dialog_action3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ExamDialog.this.dismiss();
                if (ExamDialog.this.getActionListener() != null) {
                    final OnActionListener actionListener = ExamDialog.this.getActionListener();
                    actionListener.onAction(2);
                }
            }
        });
        ((TextView) view.findViewById(R.id.exam_range)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Starts ScoreRankActivity with no extras and leaves the dialog open.
                AnkoInternals.internalStartActivity(ExamDialog.this.getActivity(), ScoreRankActivity.class, new Pair[0]);
            }
        });

        return view;
    }


    /**
     * Splits a count of seconds by integer division: 125 gives minute 2 and remainder 5, shown as
     * 2分5秒.
     */
    private final String formatDuration(final long durationS) {
        final long minute = (long) (durationS / 60);
        final long secondRemain = durationS % 60;
        return minute + "分" + secondRemain + "秒";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    static {
        KEY_TYPE = "param_type";
        KEY_TIME = "param_time";
        KEY_SCORE = "param_score";
        KEY_CONTENT = "param_content";
        KEY_ACTION_TITLES = "param_action_titles";
        TYPE_SOLID = 0;
        TYPE_FADED = 1;
        Companion = new Companion();
        KEY_TYPE = "param_type";
        KEY_TIME = "param_time";
        KEY_SCORE = "param_score";
        KEY_CONTENT = "param_content";
        KEY_ACTION_TITLES = "param_action_titles";
        TYPE_FADED = 1;
    }

    /**
     * Setters return the builder for chaining, and each call to build creates a new ExamDialog.
     */
    public static final class Builder {
        private int type;
        private long time;
        private String score;
        private String content;
        private ArrayList<String> actionTitles;
        private OnActionListener listener;

        public Builder() {
            super();
            // The type defaults to faded, the time to 0 and the other fields to null.
            this.type = ExamDialog.Companion.getFadedType();
        }

        public final Builder setType(final int type) {
            this.type = type;
            return this;
        }

        public final Builder setTime(final long time) {
            this.time = time;
            return this;
        }

        public final Builder setScore(final String score) {
            this.score = score;
            return this;
        }

        public final Builder setContent(final String content) {
            this.content = content;
            return this;
        }

        public final Builder setActionTitles(final List<String> actionTitles) {
            // Copies the list so later changes to the caller's list don't reach the dialog. A null
            // argument throws here in the ArrayList constructor.
            this.actionTitles = new ArrayList<>(actionTitles);
            return this;
        }

        public final Builder setListener(final OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public final ExamDialog build() {
            final ExamDialog dialog = new ExamDialog();
            // Type and time always go into the arguments. The other values are added only when
            // set, so onCreateView gets null for a missing score or content and skips the titles.
            final Bundle bundle = org.jetbrains.anko.BundleKt.bundleOf(TuplesKt.to(KEY_TYPE, this.type), TuplesKt.to(KEY_TIME, this.time));

            if (this.actionTitles != null) bundle.putStringArrayList(KEY_ACTION_TITLES, this.actionTitles);
            if (this.score != null) bundle.putString(KEY_SCORE, this.score);
            if (this.content != null) bundle.putString(KEY_CONTENT, this.content);

            dialog.setArguments(bundle);
            // The listener is set on the fragment directly rather than stored in the Bundle.
            dialog.setActionListener(this.listener);
            return dialog;
        }
    }

    /**
     * Exposes the two type constants for use with Builder.setType. The private constructor leaves
     * the static Companion as the only instance.
     */
    public static final class Companion {
        public final int getSolidType() {
            return TYPE_SOLID;
        }

        public final int getFadedType() {
            return TYPE_FADED;
        }

        private Companion() {
            super();
        }
    }

    /**
     * Receives the clicked button's index, 0 to 2, in the same order as the titles list.
     */
    public interface OnActionListener {
        void onAction(final int action);
    }

    /**
     * Empties the map if it exists. onDestroyView calls this once the view hierarchy is torn down.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            viewCache.clear();
        }
    }
}
