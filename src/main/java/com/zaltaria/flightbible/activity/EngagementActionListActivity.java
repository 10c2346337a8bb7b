/*
 * Shows a paged list of activity items with pull-to-refresh and load-more, fetched through
 * EngagementReqManager. viewDidLoad builds SignUpAdapter over signUpList. It wires refresh to
 * configure the request with a status from the intent and the current user's id and session before
 * calling reset(), and wires load-more to nextPage(). It then calls autoRefresh so the first page
 * loads at once. The request listener ends the matching refresh or load-more, clears the list on
 * page 1 and appends on other pages, notifies the adapter, and leaves load-more enabled only while
 * pages bring data. Tapping an item opens one of two detail screens, chosen by a flag on the item.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.EngagementReqManager;
import com.zaltaria.flightbible.network.api.EngagementReqManager.EARModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.internals.AnkoInternals;

@Metadata
public final class EngagementActionListActivity extends BackNavigationActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * The private keys hold the same strings as the public PARAM_ constants. viewDidLoad and
     * Companion read these keys.
     */
    private static String titleParamKey = "param_title";
    private static String statusParamKey = "param_status";
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_STATUS = "param_status";
    /** Rounds still running (the default status) and finished ones. */
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_HISTORY = 2;
    /**
     * Status used when the intent carries none; it equals STATUS_PROCESSING.
     */
    private static int defaultStatus = 1;

    /**
     * The activity owns this list and hands it to the adapter by reference. The listener edits it
     * in place, and the change shows after notifyDataSetChanged.
     */
    private final List<EARModel.ActivityItem> signUpList = new ArrayList<>();
    /**
     * Created when the field is initialised, bound to this activity and the listener below. Every
     * result, on any page, comes back through these two callbacks.
     */
    private final EngagementReqManager reqManager = new EngagementReqManager(this, new RequestListener() {
        @Override
        public void onFailure(BaseApiRequest<?> baseApiRequest) {
            Intrinsics.checkParameterIsNotNull(baseApiRequest, "requestManager");
            // The request has already rolled a failed next page back, so page 1 may also end a
            // load-more; both are finished then.
            if (((EngagementReqManager) baseApiRequest).getPage() == 1) {
                ((SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh)).finishRefresh();
                ((SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh)).finishLoadmore();
            } else {
                ((SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
        }

        @Override
        public void onSuccess(BaseApiRequest<?> baseApiRequest) {
            // z ends up true for any page after the first; z2 records whether this page carried
            // data.
            boolean z = false;
            Intrinsics.checkParameterIsNotNull(baseApiRequest, "requestManager");
            EngagementReqManager manager = (EngagementReqManager) baseApiRequest;
            List<EARModel.ActivityItem> data = null;
            boolean z2;
            // the first page replaces the list, later pages are appended
            if (manager.getPage() == 1) {
                ((SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh)).finishRefresh();
                EngagementActionListActivity.this.signUpList.clear();
            } else {
                ((SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            EARModel model = (EARModel) manager.getResponseModel();
            if (model != null) {
                data = model.getData();
            }
            if (data != null) {
                EngagementActionListActivity.this.signUpList.addAll(data);
            }
            // Told even when no data came, because page 1 has already cleared the list. Null until
            // viewDidLoad creates the adapter.
            SignUpAdapter adapter = EngagementActionListActivity.this.signUpAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) EngagementActionListActivity.this.findCachedViewById(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "common_refresh");
            // z2 is false for null data and for an empty ArrayList or HashMap. A list of any other
            // type counts as having data even when it is empty.
            if (data != null) {
                if ((Object) data instanceof String) {
                    z2 = ((CharSequence) data).length() != 0;
                } else if (data instanceof ArrayList) {
                    z2 = !((ArrayList) data).isEmpty();
                } else if (data instanceof HashMap) {
                    z2 = !((HashMap) data).isEmpty();
                } else {
                    z2 = true;
                }
            } else {
                z2 = false;
            }
            // z is true only when getPage() is not 1, the case in which the list was
            // appended to rather than cleared.
            if (manager.getPage() != 1) {
                z = true;
            }
            // Example: page 3 returns an empty ArrayList, so z2 is false and z is true; a "no more
            // data" toast is shown and load-more is turned off. If page 1 is empty, no toast is
            // shown, but load-more is still turned off.
            if (!z2 && z) {
                // The application instance is required here; without it throwNpe throws a
                // NullPointerException.
                FBApplication application = FBApplication.Companion.getInstance();
                if (application == null) {
                    Intrinsics.throwNpe();
                }
                String string = application.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
                // One Toast held in AppHelper is created on first use and only has its text
                // replaced afterwards. Repeated messages therefore reuse that toast instead of
                // stacking new ones.
                if (AppHelper.getToast() == null) {
                    FBApplication application1 = FBApplication.Companion.getInstance();
                    if (application1 == null) {
                        Intrinsics.throwNpe();
                    }
                    // 0 is Toast.LENGTH_SHORT.
                    AppHelper.setToast(Toast.makeText((Context) application1, string, 0));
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
            // Load-more stays available only after a page that brought data, whatever the page
            // number.
            smartRefreshLayout.setEnableLoadmore(z2);
        }
    });
    private SignUpAdapter signUpAdapter;
    private HashMap viewCache;

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getParamStatusKey() {
            return EngagementActionListActivity.statusParamKey;
        }

        public final int getDefaultStatusValue() {
            return EngagementActionListActivity.defaultStatus;
        }
    }

    @Metadata
    public static final class SignUpAdapter extends BaseQuickAdapter {
        private final List<EARModel.ActivityItem> dataSource;
        private final Context context;

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object item) {
            bindItem(baseViewHolder, (EARModel.ActivityItem) item);
        }

        public SignUpAdapter(List<EARModel.ActivityItem> list, Context context) {
            super(R.layout.item_sign_up, list);
            Intrinsics.checkParameterIsNotNull(list, "dataSource");
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.dataSource = list;
            this.context = context;
        }

        /**
         * Does nothing when either the holder or the item is null.
         */
        protected void bindItem(BaseViewHolder baseViewHolder, EARModel.ActivityItem activityItem) {
            View view;
            if (baseViewHolder != null) {
                view = baseViewHolder.convertView;
            } else {
                view = null;
            }
            if (view != null && activityItem != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.cell_sign_up_img);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "convertView.cell_sign_up_img");
                String pic = activityItem.getPic();
                ImageLoader instance = ImageLoader.getInstance();
                // A pic starting with "http" (case-sensitive) is used as is. Any other pic is
                // turned into a URL by OssUploader, and a null pic gives a null URL.
                String imageUrl = pic != null ? StringsKt.startsWith(pic, "http", false) ? pic : OssUploader.companion.getInstance().buildImageUrl(pic) : null;
                // The default icon shows for an empty URL, a failed load and while loading.
                // Resetting before each load keeps a recycled row from showing the previous image.
                // Power-of-two sampling and RGB_565 keep decoded bitmaps small.
                DisplayImageOptions build = new DisplayImageOptions.Builder().showImageForEmptyUri((int) R.drawable.icon_default).showImageOnFail((int) R.drawable.icon_default).showImageOnLoading((int) R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                Intrinsics.checkExpressionValueIsNotNull(build, "DisplayImageOptions.Buil…rue)\n            .build()");
                instance.displayImage(imageUrl, imageView, build);
                TextView textView = (TextView) view.findViewById(R.id.cell_sign_up_need_money);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.cell_sign_up_need_money");
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String string = this.context.getString(R.string.sign_up_item_need_money);
                Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri….sign_up_item_need_money)");
                Object[] objArr = new Object[]{activityItem.getUnitPrice()};
                // The resource string is formatted with the unit price as its only argument.
                String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                textView.setText(format);
                TextView textView2 = (TextView) view.findViewById(R.id.cell_sign_up_wining);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "convertView.cell_sign_up_wining");
                textView2.setText(this.context.getString(R.string.sign_up_item_probability) + ": ");
                // Integer division, so maxPeople 3 shows "33%" and maxPeople 200 shows "0%".
                SpannableString spannableString = new SpannableString(String.valueOf(100 / activityItem.getMaxPeople()) + "%");
                ((TextView) view.findViewById(R.id.cell_sign_up_wining)).append(spannableString);
                // joinPeople is parsed as a float, divided by maxPeople, scaled by 100 and
                // truncated. For example, "5" of 20 gives 25, which is used both as the SeekBar
                // progress and as the shown percentage.
                int parseFloat = (int) ((Float.parseFloat(activityItem.getJoinPeople()) / ((float) activityItem.getMaxPeople())) * 100.0f);
                SeekBar seekBar = (SeekBar) view.findViewById(R.id.cell_sign_up_progress);
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "convertView.cell_sign_up_progress");
                seekBar.setProgress(parseFloat);
                TextView textView3 = (TextView) view.findViewById(R.id.cell_sign_up_probability);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "convertView.cell_sign_up_probability");
                textView3.setText(this.context.getString(R.string.wining_progress) + ": ");
                SpannableString spannableString2 = new SpannableString(String.valueOf(parseFloat) + "%");
                ((TextView) view.findViewById(R.id.cell_sign_up_probability)).append(spannableString2);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed Integer ids; missing views are cached as null and looked up again on the
        // next call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View getExtraView() {
        return null;
    }

    @Override
    public String getPageTitle() {
        // Left empty; the visible title comes from the "param_title" extra, set in viewDidLoad.
        return "";
    }

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        setTitleParam(getIntent().getStringExtra(titleParamKey));
        this.signUpAdapter = new SignUpAdapter(this.signUpList, this);
        SignUpAdapter signUpAdapter = this.signUpAdapter;
        if (signUpAdapter != null) {
            signUpAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public final void onItemClick(View view, int i) {
                    // The tapped position indexes signUpList directly, the same list the adapter
                    // shows.
                    EARModel.ActivityItem activityItem = EngagementActionListActivity.this.signUpList.get(i);
                    // Items without a publish number ignore taps. getIsRichPackage 0 opens
                    // SignUpDetailActivity and any other value opens SignUpDetailActivity2. Both
                    // receive the activity id and the publish number.
                    if (activityItem.getPublishNumber() != null) {
                        if (activityItem.getIsRichPackage() == 0) {
                            AnkoInternals.internalStartActivity(EngagementActionListActivity.this, SignUpDetailActivity.class, new Pair[]{TuplesKt.to("param_sign_up_id", activityItem.getActivityId()), TuplesKt.to("param_sign_publish_number", activityItem.getPublishNumber())});
                        } else {
                            AnkoInternals.internalStartActivity(EngagementActionListActivity.this, SignUpDetailActivity2.class, new Pair[]{TuplesKt.to("param_sign_up_id", activityItem.getActivityId()), TuplesKt.to("param_sign_publish_number", activityItem.getPublishNumber())});
                        }
                    }
                }
            });
        }
        IRecyclerView iRecyclerView = (IRecyclerView) findCachedViewById(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(iRecyclerView, "common_recycler");
        iRecyclerView.setAdapter(this.signUpAdapter);
        ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                Companion companion = EngagementActionListActivity.Companion;
                // The status, user id and session are read afresh on every refresh. A missing user
                // passes null for both id and session.
                EngagementReqManager manager = EngagementActionListActivity.this.reqManager.setStatus(EngagementActionListActivity.this.getIntent().getIntExtra(companion.getParamStatusKey(), companion.getDefaultStatusValue()));
                User user = UserManager.companion.getInstance().getUser();
                EngagementReqManager userId = manager.setUserId(user != null ? user.getUserId() : null);
                User user1 = UserManager.companion.getInstance().getUser();
                userId.setSessionId(user1 != null ? user1.getSessionId() : null).reset();
            }
        });
        ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Asks for the next page; its result arrives in the listener's branch for pages
                // other than 1.
                EngagementActionListActivity.this.reqManager.nextPage();
            }
        });
        ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).autoRefresh();
    }
}
