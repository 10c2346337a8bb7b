/*
 * Shows the signed-in user's activity orders in a pull-to-refresh list and opens the activity
 * detail screen when a row is tapped. viewDidLoad sets up the list and hands the current user to
 * reqManager. It hooks pull-down to reqManager.refresh() and pull-up to reqManager.loadNextPage(),
 * then starts a refresh. Each response comes back through the RequestListener held by reqManager,
 * which reads the request's getPage() to decide whether to replace or append rows in orderList,
 * whether to show the no_list empty text, and whether load-more stays on. A tapped row is looked
 * up in orderList by position, so orderList must hold the rows in the order the adapter shows
 * them.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MyOrdersReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All views, including those the request callbacks touch, are fetched through findView, which
 * caches them by resource id.
 */
@Metadata public final class MyOrdersActivity extends BackNavigationActivity {

    /**
     * Created once with the activity and reused for every refresh and load-more. Its listener is
     * the only code here that fills orderList.
     */
    private final MyOrdersReqManager reqManager = new MyOrdersReqManager(this, new RequestListener() {

        @Override public void onSuccess(@NotNull BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // The cast holds because this listener is only registered on a MyOrdersReqManager. The
            // page used below is read from the request object, not from a field of this activity.
            MyOrdersReqManager rm = (MyOrdersReqManager) requestManager;

            // When getPage() returns 1, orderList is cleared before the new chunk is
            // appended, so that response replaces the rows. Any other value appends to the rows
            // already shown.
            if (rm.getPage() == 1) {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
                orderList.clear();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }

            MyOrdersReqManager.MORModel model = rm.getResponseModel();
            // A null model or a null data list leaves orderList, the adapter and no_list
            // untouched. Only load-more is changed further down, and it is switched off.
            List<MyOrdersReqManager.MORModel.MyOrderListItem> datasChunk = model != null ? model.getData() : null;
            if (datasChunk != null) {
                // The empty-state text shows only for an empty chunk with getPage() ==
                // 1. An empty chunk with any other value keeps the loaded rows and hides it.
                if (datasChunk.isEmpty() && rm.getPage() == 1) {
                    TextView no_list = (TextView) findView(R.id.no_list);
                    Intrinsics.checkExpressionValueIsNotNull(no_list, "no_list");
                    no_list.setVisibility(View.VISIBLE);
                } else {
                    TextView no_list = (TextView) findView(R.id.no_list);
                    Intrinsics.checkExpressionValueIsNotNull(no_list, "no_list");
                    no_list.setVisibility(View.GONE);
                }
                // The page-1 clear above runs before this append, so after a page-1 response
                // orderList holds exactly this chunk. adapter is null-checked because the field is
                // only set in viewDidLoad.
                orderList.addAll(datasChunk);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findView(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "common_refresh");
            // A null chunk counts as empty. A non-null chunk counts as empty only when it is an
            // ArrayList with no elements. The String and HashMap branches cannot match a List, and
            // any other List type counts as non-empty whatever its size.
            boolean datasChunkIsEmpty = datasChunk != null ? (Object) datasChunk instanceof String ? ((CharSequence) datasChunk).length() == 0 : datasChunk instanceof ArrayList ? ((ArrayList) datasChunk).isEmpty():
                        datasChunk instanceof HashMap ? ((HashMap) datasChunk).isEmpty(): false: true;
            boolean hasMoreAble = !datasChunkIsEmpty;

            // True for every page after the first. Together with an empty result, it selects the
            // toast path below.
            boolean isNetworkNotAvi = rm.getPage() != 1;
            // The no-more-data toast fires only for an empty result when getPage() is
            // not 1. An empty result with 1 shows no_list instead.
            if (!hasMoreAble && isNetworkNotAvi) {
                // The message is read through the application instance. If that instance is null,
                // throwNpe ends this callback with an exception before the toast and
                // setEnableLoadmore run.
                FBApplication app = FBApplication.Companion.getInstance();
                if (app == null) {
                    Intrinsics.throwNpe();
                }
                String msg = app.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull((Object) msg, "app().getString(msgID)");
                // One Toast is shared through AppHelper. The first call creates it with the
                // application context and duration 0 (LENGTH_SHORT), and later calls only replace
                // its text before showing it again.
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application != null) {
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, 0));
                    } else {
                        Intrinsics.throwNpe();
                    }
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                       toast.setText((CharSequence) msg);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
            // Worked cases: page 1 with an empty list shows no_list, gives no toast and turns
            // load-more off. Page 3 with an empty list hides no_list, keeps the rows, toasts
            // no_more_data and turns load-more off. Any page with rows turns load-more on. Once
            // off, load-more comes back only when a later success returns rows.
            smartRefreshLayout.setEnableLoadmore(hasMoreAble);
        }

        @Override public void onFailure(@NotNull BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // On failure orderList and no_list are left as they are. Only the refresh layout is
            // called; a failed next page has already been rolled back to 1 here, so page 1 finishes both.
            if (((MyOrdersReqManager) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }
        }
    });

    /**
     * Backing rows for the screen: onSuccess clears and refills it, the adapter is built on it,
     * and item clicks index into it by position.
     */
    private final List<MyOrdersReqManager.MORModel.MyOrderListItem> orderList =
            (List<MyOrdersReqManager.MORModel.MyOrderListItem>) new ArrayList();
    /**
     * Null until viewDidLoad builds it, which is why onSuccess checks it before notifying.
     */
    private MyOrdersActivity.OrderAdapter adapter;

    @Override public void viewDidLoad(@NotNull View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");

        // Starts hidden and becomes visible only when a page-1 response brings an empty chunk.
        TextView no_list = (TextView) this.findView(R.id.no_list);
        Intrinsics.checkExpressionValueIsNotNull(no_list, "no_list");
        no_list.setVisibility(View.GONE);

        // The adapter is attached to the recycler before any request is started, so the first
        // response already has somewhere to draw.
        this.adapter = new MyOrdersActivity.OrderAdapter(this.orderList);
        IRecyclerView recyclerView = (IRecyclerView) this.findView(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
        recyclerView.setAdapter((RecyclerView.Adapter) this.adapter);
        recyclerView = (IRecyclerView) this.findView(R.id.common_recycler);
        LineDecoration decoration = new LineDecoration((Context) this, 4);
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) decoration);

        // The user is set before autoRefresh below, so the first request already carries it.
        // setUser is called only here, so the user is read once per viewDidLoad.
        this.reqManager.setUser(UserManager.Companion.getInstance().getUser());

        ((SmartRefreshLayout) this.findView(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) (new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(@NotNull RefreshLayout it) {
                // Pull-down path. The response arrives in reqManager's listener, which finishes
                // the refresh when getPage() is 1.
                reqManager.refresh();
            }
        }));

        ((SmartRefreshLayout) this.findView(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(@NotNull RefreshLayout it) {
                reqManager.loadNextPage();
            }
        }));

        ((SmartRefreshLayout) this.findView(R.id.common_refresh)).autoRefresh();

        // adapter was assigned a few steps earlier, so this null branch is not reached here. It
        // only satisfies the nullable field.
        OrderAdapter orderAdapter = this.adapter;
        if (orderAdapter == null) {
            Intrinsics.throwNpe();
        }

        orderAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener) (new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // position is used directly as an index into orderList, so a position outside it
                // throws IndexOutOfBoundsException. The aid is passed under the key activity_id,
                // which the detail screen has to read with the same key.
                MyOrdersReqManager.MORModel.MyOrderListItem item = (MyOrdersReqManager.MORModel.MyOrderListItem) orderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_id", (Serializable) item.getAid());
                Intent intent = new Intent((Context) MyOrdersActivity.this, ActDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    @NotNull public String getPageTitle() {
        return "活动订单";
    }

    private HashMap viewCache;
    @Override
    public View findView(int resID) {
        // Views are cached by resource id in a lazily created map. A lookup that returns null is
        // stored as null. Because get then returns null again, that id is searched with
        // findViewById on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(resID);
        if (view == null) {
            view = this.findViewById(resID);
            this.viewCache.put(resID, view);
        }
        return view;
    }
    @Override
    @Nullable public View getEmptyView() {
        return null;
    }

    /**
     * Binds each order row from the cell_my_order layout. It is static and holds no reference to
     * the activity beyond the list it is given.
     */
    @Metadata public static final class OrderAdapter extends BaseQuickAdapter {

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // The cast assumes every item in the data list is a MyOrderListItem. Anything else
            // throws ClassCastException.
            bindItem(holder, (MyOrdersReqManager.MORModel.MyOrderListItem) item);
        }

        public OrderAdapter(@NotNull List<MyOrdersReqManager.MORModel.MyOrderListItem> dataSource) {
            super(R.layout.cell_my_order, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        }

        protected void bindItem(@Nullable BaseViewHolder holder, MyOrdersReqManager.MORModel.MyOrderListItem item) {
            // A null holder, item or convertView leaves the row unbound rather than failing.
            if (holder == null || item == null) {
                return;
            }

            View convertView = holder.convertView;
            if (convertView == null) {
                return;
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.cell_my_order_image);
            Intrinsics.checkExpressionValueIsNotNull(image, "convertView.cell_my_order_image");
            String path = item.getPic();
            // A pic starting with http is used as is. The check is case-sensitive, so HTTP does
            // not match. Any other value is passed to OssUploader's buildImageUrl to form the URL.
            // A null pic gives a null URL to the loader.
            String url = path != null ? StringsKt.startsWith(path, "http", false) ? path: OssUploader.Companion.getInstance().buildImageUrl(path) : null;
            // resetViewBeforeLoading clears whatever image a recycled row still shows before the
            // new one loads. RGB_565 with power-of-two downsampling keeps decoded bitmaps smaller,
            // and images are cached both in memory and on disk.
            DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(0).showImageOnFail(0).showImageOnLoading(0).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
            Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil…rue)\n            .build()");
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(url, image, options);

            TextView order_no = (TextView) convertView.findViewById(R.id.cell_order_no);
            Intrinsics.checkExpressionValueIsNotNull(order_no, "convertView.cell_order_no");
            // Each text row is a fixed label followed by the item value. A null value prints as
            // the word null after the label, since string concatenation converts it.
            order_no.setText((CharSequence)("订单编号：" + item.getTradeNo()));

            TextView order_title = (TextView) convertView.findViewById(R.id.cell_order_title);
            Intrinsics.checkExpressionValueIsNotNull(order_title, "convertView.cell_order_title");
            order_title.setText((CharSequence)item.getMainTitle());

            TextView order_location = (TextView) convertView.findViewById(R.id.cell_order_location);
            Intrinsics.checkExpressionValueIsNotNull(order_location, "convertView.cell_order_location");
            order_location.setText((CharSequence)("活动地址：" + item.getAddress()));

            TextView order_fee = (TextView) convertView.findViewById(R.id.cell_order_fee);
            Intrinsics.checkExpressionValueIsNotNull(order_fee, "convertView.cell_order_fee");
            order_fee.setText((CharSequence)("订单金额：¥" + item.getTotalFee()));

            TextView order_time = (TextView) convertView.findViewById(R.id.cell_order_time);
            Intrinsics.checkExpressionValueIsNotNull(order_time, "convertView.cell_order_time");
            order_time.setText((CharSequence)("创建时间：" + item.getTime()));

            TextView order_op_time = (TextView) convertView.findViewById(R.id.cell_order_op_time);
            Intrinsics.checkExpressionValueIsNotNull(order_op_time, "convertView.cell_order_op_time");
            order_op_time.setText((CharSequence)("活动时间：" + item.getStime()));

            TextView order_state = (TextView) convertView.findViewById(R.id.cell_order_state);
            Intrinsics.checkExpressionValueIsNotNull(order_state, "convertView.cell_order_state");
            // The status text is shown as given, with no label and no mapping.
            order_state.setText((CharSequence)item.getStatusText());
        }
    }
}
