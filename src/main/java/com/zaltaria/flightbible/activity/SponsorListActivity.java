/*
 * Shows a paged list of sponsors and lets the user follow or unfollow each one. One
 * SponsorListRequest fills the shared dataList, and SponsorListAdapter renders it. Its callbacks
 * stop the pull-to-refresh or load-more spinner and turn paging on or off. viewDidLoad reads the
 * city id, wires the adapter and listeners, and fires the first request; tapping a row opens
 * ActChildActivity for that sponsor. Each row's attention button calls AttentionApi and flips the
 * row's label, colour and item flag from the server's answer.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.AttentionApi;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SponsorListRequest;
import com.zaltaria.flightbible.network.model.AttentionModle;
import com.zaltaria.flightbible.network.model.SponsorListModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IRecyclerView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SponsorListActivity extends BackNavigationActivity {

    /**
     * Holder for the static intent-extra key, so callers can write
     * SponsorListActivity.Companion.getCityIdKey().
     */
    public static final Companion Companion = new Companion();
    private static final String typeKey = "type";
    private static final String titleKey = "title";
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the RecyclerView shows once notifyDataSetChanged runs.
     */
    private final List<SponsorListModel.DataBean> dataList = new ArrayList();
    private String title;
    private SponsorListAdapter adapter;
    /**
     * Intent extra key whose int value viewDidLoad reads into cityId.
     */
    private static String cityIdKey = "city_id";

    /** The extra key callers put the city id under (Kotlin can't reach the Companion field here). */
    public static String getCityIdKey() {
        return cityIdKey;
    }
    /**
     * City id from the launching intent (0 when absent); it is forwarded unchanged to
     * ActChildActivity when a row is tapped.
     */
    private int cityId;


    /**
     * One request object serves the first load, refreshes and later pages; the listener tells them
     * apart by getPage().
     */
    private final SponsorListRequest sponsorRequest = new SponsorListRequest(
            this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            SponsorListRequest req = (SponsorListRequest) requestManager;
            SponsorListModel model = req.getResponseModel();
            List<SponsorListModel.DataBean> mList = null;
            if (model != null)
                mList = model.getData();

            // Page 1 is the first load or a pull-to-refresh, so old rows are dropped before the
            // new ones are appended; any later page only ends the load-more spinner and appends.
            if (req.getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
                dataList.clear();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();

            }
            // only an empty ArrayList counts as empty here
            if (mList != null && !(mList instanceof ArrayList && mList.isEmpty()))
                dataList.addAll(mList);
            // The adapter field is checked because this callback only touches it if viewDidLoad
            // has already created it.
            SponsorListAdapter adapter = SponsorListActivity.this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Uses the same emptiness test as the append above, and also decides whether load-more
            // stays enabled: an empty page turns paging off until a refresh brings rows back.
            boolean hasData;
            hasData = mList != null &&
                    !(mList instanceof ArrayList && mList.isEmpty());

            boolean showTips;
            // The "no more data" hint only applies after paging; an empty first page simply shows
            // an empty list.
            if (req.getPage() == 1) {
                showTips = false;
            } else {
                showTips = true;
            }

            // The single Toast kept in AppHelper is reused, with its text replaced, so quick
            // repeated messages replace one another instead of queueing.
            if (!hasData && showTips) {
                String msg = FBApplication.Companion.getInstance().getString(R.string.no_more_data);
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), msg, Toast.LENGTH_SHORT));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(msg);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
            ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setEnableLoadmore(hasData);

        }

        // On failure dataList is left as it was, so rows already shown stay visible; only the
        // spinners are stopped and an error toast is shown.
        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            SponsorListRequest req = (SponsorListRequest) requestManager;
            // Both spinners are finished on page 1, so whichever gesture started the request is
            // released.
            if (req.getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }

            String msg = FBApplication.Companion.getInstance().getString(R.string.request_data_error);
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), msg, Toast.LENGTH_SHORT));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(msg);
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }


        }
    }
    );


    @Override
    public String getNavigationTitle() {
        // Falls back to the fixed heading when no title has been set.
        return title == null ? "主办方" : title;
    }

    @Override
    public int getLayoutId() {
        // Layout that holds the common_refresh and common_recycler views and the location view
        // hidden in viewDidLoad.
        return R.layout.activity_act_child;
    }

    @Override
    public View getNavigationRightView() {
        // No action view on the right of the navigation bar.
        return null;
    }

    @Override
    public void viewDidLoad(View v) {
        // Defaults to 0 when the launching intent carries no city id.
        cityId = getIntent().getIntExtra(cityIdKey, 0);

        TextView location = (TextView) v.findViewById(R.id.location);
        // The location label in this layout is hidden on this screen.
        location.setVisibility(View.GONE);

        // The adapter gets a reference to this activity so its follow button can open the login
        // screen.
        adapter = new SponsorListAdapter(dataList);
        adapter.setActivity(this);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // Position indexes dataList directly, which is the adapter's own list. A row with
                // a null id or name throws instead of opening the detail screen with a missing
                // extra.
                String publishUid = dataList.get(position).getID();
                if (publishUid == null) {
                    throw new NullPointerException();
                }
                String name = dataList.get(position).getName();
                if (name == null) {
                    throw new NullPointerException();
                }
                // Opens ActChildActivity with the current city id, the fixed type string "12", the
                // sponsor id as publish uid and the sponsor name as title.
                AnkoInternals.internalStartActivity(SponsorListActivity.this,
                        ActChildActivity.class, new Pair[]{
                                TuplesKt.to(ActChildActivity.Companion.getCityIdKey(), cityId),
                                TuplesKt.to(ActChildActivity.Companion.getTypeKey(), "12"),
                                TuplesKt.to(ActChildActivity.Companion.getPublishUidKey(), publishUid),
                                TuplesKt.to(ActChildActivity.Companion.getTitleKey(), name)
                        });
            }
        });

        SponsorListRequest request = this.sponsorRequest;
        User user = UserManager.companion.getInstance().getUser();
        // Sets 20 rows per page and the current user's id (null when nobody is logged in), then
        // executes the first load. When that result arrives, onSuccess takes the page-1 path.
        request.setUidAndSize(20, user != null ? user.getUserId() : null).execute();
        ((IRecyclerView) v.findViewById(R.id.common_recycler)).setAdapter(this.adapter);

        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Reloads through the same request object; success is then handled by the page-1
                // branch, which clears dataList.
                sponsorRequest.refresh();
            }
        });

        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh)).setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Requests the following page; its result is appended, or ends paging if it comes
                // back empty.
                sponsorRequest.nextPage();

            }
        });
    }

    @Override
    public View findCachedViewById(int i) {
        // Lazily creates a per-activity map from view id to view, so the request callbacks do not
        // repeat findViewById. A null lookup is stored but retried on the next call.
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }


    private HashMap viewCache;

    /**
     * Binds each sponsor row and handles the follow button inside the row.
     */
    public static final class SponsorListAdapter extends BaseQuickAdapter {
        /**
         * Set by the activity after construction; the follow click needs it to be non-null.
         */
        private Activity activity;

        public final Activity getActivity() {
            return activity;
        }

        public final void setActivity(SponsorListActivity sponsorListActivity) {
            this.activity = sponsorListActivity;
        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            // Bridges the raw BaseQuickAdapter callback to the typed overload below.
            convert(helper, (SponsorListModel.DataBean) item);
        }

        protected void convert(BaseViewHolder helper, final SponsorListModel.DataBean item) {
            // Null holder or item leaves the row unbound.
            if (helper == null || item == null) return;
            final View convertView = helper.convertView;
            ImageView imgView = (CircleImageView) convertView.findViewById(R.id.img);

            String url = item.getCloudHeadimg();
            ImageLoader mImageLoader = ImageLoader.getInstance();
            // Avatars not starting with "http" (case-sensitive; this also covers https) are
            // treated as stored paths and expanded to a full URL by OssUploader. A null value goes
            // to the loader unchanged.
            if (url != null && !StringsKt.startsWith(url, "http", false)) {

                url = OssUploader.Companion.getInstance().buildImageUrl(url);
            }

            // resetViewBeforeLoading clears a recycled row's old avatar while the new one loads.
            // RGB_565 with power-of-2 sampling keeps decoded bitmaps small, and both disk and
            // memory caching are on.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0).
                            resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build();

            mImageLoader.displayImage(url, imgView, options);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
            tvTitle.setText(item.getName());

            TextView tvContent = (TextView) convertView.findViewById(R.id.message);
            tvContent.setText(item.getIntroduce());

            // A value of 0 shows "关注" in the att colour; every other value shows "已关注" in the
            // freeze colour.
            if (item.getIsAttention() == 0) {//未关注

                TextView tvDate = (TextView) convertView.findViewById(R.id.btn_attention);
                tvDate.setText("关注");
                TextView textView = (TextView) convertView.findViewById(R.id.btn_attention);
                Context context = this.mContext;
                textView.setTextColor(ContextCompat.getColor(context, R.color.att));
            } else {

                TextView tvDate = (TextView) convertView.findViewById(R.id.btn_attention);
                tvDate.setText("已关注");
                TextView textView = (TextView) convertView.findViewById(R.id.btn_attention);
                Context context = this.mContext;
                textView.setTextColor(ContextCompat.getColor(context, R.color.freeze));
            }
            ((TextView) convertView.findViewById(R.id.btn_attention)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    // needLogin stays null when the adapter has no activity, which then throws
                    // below. When the user is logged out, LoginActivity is opened and no request
                    // is sent.
                    Boolean needLogin = null;
                    Activity act = SponsorListAdapter.this.getActivity();
                    if (act != null) {
                        needLogin = !UserManager.companion.getInstance().isLoggedIn();
                        if (needLogin) {
                            AnkoInternals.internalStartActivity((Context) act, LoginActivity.class, new Pair[0]);
                        }
                    }

                    if (needLogin == null) {
                        throw new NullPointerException();
                    }

                    // Same request whatever the current state: the sponsor id and the user id. The
                    // new state is inferred from the row's text when the reply arrives.
                    if (!needLogin) {
                        Context context = SponsorListAdapter.this.mContext;
                        AttentionApi attentionApi = new
                                AttentionApi(context, new RequestListener() {
                                    @Override
                                    public void onSuccess(BaseApiRequest<?> requestManager) {
                                        AttentionModle attentionModle = ((AttentionApi) requestManager).getResponseModel();
                                        // A missing model or missing data field throws rather than
                                        // leaving the row in an unknown state.
                                        Integer data = attentionModle != null ? attentionModle.getData() : null;

                                        if (data == null) {
                                            throw new NullPointerException();
                                        }
                                        // Only 1 counts as success. The button text, which convert
                                        // and this handler keep in step with the item's
                                        // isAttention flag, decides the direction. Example: the
                                        // text reads "已关注", so the flag becomes 0 and the label
                                        // returns to "关注".
                                        if (data.intValue() == 1) {
                                            TextView btnAttention = (TextView) convertView.findViewById(R.id.btn_attention);
                                            if ("已关注".equals(btnAttention.getText().toString())) {

                                                // Updating the item as well as the view keeps the
                                                // row right when it is rebound after scrolling.
                                                item.setIsAttention(0);
                                                TextView textView = (TextView) convertView.findViewById(R.id.btn_attention);
                                                textView.setText("关注");
                                                TextView textView2 = (TextView) convertView.findViewById(R.id.btn_attention);
                                                Context context = SponsorListAdapter.this.mContext;
                                                textView2.setTextColor(ContextCompat.getColor(context, R.color.att));
                                                if (AppHelper.getToast() == null) {
                                                    AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "已取消", Toast.LENGTH_SHORT));
                                                } else {
                                                    Toast toast = AppHelper.getToast();
                                                    if (toast != null) {
                                                        toast.setText("已取消");
                                                    }
                                                }
                                                Toast toast = AppHelper.getToast();
                                                if (toast != null) {
                                                    toast.show();
                                                }
                                            } else {
                                                // Text was "关注", so the row switches to followed:
                                                // flag 1, label "已关注", freeze colour.
                                                item.setIsAttention(1);
                                                TextView textView = (TextView) convertView.findViewById(R.id.btn_attention);
                                                textView.setText("已关注");
                                                TextView textView2 = (TextView) convertView.findViewById(R.id.btn_attention);
                                                Context context = SponsorListAdapter.this.mContext;
                                                textView2.setTextColor(ContextCompat.getColor(context, R.color.freeze));
                                                if (AppHelper.getToast() == null) {
                                                    AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "已关注", Toast.LENGTH_SHORT));
                                                } else {
                                                    Toast toast = AppHelper.getToast();
                                                    if (toast != null) {
                                                        toast.setText("已关注");
                                                    }
                                                }
                                                Toast toast = AppHelper.getToast();
                                                if (toast != null) {
                                                    toast.show();
                                                }
                                            }
                                        } else {
                                            // Any data other than 1 leaves the row and item
                                            // unchanged and shows the retry message.
                                            if (AppHelper.getToast() == null) {
                                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "操作失败，请稍后再试！", Toast.LENGTH_SHORT));
                                            } else {
                                                Toast toast = AppHelper.getToast();
                                                if (toast != null) {
                                                    toast.setText("操作失败，请稍后再试！");
                                                }
                                            }
                                            Toast toast = AppHelper.getToast();
                                            if (toast != null) {
                                                toast.show();
                                            }
                                        }


                                    }

                                    @Override
                                    public void onFailure(BaseApiRequest<?> requestManager) {
                                        // Network or parse failure shows the generic error string;
                                        // the row is not touched.
                                        String msg = FBApplication.Companion.getInstance().getString(R.string.request_data_error);
                                        if (AppHelper.getToast() == null) {
                                            AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), msg, Toast.LENGTH_SHORT));
                                        } else {
                                            Toast toast = AppHelper.getToast();
                                            if (toast != null) {
                                                toast.setText(msg);
                                            }
                                        }
                                        Toast toast = AppHelper.getToast();
                                        if (toast != null) {
                                            toast.show();
                                        }
                                    }
                                });

                        User user = UserManager.companion.getInstance().getUser();
                        // The sponsor id comes first and the logged-in user's id second.
                        attentionApi.setUids(item.getID(), user != null ? user.getUserId() : null).execute();

                    }
                }
            }));


        }

        /**
         * Same list instance as the activity's dataList, also given to the base adapter.
         */
        private final List<SponsorListModel.DataBean> dataSource;

        public SponsorListAdapter(List<SponsorListModel.DataBean> dataSource) {
            // Each row is inflated from item_sponsor, whose img, title, message and btn_attention
            // views convert fills.
            super(R.layout.item_sponsor, dataSource);
            this.dataSource = dataSource;
        }
    }

    /**
     * Private constructor: the static Companion field above is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the shared static key, so it matches what viewDidLoad reads.
         */
        public final String getCityIdKey() {
            return cityIdKey;
        }
    }

}
