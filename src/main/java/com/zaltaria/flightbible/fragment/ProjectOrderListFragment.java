/*
 * Shows a paged, pull-to-refresh list of product orders filtered by the status code given to the
 * constructor, and lets the user send a "receive" action for an order from its row. Each onResume
 * runs OrderListRequest with that status. Its listener empties the shared orders list on page 1
 * and appends on later pages, then notifies the adapter, which was built over the same list
 * instance. Tapping a row opens ProductOrderDetailActivity with the order id. The row's button
 * goes through dealListener to OrderDealApi, and a successful result there reloads the list. Views
 * are looked up through an id cache that onDestroyView clears.
 */
package com.zaltaria.flightbible.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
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
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.ProductOrderDetailActivity;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.OrderDealApi;
import com.zaltaria.flightbible.network.api.OrderListRequest;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.OrderListModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@Metadata
@SuppressLint({"ValidFragment"})
public final class ProjectOrderListFragment extends Fragment
{
    // Created in onCreateView, so it is null until a view exists; the list listener checks for
    // null before notifying it.
    private ProjectOrderListFragment.OrderListAdapter adapter;
    // Maps view ids to views of the current root view; it is emptied in onDestroyView so a
    // recreated view never gets stale entries.
    private HashMap viewCache;
    // Status filter passed to OrderListRequest.setStatus on every resume and on every reload after
    // a successful action.
    private final int type;
    // One list shared with the adapter as its data source: the request listener clears and fills
    // it in place, then calls notifyDataSetChanged, so the field must keep pointing at this same
    // instance.
    private final List<OrderListModle.DataBean> orders;
    // Built once in the constructor and reused for resume loads, pull-to-refresh, load-more and
    // reloads; the page it reports decides whether a response replaces or extends the rows.
    private final OrderListRequest orderListRequest;
    // Sends the action for one order; a success with error code 200 triggers a reload of the list.
    private final OrderDealApi operationRequest;
    // Connects the adapter's row button to operationRequest; it is handed to the adapter in
    // onCreateView.
    private final OrderListAdapter.OrderDealListener dealListener;

    // Takes the status filter as a constructor argument, which is why the ValidFragment lint check
    // is suppressed; the application singleton must already exist, or throwNpe raises a
    // NullPointerException before any request is built.
    public ProjectOrderListFragment(int type)
    {
        this.type = type;
        this.orders = ((List) new ArrayList());
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null)
        {
            Intrinsics.throwNpe();
        }

        Context listContext = (Context) application;
        RequestListener orderListListener = (RequestListener) (new RequestListener()
        {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager)
            {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                // The refresh layout is found only while the fragment has a view, so a response
                // that arrives after the view is gone is dropped without touching the orders list.
                if ((SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh) != null)
                {
                    OrderListRequest orderListRequest = (OrderListRequest) requestManager;
                    OrderListModle orderListModle = (OrderListModle) orderListRequest.getResponseModel();
                    List data = (List) (orderListModle != null ? orderListModle.getData() : null);
                    // Page 1 is a fresh load: the refresh indicator is finished and the old rows
                    // are dropped before new ones are added. Any other page is a load-more, so
                    // rows accumulate. For example, page 1 with 10 items leaves 10 rows, and page
                    // 2 with 10 more leaves 20.
                    if (orderListRequest.getCurrentPage() == 1)
                    {
                        SmartRefreshLayout firstPageLayout = (SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh);
                        if (firstPageLayout != null)
                        {
                            firstPageLayout.finishRefresh();
                        }

                        ProjectOrderListFragment.getOrders(ProjectOrderListFragment.this).clear();
                    }
                    else
                    {
                        SmartRefreshLayout nextPageLayout = (SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh);
                        if (nextPageLayout != null)
                        {
                            nextPageLayout.finishLoadmore();
                        }
                    }

                    // A null data list adds nothing; after a page-1 clear, that leaves the list
                    // empty.
                    if (data != null)
                    {
                        ProjectOrderListFragment.getOrders(ProjectOrderListFragment.this).addAll((Collection) data);
                        ProjectOrderListFragment.OrderListAdapter listAdapter = ProjectOrderListFragment.getAdapter(ProjectOrderListFragment.this);
                        if (listAdapter != null)
                        {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh);
                    if (refreshLayout != null)
                    {
                        // Only strings, ArrayLists and HashMaps are checked for emptiness; null counts as empty
                        boolean isEmpty;
                        // For example, a page-2 response whose data is an empty ArrayList makes
                        // hasData false, which shows the no-more-data toast and turns load-more
                        // off.
                        if (data != null)
                        {
                            if ((Object) data instanceof String)
                            {
                                if (((CharSequence) data).length() == 0)
                                {
                                    isEmpty = true;
                                }
                                else
                                {
                                    isEmpty = false;
                                }
                            }
                            else if (data instanceof ArrayList)
                            {
                                isEmpty = ((ArrayList) data).isEmpty();
                            }
                            else if (data instanceof HashMap)
                            {
                                isEmpty = ((HashMap) data).isEmpty();
                            }
                            else
                            {
                                isEmpty = false;
                            }
                        }
                        else
                        {
                            isEmpty = true;
                        }

                        boolean hasData = !isEmpty;
                        boolean isFirstPage = orderListRequest.getCurrentPage() == 1;
                        // The toast appears only for later pages; an empty first page simply shows
                        // an empty list.
                        if (!hasData && !isFirstPage)
                        {
                            FBApplication app = FBApplication.Companion.getInstance();
                            if (app == null)
                            {
                                Intrinsics.throwNpe();
                            }

                            String msg = app.getString(R.string.no_more_data);
                            Intrinsics.checkExpressionValueIsNotNull((Object) msg, "app().getString(msgID)");
                            // AppHelper holds one shared Toast. The first message creates it and
                            // later messages reuse it with new text, so a new message replaces the
                            // text of the current one.
                            if (AppHelper.getToast() == null)
                            {
                                FBApplication toastApp = FBApplication.Companion.getInstance();
                                if (toastApp == null)
                                {
                                    Intrinsics.throwNpe();
                                }

                                AppHelper.setToast(Toast.makeText((Context) toastApp, (CharSequence) msg, 0));
                            }
                            else
                            {
                                Toast oToast = AppHelper.getToast();
                                if (oToast != null)
                                {
                                    oToast.setText((CharSequence) msg);
                                }
                            }

                            Toast toast = AppHelper.getToast();
                            if (toast != null)
                            {
                                toast.show();
                            }
                        }

                        // Load-more stays enabled only while the latest page returned rows, and
                        // this includes page 1, so an empty first page also disables paging until
                        // a later response has data.
                        refreshLayout.setEnableLoadmore(hasData);
                    }
                    return;
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager)
            {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                // A failed list request only finishes the matching indicator, refresh for page 1
                // and load-more otherwise; the rows already shown stay and no message appears.
                if (((OrderListRequest) requestManager).getCurrentPage() == 1)
                {
                    SmartRefreshLayout firstPageLayout = (SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh);
                    if (firstPageLayout != null)
                    {
                        firstPageLayout.finishRefresh();
                    }
                }
                else
                {
                    SmartRefreshLayout nextPageLayout = (SmartRefreshLayout) ProjectOrderListFragment.this.findCachedViewById(R.id.discover_refresh);
                    if (nextPageLayout != null)
                    {
                        nextPageLayout.finishLoadmore();
                    }
                }
            }
        });
        this.orderListRequest = new OrderListRequest(listContext, orderListListener);
        FBApplication dealApplication = FBApplication.Companion.getInstance();
        if (dealApplication == null)
        {
            Intrinsics.throwNpe();
        }

        Context dealContext = (Context) dealApplication;
        RequestListener orderDealListener = (RequestListener) (new RequestListener()
        {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager)
            {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                IResponseModel responseModel = ((OrderDealApi) requestManager).getResponseModel();
                if (responseModel == null)
                {
                    Intrinsics.throwNpe();
                }

                // Error code 200 counts as success, and the list is fetched again with the same
                // status so it reflects the server after the action.
                if (responseModel.getErrCode() == 200)
                {
                    ProjectOrderListFragment.getOrderListRequest(ProjectOrderListFragment.this)
                            .setStatus(ProjectOrderListFragment.getType(ProjectOrderListFragment.this)).execute();
                }
                else
                {
                    // Any other code shows the server's message through the shared toast; a null
                    // message throws a NullPointerException via throwNpe instead.
                    String message = responseModel.getMessage();
                    if (message == null)
                    {
                        Intrinsics.throwNpe();
                    }

                    if (AppHelper.getToast() == null)
                    {
                        FBApplication toastApp = FBApplication.Companion.getInstance();
                        if (toastApp == null)
                        {
                            Intrinsics.throwNpe();
                        }

                        AppHelper.setToast(Toast.makeText((Context) toastApp, (CharSequence) message, 0));
                    }
                    else
                    {
                        Toast oToast = AppHelper.getToast();
                        if (oToast != null)
                        {
                            oToast.setText((CharSequence) message);
                        }
                    }

                    Toast toast = AppHelper.getToast();
                    if (toast != null)
                    {
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager)
            {
                // On failure, shows a fixed message, "Operation failed, please try again later!",
                // through the same shared toast.
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                if (AppHelper.getToast() == null)
                {
                    FBApplication toastApp = FBApplication.Companion.getInstance();
                    if (toastApp == null)
                    {
                        Intrinsics.throwNpe();
                    }

                    AppHelper.setToast(Toast.makeText((Context) toastApp, (CharSequence) "操作失败，请稍后重试！", 0));
                }
                else
                {
                    Toast oToast = AppHelper.getToast();
                    if (oToast != null)
                    {
                        oToast.setText((CharSequence) "操作失败，请稍后重试！");
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null)
                {
                    toast.show();
                }
            }
        });
        this.operationRequest = new OrderDealApi(dealContext, orderDealListener);
        this.dealListener = (OrderListAdapter.OrderDealListener) (new OrderListAdapter.OrderDealListener()
        {
            @Override
            public void onDeal(String orderId)
            {
                Intrinsics.checkParameterIsNotNull(orderId, "orderId");
                // Every row button sends the same action type, "receive", together with the tapped
                // order's id.
                ProjectOrderListFragment.getOperationRequest(ProjectOrderListFragment.this).setTypeAndOrder("receive", orderId).execute();
            }
        });
    }

    // These static accessors let the anonymous listeners reach the private fields; each one
    // returns the named field of the given fragment.
    public static final List getOrders(ProjectOrderListFragment fragment)
    {
        return fragment.orders;
    }

    public static final OrderListRequest getOrderListRequest(ProjectOrderListFragment fragment)
    {
        return fragment.orderListRequest;
    }

    public static final ProjectOrderListFragment.OrderListAdapter getAdapter(ProjectOrderListFragment fragment)
    {
        return fragment.adapter;
    }

    public static final int getType(ProjectOrderListFragment fragment)
    {
        return fragment.type;
    }

    public static final OrderDealApi getOperationRequest(ProjectOrderListFragment fragment)
    {
        return fragment.operationRequest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (inflater == null)
        {
            Intrinsics.throwNpe();
        }

        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_order_list, (ViewGroup) null, false);
        // The adapter is given the same orders instance that the request listener mutates.
        List<OrderListModle.DataBean> orderList = this.orders;
        FragmentActivity activity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        // A new adapter is built each time the view is created; getActivity must be non-null here,
        // because checkExpressionValueIsNotNull throws otherwise.
        this.adapter = new ProjectOrderListFragment.OrderListAdapter(orderList, activity);
        ProjectOrderListFragment.OrderListAdapter listAdapter = this.adapter;
        if (listAdapter == null)
        {
            Intrinsics.throwNpe();
        }

        listAdapter.setDealListener(this.dealListener);
        listAdapter = this.adapter;
        if (listAdapter == null)
        {
            Intrinsics.throwNpe();
        }

        listAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener) (new BaseQuickAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public final void onItemClick(View itemView, int position)
            {
                // A row whose order has no id does nothing when tapped. Otherwise the id is passed
                // to ProductOrderDetailActivity under the extra key "order_id" through Anko's
                // internalStartActivity.
                if (((OrderListModle.DataBean) ProjectOrderListFragment.getOrders(ProjectOrderListFragment.this).get(position)).getId() != null)
                {
                    FragmentActivity hostActivity = ProjectOrderListFragment.this.getActivity();
                    Intrinsics.checkExpressionValueIsNotNull(hostActivity, "activity");
                    Context context = (Context) hostActivity;
                    Pair[] params = new Pair[1];
                    String orderId = ((OrderListModle.DataBean) ProjectOrderListFragment.getOrders(ProjectOrderListFragment.this).get(position)).getId();
                    if (orderId == null)
                    {
                        Intrinsics.throwNpe();
                    }

                    Class<ProductOrderDetailActivity> target = ProductOrderDetailActivity.class;
                    params[0] = TuplesKt.to("order_id", orderId);
                    AnkoInternals.internalStartActivity(context, target, params);
                }
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        IRecyclerView recyclerView = (IRecyclerView) view.findViewById(R.id.discover_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.discover_recycler");
        // The recycler gets the same adapter instance that the listener notifies, so notify calls
        // redraw this list.
        recyclerView.setAdapter((RecyclerView.Adapter) this.adapter);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.discover_refresh);
        FragmentActivity colorActivity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(colorActivity, "activity");
        refreshLayout.setBackgroundColor(ContextCompat.getColor((Context) colorActivity, R.color.line_gray));
        ((SmartRefreshLayout) view.findViewById(R.id.discover_refresh)).setOnRefreshListener((OnRefreshListener) (new OnRefreshListener()
        {
            @Override
            public final void onRefresh(RefreshLayout rl)
            {
                // Pull-to-refresh and load-more both reuse orderListRequest; the page that the
                // request reports in its response decides whether the list listener replaces or
                // appends rows.
                ProjectOrderListFragment.getOrderListRequest(ProjectOrderListFragment.this).refresh();
            }
        }));
        ((SmartRefreshLayout) view.findViewById(R.id.discover_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener()
        {
            @Override
            public final void onLoadmore(RefreshLayout rl)
            {
                ProjectOrderListFragment.getOrderListRequest(ProjectOrderListFragment.this).nextPage();
            }
        }));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetches the list on every resume, so it is loaded again when the user comes back from
        // another screen such as the order detail.
        this.orderListRequest.setStatus(this.type).execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Only forwards to the base class; loading is driven by onResume, not by visibility.
        super.setUserVisibleHint(isVisibleToUser);
    }

    // Looks up a view of the current root view by id, caching the result
    public View findCachedViewById(int viewId)
    {
        // The map is created on the first lookup.
        if (this.viewCache == null)
        {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(Integer.valueOf(viewId));
        // On a miss, the id is looked up in the current root. With no root, null is returned and
        // nothing is stored, so a later call tries again. An id not found in the root is stored as
        // null, which get cannot tell apart from a miss, so it is searched again next time.
        if (cached == null)
        {
            View root = this.getView();
            if (root == null)
            {
                return (View) null;
            }

            cached = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), cached);
        }

        return cached;
    }

    public void clearViewCache()
    {
        if (this.viewCache != null)
        {
            this.viewCache.clear();
            return;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Clearing after the base teardown drops the references to the destroyed hierarchy, and
        // lookups return null until the next view exists.
        super.onDestroyView();
        this.clearViewCache();
    }

    // BaseQuickAdapter binds each order to R.layout.item_product_order by calling convert per row;
    // the row's action button reports through dealListener.
    @Metadata
    public static final class OrderListAdapter extends BaseQuickAdapter
    {
        /**
         * Set by the fragment after construction; while it is null, the row button does nothing
         * when clicked.
         */
        private ProjectOrderListFragment.OrderListAdapter.OrderDealListener dealListener;
        private final List<OrderListModle.DataBean> dataSource;

        @Override
        public void convert(BaseViewHolder helper, Object item)
        {
            // Items must be DataBean instances; any other type fails this cast with a
            // ClassCastException.
            this.bindOrderItem(helper, (OrderListModle.DataBean) item);
        }

        public final ProjectOrderListFragment.OrderListAdapter.OrderDealListener getDealListener()
        {
            return this.dealListener;
        }

        public final void setDealListener(ProjectOrderListFragment.OrderListAdapter.OrderDealListener listener)
        {
            this.dealListener = listener;
        }

        protected void bindOrderItem(BaseViewHolder helper, final OrderListModle.DataBean item)
        {
            // A null holder or item leaves the row as it was.
            if (helper != null && item != null)
            {
                View convertView = helper.convertView;
                Intrinsics.checkExpressionValueIsNotNull(convertView, "convertView");
                TextView orderIdView = (TextView) convertView.findViewById(R.id.order_id);
                Intrinsics.checkExpressionValueIsNotNull(orderIdView, "convertView.order_id");
                // The label "订单编号：" means order number, followed by the trade number.
                orderIdView.setText((CharSequence) ("订单编号：" + item.getTradeNo()));
                // Maps the status code to a label: 1 paid and awaiting shipment, 2 awaiting
                // receipt, 3 refund in progress, 22 received, 33 closed, 222 completed. Any other
                // code leaves status null, so the status text is set to null.
                String status = (String) null;
                switch (item.getStatus())
                {
                    case 1:
                        status = "买家已付款 待发货";
                        break;
                    case 2:
                        status = "待收货";
                        break;
                    case 3:
                        status = "退款中";
                        break;
                    case 22:
                        status = "已收货";
                        break;
                    case 33:
                        status = "交易关闭";
                        break;
                    case 222:
                        status = "交易成功";
                }

                TextView statusView = (TextView) convertView.findViewById(R.id.status);
                Intrinsics.checkExpressionValueIsNotNull(statusView, "convertView.status");
                statusView.setText((CharSequence) status);
                TextView titleView = (TextView) convertView.findViewById(R.id.title);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "convertView.title");
                titleView.setText((CharSequence) item.getTitle());
                TextView textView = (TextView) convertView.findViewById(R.id.describe);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.describe");
                textView.setText((CharSequence) item.getDesc());
                textView = (TextView) convertView.findViewById(R.id.univalence);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.univalence");
                // Price, count, paid amount and freight are shown as the raw values with fixed
                // text placed before and after them, with no number formatting.
                textView.setText((CharSequence) ("\u00a5" + item.getPrice()));
                textView = (TextView) convertView.findViewById(R.id.num);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.num");
                textView.setText((CharSequence) ("\u00d7" + item.getCount()));
                textView = (TextView) convertView.findViewById(R.id.fcoinamount);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.fcoinamount");
                textView.setText((CharSequence) ("\u5b9e\u4ed8\u00a5" + item.getFCoinAmount()));
                textView = (TextView) convertView.findViewById(R.id.freight);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.freight");
                textView.setText((CharSequence) ("\uff08\u8fd0\u8d39" + item.getExpressAmount() + "\u5143\uff09"));
                ImageView headerView = (ImageView) convertView.findViewById(R.id.header);
                Intrinsics.checkExpressionValueIsNotNull(headerView, "convertView.header");
                String picStr = item.getPic();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Absolute URLs are used as they are, other paths are resolved through the uploader
                String imageUrl = picStr != null ? (StringsKt.startsWith(picStr, "http", false) ? picStr : OssUploader.Companion.getInstance().buildImageUrl(picStr)) : null;
                // The default icon is shown while loading, on failure and for a null URL.
                // resetViewBeforeLoading clears a reused row's old picture, and RGB_565 with
                // power-of-two sampling keeps decoded bitmaps small.
                DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");
                imageLoader.displayImage(imageUrl, headerView, options);
                Button dealButton;
                // Only status 2 shows the action button. Every other status hides it explicitly,
                // because row views are reused and may still show a button from an earlier bind.
                if (item.getStatus() == 2)
                {
                    dealButton = (Button) convertView.findViewById(R.id.orderdeal);
                    Intrinsics.checkExpressionValueIsNotNull(dealButton, "convertView.orderdeal");
                    dealButton.setVisibility(View.VISIBLE);
                    dealButton = (Button) convertView.findViewById(R.id.orderdeal);
                    // The listener captures this row's item and replaces the previous listener on
                    // each bind, so a reused row never acts on an earlier order.
                    dealButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View v)
                        {
                            // The listener is read at click time, so one set after binding still
                            // applies; a null order id throws a NullPointerException.
                            ProjectOrderListFragment.OrderListAdapter.OrderDealListener listener = ProjectOrderListFragment.OrderListAdapter.this.getDealListener();
                            if (listener != null)
                            {
                                String orderId = item.getId();
                                if (orderId == null)
                                {
                                    Intrinsics.throwNpe();
                                }

                                listener.onDeal(orderId);
                            }
                        }
                    }));
                }
                else
                {
                    dealButton = (Button) convertView.findViewById(R.id.orderdeal);
                    Intrinsics.checkExpressionValueIsNotNull(dealButton, "convertView.orderdeal");
                    dealButton.setVisibility(View.GONE);
                }

            }
        }

        public OrderListAdapter(List<OrderListModle.DataBean> dataSource, FragmentActivity activity)
        {
            // The base adapter receives the row layout and the shared orders list as its data.
            super(R.layout.item_product_order, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            this.dataSource = dataSource;
        }

        @Metadata
        public interface OrderDealListener
        {
            /**
             * Called with the id of the order whose row button was clicked.
             */
            void onDeal(String orderId);
        }
    }
}
