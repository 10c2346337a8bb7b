/*
 * Shows a score leaderboard. On load it binds a RankAdapter to rankList, shows a shared progress
 * HUD and runs a ScoreRankReqManager request with the current user's id. The request listener
 * dismisses the HUD, fills the user's own rank header through bindSelfRank, replaces rankList with
 * the returned entries and tells the adapter to redraw. A response without a ranking list is
 * handled as a failure and shows an error toast. RankAdapter draws each row with a medal or
 * position number, avatar, name, score and time. The header's exam button and each row's exam
 * button both call startExam.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.InflatingListAdapter;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.ScoreRankReqManager;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ScoreRankActivity extends BackNavigationActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Intent-extra key that startExam reads the question type from; the static block sets it to
     * the same key name that is passed on to MockExamConfirmActivity.
     */
    private static String paramQuestionType;
    /**
     * Lazily created map from view id to view, filled by findCachedViewById.
     */
    private HashMap _$_findViewCache;
    private RankAdapter adapter;
    /**
     * The single list instance the adapter reads from, so callbacks change its contents in place
     * instead of replacing it, and the adapter sees each change.
     */
    private final List<ScoreRankReqManager.RLRModel.RankingEntry> rankList = new ArrayList<>();
    /**
     * Built together with the activity, so its listener can call bindSelfRank and read rankList
     * and adapter directly; the request only runs once viewDidLoad calls execute.
     */
    private final ScoreRankReqManager requestManager = new ScoreRankReqManager(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> baseRequestManager) {
            Intrinsics.checkParameterIsNotNull(baseRequestManager, "requestManager");
            // Dismisses the HUD shown in viewDidLoad before any binding, so it closes whether or
            // not the data turns out usable.
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            ScoreRankReqManager.RLRModel responseModel = ((ScoreRankReqManager) baseRequestManager).getResponseModel();
            ScoreRankReqManager.RLRModel.RankingData rankingData = responseModel != null ? responseModel.getData() : null;
            // The header is bound from whatever self record came back, even when the ranking list
            // is missing and the call below goes to onFailure.
            ScoreRankActivity.this.bindSelfRank(rankingData != null ? rankingData.getSelfRecord() : null);
            // The list is replaced only when the response, its data and its ranking list are all
            // non-null; otherwise the previous rows stay and an error toast is shown.
            if ((rankingData != null ? rankingData.getRankingList() : null) != null) {
                ScoreRankActivity.this.rankList.clear();
                List<ScoreRankReqManager.RLRModel.RankingEntry> list = ScoreRankActivity.this.rankList;
                List<ScoreRankReqManager.RLRModel.RankingEntry> rankingList = rankingData.getRankingList();
                // Guards against the ranking list becoming null between the check above and this
                // read; it throws NullPointerException in that case.
                if (rankingList == null) {
                    Intrinsics.throwNpe();
                }
                list.addAll(rankingList);
                RankAdapter rankAdapter = ScoreRankActivity.this.adapter;
                if (rankAdapter != null) {
                    rankAdapter.notifyDataSetChanged();
                }
            } else {
                // Reuses the failure path, so a success without a list looks the same to the user
                // as a failed request, apart from the header binding above.
                onFailure(baseRequestManager);
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> baseRequestManager) {
            Intrinsics.checkParameterIsNotNull(baseRequestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // Takes the message from the application instance rather than the activity and throws
            // NullPointerException if that instance is null.
            FBApplication instance = FBApplication.Companion.getInstance();
            if (instance == null) {
                Intrinsics.throwNpe();
            }
            String string = instance.getString(R.string.request_data_error);
            Intrinsics.checkExpressionValueIsNotNull(string, "app().getString(msgID)");
            // Keeps one shared Toast in AppHelper: it is created on first use and only has its
            // text replaced later, so repeated errors update one toast instead of stacking new
            // ones.
            if (AppHelper.getToast() == null) {
                FBApplication instance2 = FBApplication.Companion.getInstance();
                if (instance2 == null) {
                    Intrinsics.throwNpe();
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                AppHelper.setToast(Toast.makeText((Context) instance2, string, 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(string);
                }
            }
            Toast toast2 = AppHelper.getToast();
            if (toast2 != null) {
                toast2.show();
            }
        }
    });

    /**
     * Adapter for the leaderboard rows; InflatingListAdapter inflates getLayoutId for each row,
     * wraps it with createHolder and calls bindItem with the row position.
     */
    public final class RankAdapter extends InflatingListAdapter<RankAdapter.ItemHolder, ScoreRankReqManager.RLRModel.RankingEntry> {
        // Medal icons shown for the first three places
        private List<Integer> rankIcons = CollectionsKt.listOf(Integer.valueOf(R.drawable.champion), Integer.valueOf(R.drawable.second_place), Integer.valueOf(R.drawable.thrid_runner));

        /**
         * Holds only the row's root view; bindItem looks up each child view from it on every bind.
         */
        public final class ItemHolder {
            private final View it;

            public ItemHolder(View view) {
                Intrinsics.checkParameterIsNotNull(view, "convertView");
                this.it = view;
            }

            public final View getIt() {
                return this.it;
            }
        }

        /**
         * The given list is kept by reference, so later changes to rankList show after
         * notifyDataSetChanged.
         */
        public RankAdapter(List<ScoreRankReqManager.RLRModel.RankingEntry> list) {
            super(ScoreRankActivity.this, list);
            Intrinsics.checkParameterIsNotNull(list, "dataSource");
        }

        /**
         * Fills one row. Positions 0, 1 and 2 show the medal image and hide the number, and any
         * later position hides the image and shows position plus one. Both views are set every
         * time, so a reused row never keeps the wrong one visible.
         */
        @Override
        public void bindItem(ItemHolder itemHolder, int i) {
            Integer num;
            String str;
            Intrinsics.checkParameterIsNotNull(itemHolder, "viewHolder");
            View it = itemHolder.getIt();
            Object item = getItem(i);
            if (item == null) {
                Intrinsics.throwNpe();
            }
            ScoreRankReqManager.RLRModel.RankingEntry rankingEntry = (ScoreRankReqManager.RLRModel.RankingEntry) item;
            // Falls back to resource id 0 only when the icon list or its entry is null.
            int i2 = 0;
            if (i == 0 || i == 1 || i == 2) {
                AppCompatImageView appCompatImageView = (AppCompatImageView) it.findViewById(R.id.cell_rank_image);
                Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "convertView.cell_rank_image");
                appCompatImageView.setVisibility(0);
                TextView textView = (TextView) it.findViewById(R.id.cell_rank_number);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.cell_rank_number");
                textView.setVisibility(8);
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) it.findViewById(R.id.cell_rank_image);
                List<Integer> rankIconList = this.rankIcons;
                // Indexing is valid because this branch only runs for positions 0 to 2 and
                // rankIcons holds three entries.
                if (!(rankIconList == null || (num = rankIconList.get(i)) == null)) {
                    i2 = num.intValue();
                }
                appCompatImageView2.setImageResource(i2);
            } else {
                AppCompatImageView appCompatImageView3 = (AppCompatImageView) it.findViewById(R.id.cell_rank_image);
                Intrinsics.checkExpressionValueIsNotNull(appCompatImageView3, "convertView.cell_rank_image");
                appCompatImageView3.setVisibility(8);
                TextView textView2 = (TextView) it.findViewById(R.id.cell_rank_number);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "convertView.cell_rank_number");
                textView2.setVisibility(0);
                TextView textView3 = (TextView) it.findViewById(R.id.cell_rank_number);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "convertView.cell_rank_number");
                // Example: position 3 shows "4", since the three medal places take positions 0 to
                // 2.
                textView3.setText(String.valueOf(i + 1));
            }
            CircleImageView circleImageView = (CircleImageView) it.findViewById(R.id.cell_rank_avatar);
            Intrinsics.checkExpressionValueIsNotNull(circleImageView, "convertView.cell_rank_avatar");
            ImageView imageView = (ImageView) circleImageView;
            BaseUserModel customerInfo = rankingEntry.getCustomerInfo();
            if (customerInfo != null) {
                str = customerInfo.getCloudHeadimg();
            } else {
                str = null;
            }
            ImageLoader instance = ImageLoader.getInstance();
            // Avatar paths that do not start with "http" (case-sensitive) are turned into full
            // URLs by OssUploader; a null path stays null, and the empty-URI option shows
            // head_default.
            if (str != null) {
                if (!StringsKt.startsWith(str, "http", false)) {
                    str = OssUploader.Companion.getInstance().buildImageUrl(str);
                }
            } else {
                str = null;
            }
            String str2 = str;
            // head_default is shown while loading, on failure and for a null URL, and
            // resetViewBeforeLoading clears a reused row's old avatar first; RGB_565 and
            // power-of-two sampling keep each bitmap small.
            DisplayImageOptions build = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
            Intrinsics.checkExpressionValueIsNotNull(build, "DisplayImageOptions.Buil…rue)\n            .build()");
            instance.displayImage(str2, imageView, build);
            TextView textView4 = (TextView) it.findViewById(R.id.cell_rank_name);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "convertView.cell_rank_name");
            BaseUserModel customerInfo2 = rankingEntry.getCustomerInfo();
            // The name is blank when the entry has no customer info.
            textView4.setText(customerInfo2 != null ? customerInfo2.getName() : null);
            TextView textView5 = (TextView) it.findViewById(R.id.cell_rank_fraction);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "convertView.cell_rank_fraction");
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            Context context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            // The score is put into the R.string.score format as its only argument.
            String string = context.getString(R.string.score);
            Intrinsics.checkExpressionValueIsNotNull(string, "context!!.getString(R.string.score)");
            Object[] objArr = {rankingEntry.getScore()};
            String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            textView5.setText(format);
            TextView textView6 = (TextView) it.findViewById(R.id.cell_rank_time);
            Intrinsics.checkExpressionValueIsNotNull(textView6, "convertView.cell_rank_time");
            textView6.setText(rankingEntry.getTimeConsuming());
            ((TextView) it.findViewById(R.id.question_rank_exam)).setOnClickListener(new View.OnClickListener() {
                // Each row's exam button starts the same flow as the header button.
                @Override
                public final void onClick(View view) {
                    ScoreRankActivity.this.startExam();
                }
            });
        }

        /**
         * Wraps the inflated row view so bindItem can reach it.
         */
        @Override
        public ItemHolder createHolder(View view) {
            Intrinsics.checkParameterIsNotNull(view, "convertView");
            return new ItemHolder(view);
        }

        @Override
        public int getLayoutId() {
            return R.layout.cell_question_rank;
        }
    }

    /**
     * Has only constructors; the DefaultConstructorMarker overload just calls the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Looks a view up once and caches it by id; a null result is stored but read back as null, so
     * that id is looked up again on the next call.
     */
    @Override
    public View findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Fills the header with the signed-in user's avatar, VIP badge and own rank. The avatar and
     * badge are set for every case, and then exactly one of three branches runs: no user, no rank
     * record, or rank data.
     */
    private final void bindSelfRank(ScoreRankReqManager.RLRModel.RankingEntry rankingEntry) {
        CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.question_rank_avatar);
        Intrinsics.checkExpressionValueIsNotNull(circleImageView, "question_rank_avatar");
        ImageView imageView = (ImageView) circleImageView;
        User user = UserManager.Companion.getInstance().getUser();
        String avatar = user != null ? user.getAvatar() : null;
        ImageLoader instance = ImageLoader.getInstance();
        // Same URL rule as the rows: a path without "http" goes through OssUploader, and null
        // keeps the default head image.
        if (avatar == null) {
            avatar = null;
        } else if (!StringsKt.startsWith(avatar, "http", false)) {
            avatar = OssUploader.Companion.getInstance().buildImageUrl(avatar);
        }
        DisplayImageOptions build = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        Intrinsics.checkExpressionValueIsNotNull(build, "DisplayImageOptions.Buil…rue)\n            .build()");
        instance.displayImage(avatar, imageView, build);
        CircleImageView circleImageView2 = (CircleImageView) findCachedViewById(R.id.question_rank_avatar);
        User user2 = UserManager.Companion.getInstance().getUser();
        // When no user is signed in, 0 is passed as the VIP value.
        circleImageView2.setVip(user2 != null ? user2.isVip() : 0);
        // The user check comes before the record check, so a logged-out user gets the
        // not-logged-in message even if a record came back.
        if (UserManager.Companion.getInstance().getUser() == null) {
            TextView textView = (TextView) findCachedViewById(R.id.rank_dialog);
            Intrinsics.checkExpressionValueIsNotNull(textView, "rank_dialog");
            textView.setText("您未登录");
        } else if (rankingEntry == null) {
            TextView textView2 = (TextView) findCachedViewById(R.id.rank_dialog);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "rank_dialog");
            textView2.setText("还未考试");
        } else {
            TextView textView3 = (TextView) findCachedViewById(R.id.question_rank_name);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "question_rank_name");
            User user3 = UserManager.Companion.getInstance().getUser();
            textView3.setText(user3 != null ? user3.getName() : null);
            TextView textView4 = (TextView) findCachedViewById(R.id.question_rank_fraction);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "question_rank_fraction");
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Uses R.string.how_many_score here, not the rows' R.string.score format.
            String string = getString(R.string.how_many_score);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.how_many_score)");
            Object[] objArr = {rankingEntry.getScore()};
            String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            textView4.setText(format);
            TextView textView5 = (TextView) findCachedViewById(R.id.question_rank_time);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "question_rank_time");
            textView5.setText(rankingEntry.getTimeConsuming());
        }
    }

    /**
     * Runs once the layout is set up: it binds the adapter to the empty list, wires the header
     * exam button, shows the loading HUD and starts the request whose listener fills the screen.
     */
    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // The adapter gets the same rankList the listener later clears and refills.
        this.adapter = new RankAdapter(this.rankList);
        ListView listView = (ListView) findCachedViewById(R.id.question_rank_list);
        Intrinsics.checkExpressionValueIsNotNull(listView, "question_rank_list");
        listView.setAdapter(this.adapter);
        ((TextView) findCachedViewById(R.id.question_rank_exam)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ScoreRankActivity.this.startExam();
            }
        });
        String string = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.loading)");
        // Any HUD already held in AppHelper is dismissed before a new one replaces it, so only one
        // is ever stored there; it is cancelable, and both listener callbacks dismiss it.
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(string).setCancelable(true).show());
        ScoreRankReqManager requestManager2 = this.requestManager;
        User user = UserManager.Companion.getInstance().getUser();
        // The request's category id is set to the user id, or null when nobody is signed in, and
        // it is set before execute is called.
        requestManager2.setCategoryId(user != null ? user.getUserId() : null);
        this.requestManager.execute();
    }

    /**
     * Logged-out users are sent to LoginActivity and the method returns. Otherwise
     * MockExamConfirmActivity opens with the question type this activity was started with, which
     * is 0 when the extra is missing.
     */
    public final void startExam() {
        if (!UserManager.Companion.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity((Context) this, LoginActivity.class, new Pair[0]);
            return;
        }
        AnkoInternals.internalStartActivity(this, MockExamConfirmActivity.class, new Pair[]{TuplesKt.to("param_question_type", Integer.valueOf(getIntent().getIntExtra(paramQuestionType, 0)))});
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exame_rank;
    }

    /**
     * The action bar title comes from R.string.fraction_rank.
     */
    @Override
    public String getActionBarTitle() {
        String string = getString(R.string.fraction_rank);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.fraction_rank)");
        return string;
    }

    /**
     * Returning null means this screen has no footer view.
     */
    @Override
    public View getFooterView() {
        return null;
    }

    static {
        // Incoming and outgoing question-type extras use the same key, so startExam passes the
        // value on unchanged.
        paramQuestionType = "param_question_type";
    }
}
