/*
 * Lists questions for either a single label or a search keyword, with pull-to-refresh and paged
 * loading. viewDidLoad reads the labelId, labelValue and search extras, configures the shared
 * QuestionsReqManager with one of them and starts a refresh. The listener built in the constructor
 * receives each page: page 1 replaces the contents of the questions list and later pages append to
 * it. QuestionAdapter draws rows from that same list. Each row shows an avatar, text, pictures and
 * label chips, and taps open the question, the asker's page, the photo browser or a tag.
 * onNewIntent reloads the screen for a new label.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.QuestionsReqManager;
import com.zaltaria.flightbible.network.api.TagReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.TagClickListener;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.FeedPictureView;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;
import com.zaltaria.flightbible.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class QuestionTagActivity extends com.zaltaria.flightbible.activity.BackNavigationActivity {

    /**
     * Empty holder; it exposes no members.
     */
    public static final QuestionTagActivity.Companion Companion = new QuestionTagActivity.Companion(null);
    private QuestionAdapter adapter;
    private String labelValue;
    private String labelId;
    private String search;
    private HashMap viewCache;
    /**
     * Backing list shared by the request listener, which clears and fills it, and by
     * QuestionAdapter, which draws from it.
     */
    private final List<QuestionsReqManager.QuestionsModel.QuestionItem> questions = (List) new ArrayList<>();
    /**
     * One layout-params object, wrap_content in both directions (-2), reused for every label chip;
     * viewDidLoad sets its margins.
     */
    private final ViewGroup.MarginLayoutParams itemMargin = new ViewGroup.MarginLayoutParams(-2, -2);
    private int margin;
    private final QuestionsReqManager requestManager;

    /**
     * Runs before the activity is attached, so it reads resources from the application object. If
     * that object is missing it throws a NullPointerException.
     */
    public QuestionTagActivity() {
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            Intrinsics.throwNpe();
        }
        Resources resources = application.getResources();
        // Converts 4dp to pixels, rounding to nearest. At density 2.0 this is 4*2+0.5 = 8.5, which
        // becomes 8; at 1.5 it is 6.5, which becomes 6.
        margin = (int) (4 * resources.getDisplayMetrics().density + 0.5F);
        // One manager serves every page and both modes, label or search. Its listener is the only
        // place where the list and the refresh widget are updated after a request.
        requestManager = new QuestionsReqManager((Context) this, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                // Dismisses any progress hud that is showing before the result is handled.
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if (hud != null) {
                    hud.dismiss();
                }
                QuestionsReqManager manager = (QuestionsReqManager) requestManager;
                QuestionsReqManager.QuestionsModel model = manager.getResponseModel();
                List<QuestionsReqManager.QuestionsModel.QuestionItem> data;
                if (model != null) {
                    data = model.getData();
                } else {
                    data = null;
                }
                // The manager's current page decides the mode. Page 1 replaces the list and ends
                // the pull-to-refresh animation; any other page keeps the list and ends the
                // load-more animation.
                int page = manager.getPage();
                if (page == 1) {
                    getQuestions(QuestionTagActivity.this).clear();
                    ((SmartRefreshLayout) QuestionTagActivity.this.findViewCached(R.id.common_refresh)).finishRefresh();
                } else {
                    ((SmartRefreshLayout) QuestionTagActivity.this.findViewCached(R.id.common_refresh)).finishLoadmore();
                }
                // New items are appended after a page-1 clear. A null list means no usable
                // response and is treated as a failure, which also ends both animations and shows
                // the error toast.
                if (data != null) {
                    getQuestions(QuestionTagActivity.this).addAll((Collection) data);
                    QuestionAdapter questionAdapter = getAdapter(QuestionTagActivity.this);
                    if (questionAdapter != null) {
                        questionAdapter.notifyDataSetChanged();
                    }
                } else {
                    onFailure(requestManager);
                }
                SmartRefreshLayout layout = (SmartRefreshLayout) QuestionTagActivity.this.findViewCached(R.id.common_refresh);
                // A null or empty result counts as empty.
                boolean isEmpty;
                // Only ArrayList and HashMap instances are checked for emptiness. A null list
                // counts as empty, and any other non-null type counts as non-empty.
                if (data != null) {
                    if ((Object) data instanceof String) {
                        if (((CharSequence) data).length() == 0) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }
                    } else if (data instanceof ArrayList) {
                        isEmpty = ((ArrayList) data).isEmpty();
                    } else if (data instanceof HashMap) {
                        isEmpty = ((HashMap) data).isEmpty();
                    } else {
                        isEmpty = false;
                    }
                } else {
                    isEmpty = true;
                }
                boolean hasData;
                if (!isEmpty) {
                    hasData = true;
                } else {
                    hasData = false;
                }
                // The "no more data" toast appears only for an empty page after the first one. For
                // example, an empty page 3 shows the toast, while an empty page 1 just leaves the
                // list cleared.
                if (!hasData && (page == 1 ? 0 : 1) != 0) {
                    FBApplication app = FBApplication.Companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    String string = app.getString(R.string.no_more_data);
                    // AppHelper keeps one shared Toast. It is created once with the application
                    // context (duration 0 is LENGTH_SHORT), and later messages replace its text
                    // instead of creating new toasts.
                    if (AppHelper.getToast() == null) {
                        FBApplication app1 = FBApplication.Companion.getInstance();
                        if (app1 == null) {
                            Intrinsics.throwNpe();
                        }
                        AppHelper.setToast(Toast.makeText((Context) app1, string, 0));
                    } else {
                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText(string);
                        }
                    }
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }
                }
                // An empty page switches paging off and any page with items switches it back on. A
                // refresh that returns data therefore re-enables load-more after the end was
                // reached.
                layout.setEnableLoadmore(hasData);
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // Ends both animations, because a failure can come from either a refresh or a
                // load-more.
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if (hud != null) {
                    hud.dismiss();
                }
                ((SmartRefreshLayout) QuestionTagActivity.this.findViewCached(R.id.common_refresh)).finishRefresh();
                ((SmartRefreshLayout) QuestionTagActivity.this.findViewCached(R.id.common_refresh)).finishLoadmore();
                FBApplication app = FBApplication.Companion.getInstance();
                if (app == null) {
                    Intrinsics.throwNpe();
                }
                // Uses the same shared-toast reuse as the success path, here with the
                // request-error message.
                String string = app.getString(R.string.request_data_error);
                if (AppHelper.getToast() == null) {
                    FBApplication app1 = FBApplication.Companion.getInstance();
                    if (app1 == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) app1, string, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(string);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
        });
    }

    /**
     * Static accessors that let the anonymous listeners and the inner adapter reach private state.
     */
    public static final ViewGroup.MarginLayoutParams getItemMargin(QuestionTagActivity receiver) {
        return receiver.itemMargin;
    }

    public static final QuestionsReqManager getRequestManager(QuestionTagActivity receiver) {
        return receiver.requestManager;
    }

    public static final List getQuestions(QuestionTagActivity receiver) {
        return receiver.questions;
    }

    public static final QuestionAdapter getAdapter(QuestionTagActivity receiver) {
        return receiver.adapter;
    }

    @Override
    public void viewDidLoad(View v) {
        // The extras decide the mode. A non-empty search keyword takes priority, and the label
        // extras are then not validated.
        this.labelId = getIntent().getStringExtra("labelId");
        labelValue = getIntent().getStringExtra("labelValue");
        search = getIntent().getStringExtra("search");
        CharSequence searchText = (CharSequence) search;
        // Without a search keyword a valid label id and value are required.
        check: {
            if ((searchText != null && searchText.length() != 0 ? 0 : 1) != 0) {
                CharSequence idText = (CharSequence) this.labelId;
                // With no keyword the label is valid only if labelId is non-empty and not "0" and
                // labelValue is non-empty. For example, labelId "0" reaches the error path.
                if ((idText != null && idText.length() != 0 ? 0 : 1) == 0 && !Intrinsics.areEqual((Object) this.labelId, (Object) "0")) {
                    CharSequence valueText = (CharSequence) labelValue;
                    if ((valueText != null && valueText.length() != 0 ? 0 : 1) == 0) {
                        break check;
                    }
                }
                // Invalid label extras show a fixed message, close the screen and return before
                // any request or view setup.
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) application,
                            (CharSequence) "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
                finish();
                return;
            }
        }
        CharSequence searchText2 = (CharSequence) search;
        // Label mode titles the page with the label text and filters by label id. Search mode
        // builds the title from a fixed prefix and suffix around the keyword and filters by the
        // keyword.
        if ((searchText2 != null && searchText2.length() != 0 ? 0 : 1) != 0) {
            setPageTitle(labelValue);
            requestManager.setLabelId(this.labelId);
        } else {
            setPageTitle("\u641c\u7d22\u201c" + search + "\u201d");
            requestManager.setSearch(search);
        }
        // Margins are set here, before any row is bound, because every label chip shares this
        // params object.
        itemMargin.setMargins(margin, margin, margin, margin);
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh))
                .setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets the manager; load-more asks it for the next page. Both
                // results come back through the constructor's listener.
                getRequestManager(QuestionTagActivity.this).reset();
            }
        });
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh))
                .setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                getRequestManager(QuestionTagActivity.this).nextPage();
            }
        });
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh)).autoRefresh(0);
        // The adapter is created after the first refresh has been started; onSuccess checks it for
        // null before notifying it. It receives the same list that the listener clears and fills.
        adapter = new QuestionAdapter(questions);
        IRecyclerView recyclerView = (IRecyclerView) v.findViewById(R.id.common_recycler);
        recyclerView.setAdapter(adapter);
        ((IRecyclerView) v.findViewById(R.id.common_recycler))
                .addItemDecoration((RecyclerView.ItemDecoration) new LineDecoration((Context) this, 1));
        QuestionAdapter itemAdapter = adapter;
        if (itemAdapter != null) {
            itemAdapter.setOnRecyclerViewItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public final void onItemClick(View view, int position) {
                    QuestionTagActivity activity = QuestionTagActivity.this;
                    Pair[] pairs = new Pair[1];
                    // Reads the tapped row from the shared list, so the position must match the
                    // adapter's current data.
                    String id = ((QuestionsReqManager.QuestionsModel.QuestionItem) getQuestions(QuestionTagActivity.this)
                            .get(position)).getQuestionId();
                    int qid;
                    // The question id is sent as an int. A null or unparsable id becomes 0, and a
                    // parse failure is logged; for example "42" gives 42 and "abc" gives 0.
                    if (id != null) {
                        try {
                            qid = Integer.parseInt(id);
                        } catch (Exception e) {
                            Logger.Companion.e("String.to_Int..." + e.getMessage());
                            qid = 0;
                        }
                    } else {
                        qid = 0;
                    }
                    Class<QuestionActivity> target = QuestionActivity.class;
                    pairs[0] = TuplesKt.to("qid", qid);
                    // Opens QuestionActivity with the single extra "qid".
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, target, pairs);
                }
            });
        }
        QuestionAdapter imageAdapter = adapter;
        if (imageAdapter != null) {
            imageAdapter.setImageClickListener(new FeedPictureView.ImageClickListener() {
                @Override
                public void onImageClick(String url, List<String> urlList, ImageView imageView) {
                    // Copies the row's urls into an ArrayList for the photo browser. The start
                    // index is the tapped url's position in that list, or -1 if it is absent.
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll((Collection) urlList);
                    PhotoBrowserActivity.companion.start((AppCompatActivity) QuestionTagActivity.this, imageView,
                            urlList.indexOf(url), list);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the label extras are re-read; the search field and its state stay as they were.
        this.labelId = intent != null ? intent.getStringExtra("labelId") : null;
        labelValue = intent != null ? intent.getStringExtra("labelValue") : null;
        CharSequence idText = (CharSequence) this.labelId;
        // Applies the same label validation as viewDidLoad. On success it retitles, switches the
        // manager's label id and starts a new refresh.
        if ((idText != null && idText.length() != 0 ? 0 : 1) == 0 && !Intrinsics.areEqual((Object) this.labelId, (Object) "0")) {
            CharSequence valueText = (CharSequence) labelValue;
            if ((valueText != null && valueText.length() != 0 ? 0 : 1) == 0) {
                setPageTitle(labelValue);
                requestManager.setLabelId(this.labelId);
                ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).autoRefresh(0);
                return;
            }
        }
        // An invalid intent shows the fixed message but, unlike viewDidLoad, keeps the screen
        // open. The fields now hold the new, rejected values while the manager keeps its previous
        // label id.
        if (AppHelper.getToast() == null) {
            FBApplication application = FBApplication.Companion.getInstance();
            if (application == null) {
                Intrinsics.throwNpe();
            }
            AppHelper.setToast(Toast.makeText((Context) application,
                    (CharSequence) "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        }
        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout with the refresh widget and recycler view that viewDidLoad and the listener look
        // up.
        return R.layout.common_refresh_recycler;
    }

    @Override
    public View findViewCached(int id) {
        // Same lazy id cache as elsewhere; a null result is not remembered, so it is looked up
        // again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public String getPageTitle() {
        // Fixed default title; viewDidLoad and onNewIntent replace it through setPageTitle.
        return "\u5b66\u98de\u95ee\u7b54";
    }

    /**
     * Inflates cell_questions for each item and binds it through bindQuestion. Items come from the
     * activity's questions list.
     */
    public final class QuestionAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

        /**
         * Handed to each row's picture view when it is bound, so rows bound before it is set keep
         * a null listener until they are bound again.
         */
        private FeedPictureView.ImageClickListener imageClickListener;

        public QuestionAdapter(List<? extends QuestionsReqManager.QuestionsModel.QuestionItem> dataSource) {
            super(R.layout.cell_questions, (List<QuestionsReqManager.QuestionsModel.QuestionItem>) dataSource);
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            // Every item is cast to QuestionItem, so the list must hold only that type.
            bindQuestion(helper, (QuestionsReqManager.QuestionsModel.QuestionItem) item);
        }

        public final void setImageClickListener(FeedPictureView.ImageClickListener listener) {
            this.imageClickListener = listener;
        }

        protected void bindQuestion(com.chad.library.adapter.base.BaseViewHolder helper,
                final QuestionsReqManager.QuestionsModel.QuestionItem item) {
            View convertView;
            // A null holder or item leaves the row untouched.
            if (helper != null) {
                convertView = helper.convertView;
            } else {
                convertView = null;
            }
            if (convertView != null && item != null) {
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.cell_qa_layout_1);
                // Shows the first layout (0 is VISIBLE) and removes the second (8 is GONE).
                layout.setVisibility(0);
                RelativeLayout layout1 = (RelativeLayout) convertView.findViewById(R.id.cell_qa_layout_2);
                layout1.setVisibility(8);
                CircleImageView head = (CircleImageView) convertView.findViewById(R.id.cell_qa_head);
                ImageView headImage = (ImageView) head;
                String avatar = item.getAvatarUrl();
                ImageLoader instance = ImageLoader.getInstance();
                // Relative paths are resolved to a full url.
                String avatarUrl = avatar != null
                        ? kotlin.text.StringsKt.startsWith(avatar, "http", false) ? avatar : OssUploader.Companion.getInstance().getFullUrl(avatar)
                        : null;
                // The default head image covers empty, failed and in-progress loads. Resetting
                // before load stops a recycled row from briefly showing the previous avatar.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                        .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true)
                        .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                // Avatars that start with "http" (case-sensitive) are used as they are, while
                // other paths go through OssUploader. A null avatar stays null and shows the
                // empty-uri default.
                instance.displayImage(avatarUrl, headImage, options);
                ((CircleImageView) convertView.findViewById(R.id.cell_qa_head))
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        QuestionTagActivity activity = QuestionTagActivity.this;
                        Pair[] pairs = new Pair[1];
                        String userId = item.getUid();
                        // A missing uid is sent as "0" under the "cid" extra.
                        String cid = userId == null ? "0" : userId;
                        Class<QuestionMyActivity> target = QuestionMyActivity.class;
                        pairs[0] = TuplesKt.to("cid", cid);
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, target, pairs);
                    }
                });
                TextView nameView = (TextView) convertView.findViewById(R.id.cell_qa_name);
                nameView.setText(item.getName());
                TextView timeView = (TextView) convertView.findViewById(R.id.cell_qa_time);
                timeView.setText(item.getCreateTime());
                ((FeedPictureView) convertView.findViewById(R.id.cell_qa_img)).setUrlList(item.getImages());
                ((FeedPictureView) convertView.findViewById(R.id.cell_qa_img)).setImageClickListener(imageClickListener);
                TextView titleView = (TextView) convertView.findViewById(R.id.cell_qa_title);
                titleView.setText(item.getTitle());
                TextView contentView = (TextView) convertView.findViewById(R.id.cell_qa_content);
                contentView.setText(item.getContent());
                TextView answersView = (TextView) convertView.findViewById(R.id.cell_qa_answers);
                // Answer count followed by a fixed suffix.
                answersView.setText(item.getAnswers() + "\u4e2a\u56de\u7b54");
                ((XCFlowLayout) convertView.findViewById(R.id.cell_qa_labels)).removeAllViews();
                // Old chips are removed first because rows are recycled. The list is read twice,
                // so the second read is checked for null again.
                if (item.getLabels() != null) {
                    List<TagReqManager.MPRModel.TagLabel> list = item.getLabels();
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }
                    for (TagReqManager.MPRModel.TagLabel label : list) {
                        XCFlowLayout labelsLayout = (XCFlowLayout) convertView.findViewById(R.id.cell_qa_labels);
                        QuestionTagActivity activity = QuestionTagActivity.this;
                        TextView labelView = new TextView(activity);
                        // Each chip stores its label id as its view tag and hands the label to
                        // TagClickListener for taps.
                        labelView.setTag(label.getLabelId());
                        labelView.setText(label.getLabelValue());
                        labelView.setTextSize(12.0F);
                        labelView.setTextColor(ContextCompat.getColor(activity, R.color.tab_bg));
                        labelView.setPadding(AppHelper.getLabelPadding(), AppHelper.getLabelPadding(),
                                AppHelper.getLabelPadding(), AppHelper.getLabelPadding());
                        labelView.setBackgroundResource(R.drawable.corner_5dp_gray);
                        labelView.setOnClickListener(new TagClickListener(activity, label));
                        // Every chip shares the same layout-params object with the margins set in
                        // viewDidLoad.
                        labelsLayout.addView((View) labelView,
                                (ViewGroup.LayoutParams) getItemMargin(QuestionTagActivity.this));
                        XCFlowLayout labelsLayout2 = (XCFlowLayout) convertView.findViewById(R.id.cell_qa_labels);
                        // The label area is made visible only when at least one chip is added.
                        // This method never hides it, so a row with no labels keeps whatever
                        // visibility it had before.
                        labelsLayout2.setVisibility(0);
                    }
                }
            }
        }
    }

    /**
     * Empty holder; it exposes no members.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
