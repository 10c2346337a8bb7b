/*
 * Lists practice topics from the topic_array string resource in a two-column grid under a banner
 * image, and opens a question session for the chosen topic. The question type arrives as an int
 * intent extra under the key "PARAM_QUESTION_TYPE". It picks the banner in createImageView and, on
 * each click, goes with the topic name into QuestionDb.buildTopicSql, whose result is handed to
 * QuestionDb.launchQuestions. The content is an IRecyclerView built in code, and TopicAdapter
 * numbers each cell by its place in the list.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.QuestionDb;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.SpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

@Metadata
public final class TopicActivity extends BackNavigationActivity {
    /**
     * Intent extra key for the question type, set in the static block. The companion's getParamKey
     * returns this same field, so both reads in this class use one key.
     */
    private static String questionTypeKey;

    public static final TopicActivity.TopicActivityCompanion companion;

    @Override
    public String getTitleText() {
        String title = this.getString(R.string.zhuan_ti_lian_xi);
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.zhuan_ti_lian_xi)");
        return title;
    }

    /**
     * Builds the list view in code with a line_gray background; getLayoutId returns 0 alongside
     * this.
     */
    @Override
    public View createContentView() {
        IRecyclerView rv = new IRecyclerView((Context)this, (AttributeSet)null);
        int color = ContextCompat.getColor(this, R.color.line_gray);
        rv.setBackgroundColor(color);
        return rv;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        String[] topics = this.getResources().getStringArray(R.array.topic_array);
        Intrinsics.checkExpressionValueIsNotNull(topics, "resources.getStringArray(R.array.topic_array)");
        final List dataSource = ArraysKt.asList((Object[])topics);
        final TopicActivity.TopicAdapter adapter = new TopicActivity.TopicAdapter(dataSource);
        // A missing extra gives type 0, and the banner is then picked through
        // QuestionDb.getBannerRes(0).
        ImageView header = this.createImageView(this.getIntent().getIntExtra(questionTypeKey, 0));
        adapter.addHeaderView((View)header);
        adapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int i) {
                // The type is read again from the same extra at click time, defaulting to 0 as the
                // header does. Example: with extra 2, tapping item "X" passes type 2 and "X" to
                // buildTopicSql.
                int type = TopicActivity.this.getIntent().getIntExtra(TopicActivity.companion.getParamKey(), 0);
                QuestionDb db = QuestionDb.INSTANCE;
                db = QuestionDb.INSTANCE;
                Object topic = dataSource.get(i);
                Intrinsics.checkExpressionValueIsNotNull(topic, "dataSource[i]");
                String sql = db.buildTopicSql(type, (String)topic);
                QuestionDb target = QuestionDb.INSTANCE;
                String title = TopicActivity.this.getString(R.string.zhuan_ti_lian_xi);
                Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.zhuan_ti_lian_xi)");
                // the last argument is the default questionType, 0
                target.launchQuestions(sql, title, type, (FragmentActivity) TopicActivity.this, 0);
            }}));
        RecyclerView rv = (RecyclerView)v;
        // Two columns per row.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(adapter);
        rv.addItemDecoration((RecyclerView.ItemDecoration)( new SpacingItemDecoration(2, 2)));
    }

    /**
     * Makes a full-width banner 210dp tall, converted to pixels with round-half-up: at density
     * 2.0, 210 × 2.0 + 0.5 = 420.5 truncates to 420 px; at 1.5, 315.5 gives 315. FIT_XY stretches
     * the image to exactly that box, ignoring its aspect ratio. The density comes from the
     * application's resources, not the activity's.
     */
    private final ImageView createImageView( int type) {
        ImageView it = new ImageView(this);
        ImageView target = it;
        Resources resources = FBApplication.companion.getInstance().getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "app().resources");
        int height = (int)(210.0F * resources.getDisplayMetrics().density + 0.5F);
        int rHei = height;
        target.setLayoutParams((ViewGroup.LayoutParams)(new LinearLayout.LayoutParams(-1, rHei)));
        target = it;
        int imageRes = QuestionDb.INSTANCE.getBannerRes(type);
        target.setImageResource(imageRes);
        it.setScaleType(ImageView.ScaleType.FIT_XY);
        return it;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    static {
        companion = new TopicActivity.TopicActivityCompanion((DefaultConstructorMarker)null);
        questionTypeKey = "PARAM_QUESTION_TYPE";
    }

    @Metadata
    public static final class TopicAdapter extends BaseQuickAdapter {
        private final List<String> dataSource;

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            this.bindTopicItem(helper, (String) item);
        }

        protected void bindTopicItem(BaseViewHolder helper, String item) {
            // With a null holder, nothing is bound.
            View itemView = helper != null ? helper.convertView:null;
            if (itemView != null) {
                View convertView = itemView;
                // The number comes from searching the list for the item, giving its 1-based
                // position: the third topic shows "3". With duplicate titles, every copy shows the
                // number of the first one, and an item not in the list would show 0.
                int i = CollectionsKt.indexOf(this.dataSource, item);
                TextView textView = (TextView)convertView.findViewById(R.id.cell_topic_index);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.cell_topic_index");
                TextView indexView = textView;
                indexView.setText(String.valueOf(i + 1));
                textView = (TextView)convertView.findViewById(R.id.cell_topic_title);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.cell_topic_title");
                textView.setText(item);
            }
        }

        public TopicAdapter( List<String> dataSource) {
            super(R.layout.cell_topic, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.dataSource = dataSource;
        }
    }

    @Metadata
    public static final class TopicActivityCompanion {
        public final String getParamKey() {
            return questionTypeKey;
        }

        private  TopicActivityCompanion() {
        }

        public TopicActivityCompanion( DefaultConstructorMarker marker) {
            this();
        }
    }

    private HashMap viewCache;

    /**
     * Same per-id view cache as in StoreMainActivity; ids whose lookup returned null are searched
     * again on later calls.
     */
    @Override
    public View getCachedView(int i) {
        if(this.viewCache == null){
            this.viewCache = new HashMap();
        }
        View found;
        View view;
        if((view = (View)this.viewCache.get (i)) == null) {
            found = this.findViewById(i);
            this.viewCache.put(i, found);
            view = found;
        }
        return view;
    }
}
