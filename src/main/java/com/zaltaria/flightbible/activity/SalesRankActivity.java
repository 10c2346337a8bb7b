/*
 * Ranking screen that shows paged items from a SalesRankReqManager in a RecyclerView inside a
 * SmartRefreshLayout. Pull-to-refresh calls reqManager.reset() and load-more calls nextPage(). The
 * response listener clears the shared salesList for page 1, appends the later pages, and turns
 * load-more off once a page comes back empty. Two tabs choose sortType 0 or 1 through switchTab,
 * which restyles both tab labels, passes the type to the manager and starts an automatic refresh.
 * The adapter reads the same salesList and the activity's sortType at bind time, and views are
 * found through the findCachedView map.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SalesRankReqManager;
import com.zaltaria.flightbible.network.api.SalesRankReqManager.SRRModel.SalesRankItem;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IForegroundSpan;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;
import com.zaltaria.flightbible.view.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The salesman ranking activity.
 * In the activity, salesman can view the list of salesman.
 * It provides two sorting types. Switch the tab can change the sorting type.
 * If loading data, you can not switch the tab.
 * And It show the PullToRefreshView.
 **/
public final class SalesRankActivity extends BackNavigationActivity {

    /**
     * Created in viewDidLoad; the listener checks it for null because a response could arrive
     * before it exists.
     */
    private SalesRankAdapter adapter;
    private Drawable upArrow;
    private Drawable downArrow;
    /**
     * Starts at -1 so the first switchTab(0) call in viewDidLoad passes the "type changed" check.
     */
    private int sortType = -1;
    /**
     * Time of the last accepted tab switch; starting at 0 makes the first switch's elapsed time
     * far above the 2-second limit.
     */
    private long lastSwitchTime;

    /**
     * The same list object is handed to the adapter, so every clear or addAll here must be
     * followed by notifyDataSetChanged for the rows to update.
     */
    private final List<SalesRankItem> salesList = new ArrayList<SalesRankItem>();
    /**
     * Built during field initialisation with this activity and a listener that runs the paging
     * logic below.
     */
    private final SalesRankReqManager reqManager = new SalesRankReqManager(this,new RequestListener(){
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            SalesRankReqManager manager = (SalesRankReqManager)requestManager;
            SalesRankReqManager.SRRModel model = manager.getResponseModel();
            List<SalesRankItem> data = model != null ? model.getData() : null;
            // Page 1 marks a fresh refresh: old rows are dropped and the pull-to-refresh spinner
            // is stopped; other pages stop the load-more footer instead.
            if (manager.getPage() == 1) {
                salesList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).finishLoadmore();
            }

            if (data != null) {
                salesList.addAll(data);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A missing model or missing data list is handled like a failed request.
                onFailure(requestManager);
            }

            SmartRefreshLayout refreshLayout = ((SmartRefreshLayout)findCachedView(R.id.common_refresh));
            boolean isEmpty;
            // Emptiness is decided by type: null data counts as empty, and ArrayList or HashMap
            // are checked with isEmpty(). Any other List implementation counts as non-empty.
            if(data!=null){
                if((Object) data instanceof String){
                    isEmpty = ((CharSequence)data).length()==0;
                }else if(data instanceof ArrayList){
                    isEmpty= ((ArrayList) data).isEmpty();
                }else if(data instanceof HashMap){
                    isEmpty= ((HashMap) data).isEmpty();
                }else {
                    isEmpty=false;
                }
            }else {
                isEmpty=true;
            }

            // Example: page 3 returns an empty ArrayList, so hasMore is false and isLoadMore is
            // true; the no-more-data toast appears and load-more is turned off. An empty page 1
            // turns load-more off without the toast.
            boolean hasMore = !isEmpty;

            boolean isLoadMore = manager.getPage() != 1;

            if (!hasMore && isLoadMore) {
                String message = FBApplication.Companion.getInstance().getString(R.string.no_more_data);
                // A single Toast kept in AppHelper is reused: it is created on first use and only
                // has its text replaced afterwards.
                if (AppHelper.getToast() == null) {
                    Context context = FBApplication.Companion.getInstance();
                    AppHelper.setToast(Toast.makeText(context,message,Toast.LENGTH_SHORT));
                } else {
                    Toast current = AppHelper.getToast();
                    if (current !=null){
                        current.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

            // Load-more is switched on again only when a page returns data; refresh through
            // reset() is not affected.
            refreshLayout.setEnableLoadmore(hasMore);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            // Stops whichever indicator the failed page started, so the layout does not keep
            // spinning.
            SalesRankReqManager manager = (SalesRankReqManager) requestManager;
            if (manager.getPage() == 1) {
                ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).finishLoadmore();
            }
        }
    });

    @Override
    public void viewDidLoad(View view) {
        // The adapter has to exist before the refresh listeners are set, because switchTab below
        // starts the first load.
        this.adapter = new SalesRankAdapter(this.salesList);
        IRecyclerView recyclerView = ((IRecyclerView)findCachedView(R.id.common_recycler));
        recyclerView.setAdapter(this.adapter);

        recyclerView = ((IRecyclerView)findCachedView(R.id.common_recycler));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView = ((IRecyclerView)findCachedView(R.id.common_recycler));
        recyclerView.addItemDecoration(new LineDecoration((Context)this));

        ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).setBackgroundColor(0);

        ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts paging through the manager, which later reports page
                // 1 to the listener.
                reqManager.reset();
            }
        });

        ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Fetches the following page; its result is appended because getPage() is then not
                // 1.
                reqManager.nextPage();
            }
        });

        this.upArrow = ContextCompat.getDrawable(this, R.drawable.b_up);
        if (this.upArrow != null) {
            // setCompoundDrawables uses the drawable's own bounds, so each arrow is sized to its
            // minimum dimensions first.
            this.upArrow.setBounds(0,0,this.upArrow.getMinimumWidth(),this.upArrow.getMinimumHeight());
        }

        this.downArrow = ContextCompat.getDrawable(this, R.drawable.b_down);
        if (this.downArrow != null) {
            this.downArrow.setBounds(0,0,this.downArrow.getMinimumWidth(),this.downArrow.getMinimumHeight());
        }

        // Selects the sales tab, which starts the first request through autoRefresh.
        this.switchTab(0);

        ((TextView)findCachedView(R.id.sales_rank_sales)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                switchTab(0);
            }
        });

        ((TextView)findCachedView(R.id.sales_rank_partner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                switchTab(1);
            }
        });
    }

    /**
     * Changes the sort type only when it differs from the current one, no refresh is running, and
     * at least 2000 ms have passed since the last accepted switch. Example: a switch accepted at
     * 10000 ms followed by a tap at 11500 gives an elapsed time of 1500, so the tap is refused. A
     * refused switch falls through to the shared "loading" toast; tapping the tab that is already
     * selected does nothing.
     */
    private final void switchTab(int type) {
        if (this.sortType != type) {
            SmartRefreshLayout refreshLayout = ((SmartRefreshLayout)findCachedView(R.id.common_refresh));

            // Switching is refused while refreshing or within 2 seconds of the previous switch
            if (!refreshLayout.isRefreshing()) {
                long elapsed = System.currentTimeMillis() - this.lastSwitchTime;

                if (elapsed >= 2000L) {
                    this.sortType = type;
                    this.lastSwitchTime = System.currentTimeMillis();

                    Drawable salesArrow;
                    // The selected tab gets the down arrow and the other tab gets the up arrow.
                    if (type == 0) {
                        salesArrow = this.downArrow;
                    } else {
                        salesArrow = this.upArrow;
                    }

                    ((TextView)this.findCachedView(R.id.sales_rank_sales)).setCompoundDrawables(null, null, salesArrow, null);

                    TextView salesView = ((TextView)findCachedView(R.id.sales_rank_sales));
                    TextView salesTextView = ((TextView)findCachedView(R.id.sales_rank_sales));

                    // toString() drops the spans from the previous switch, so only the selected
                    // tab ends up bold.
                    String salesText = salesTextView.getText().toString();
                    SpannableString salesSpan = new SpannableString((CharSequence)salesText);

                    if (type == 0) {
                        // The bold span covers characters 0 to 5; setSpan throws if the label has
                        // fewer than 5 characters. The partner label needs 6.
                        salesSpan.setSpan(new StyleSpan(1), 0, 5, 18);
                    }

                    // The colour span is applied to both tabs whatever is selected; only the bold
                    // style marks the selection.
                    IForegroundSpan colorSpan = new IForegroundSpan(ContextCompat.getColor(this, R.color.tab_bg), 16);
                    salesSpan.setSpan(colorSpan, 0, 5, 18);
                    salesView.setText(salesSpan);

                    Drawable partnerArrow;
                    if (type == 1) {
                        partnerArrow = this.downArrow;
                    } else {
                        partnerArrow = this.upArrow;
                    }

                    ((TextView)this.findCachedView(R.id.sales_rank_partner)).setCompoundDrawables(null, null, partnerArrow, null);

                    TextView partnerView = ((TextView)findCachedView(R.id.sales_rank_partner));
                    TextView partnerTextView = ((TextView)findCachedView(R.id.sales_rank_partner));

                    String partnerText = partnerTextView.getText().toString();
                    SpannableString partnerSpan = new SpannableString((CharSequence)partnerText);

                    if (type == 1) {
                        partnerSpan.setSpan(new StyleSpan(1), 0, 6, 18);
                    }

                    colorSpan = new IForegroundSpan(ContextCompat.getColor(this, R.color.tab_bg), 16);
                    partnerSpan.setSpan(colorSpan, 0, 6, 18);
                    partnerView.setText(partnerSpan);

                    // The new type is stored before autoRefresh triggers onRefresh, so the reset()
                    // request already uses it.
                    reqManager.setType(this.sortType);

                    ((SmartRefreshLayout)findCachedView(R.id.common_refresh)).autoRefresh(0);
                    return;
                }
            }

            // Reached when a refresh is still running or the switch came too soon.
            if (AppHelper.getToast() == null) {
                Context context = FBApplication.Companion.getInstance();
                AppHelper.setToast(Toast.makeText(context,"当前数据加载中，请稍候...",Toast.LENGTH_SHORT));
            } else {
                Toast current = AppHelper.getToast();
                if(current !=null){
                    current.setText("当前数据加载中，请稍候...");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast!=null){
                toast.show();
            }


        }
    }


    /**
     * Maps view id to View so repeated lookups avoid findViewById; a null result is stored too but
     * gets looked up again next time.
     */
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sales_rank;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View findCachedView(int id) {
        // Created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }


    @Override
    public String getNavigationTitle() {
        return "飞创英雄榜";
    }

    /**
     * Draws one cell layout per item and shows either its first-place section or its regular-row
     * section depending on the item's position.
     */
    public final class SalesRankAdapter extends BaseQuickAdapter {

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            this.bindItem(helper, (SalesRankItem) item);
        }

        /**
         * The position comes from dataSource.indexOf(item), which matches items with equals. Index
         * 0 fills the first-place views; any other index fills the regular row.
         */
        protected void bindItem(BaseViewHolder helper, SalesRankItem item) {
            String imageUrl = null;
            View convertView;
            if (helper != null) {
                convertView = helper.convertView;
            } else {
                convertView = null;
            }
            if (convertView != null && item != null) {
                int index = this.dataSource.indexOf(item);
                if (index == 0) {
                    LinearLayout topLayout = (LinearLayout)convertView.findViewById(R.id.cell_sales_rank_layout_no1);
                    topLayout.setVisibility(View.VISIBLE);
                    RelativeLayout itemLayout = (RelativeLayout)convertView.findViewById(R.id.cell_sales_rank_layout);
                    itemLayout.setVisibility(View.GONE);
                    CircleImageView headView = (CircleImageView)convertView.findViewById(R.id.cell_sales_rank_head_no1);
                    String avatarUrl = item.getAvatarUrl();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // A null avatar leaves imageUrl null, which makes the loader show
                    // head_default. URLs starting with "http" are used as they are; other values
                    // are turned into a full URL by OssUploader.
                    if (avatarUrl != null) {
                        if (avatarUrl.startsWith("http")) {
                            imageUrl = avatarUrl;
                        } else {
                            imageUrl = OssUploader.Companion.getInstance().getFullUrl(avatarUrl);
                        }
                    }
                    // resetViewBeforeLoading clears a recycled cell's old avatar before the new
                    // one loads; images are cached in memory and on disk and decoded as RGB_565.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                    imageLoader.displayImage(imageUrl, headView, options);

                    TextView nameView = (TextView)convertView.findViewById(R.id.cell_sales_rank_name_no1);
                    nameView.setText(item.getName());

                    RTextView totalView = (RTextView)convertView.findViewById(R.id.cell_sales_rank_total_no1);
                    StringBuilder builder = new StringBuilder();
                    // The current sortType is read at bind time: 1 shows the partner count with 人,
                    // and any other value shows income with 元.
                    if (sortType == 1) {
                        builder.append(item.getPartnerNum()).append('人');
                    } else {
                        builder.append(item.getIncome()).append('元');
                    }

                    totalView.setText(builder.toString());

                    TextView idView = (TextView)convertView.findViewById(R.id.cell_sales_rank_id_no1);
                    idView.setText("ID：" + item.getPartnerId());
                } else {
                    LinearLayout topLayout = (LinearLayout)convertView.findViewById(R.id.cell_sales_rank_layout_no1);
                    topLayout.setVisibility(View.GONE);
                    RelativeLayout itemLayout = (RelativeLayout)convertView.findViewById(R.id.cell_sales_rank_layout);
                    itemLayout.setVisibility(View.VISIBLE);
                    CircleImageView headView = (CircleImageView)convertView.findViewById(R.id.cell_sales_rank_head);
                    String avatarUrl = item.getAvatarUrl();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (avatarUrl != null) {
                        if (avatarUrl.startsWith("http")) {
                            imageUrl = avatarUrl;
                        } else {
                            imageUrl = OssUploader.Companion.getInstance().getFullUrl(avatarUrl);
                        }
                    }
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                    imageLoader.displayImage(imageUrl, headView, options);

                    TextView rankView = (TextView)convertView.findViewById(R.id.cell_sales_rank_no);
                    // Example: index 4 shows NO.5. Indexes 1 and 2 (NO.2 and NO.3) get
                    // color_f90002, and later rows get tab_bg.
                    rankView.setText("NO." + (index + 1));
                    ((TextView)convertView.findViewById(R.id.cell_sales_rank_no)).setTextColor(ContextCompat.getColor(SalesRankActivity.this, (index < 3 ? R.color.color_f90002 : R.color.tab_bg)));

                    TextView nameView = (TextView)convertView.findViewById(R.id.cell_sales_rank_name);
                    nameView.setText(item.getName());

                    RTextView totalView = (RTextView)convertView.findViewById(R.id.cell_sales_rank_total);
                    StringBuilder builder = new StringBuilder();
                    if (sortType == 1) {
                        builder.append(item.getPartnerNum()).append('人');
                    } else {
                        builder.append(item.getIncome()).append('元');
                    }

                    totalView.setText(builder.toString());

                    TextView idView = (TextView)convertView.findViewById(R.id.cell_sales_rank_id);
                    idView.setText("ID：" + item.getPartnerId());
                }
            }

        }

        /**
         * The same list instance as the activity's salesList, so indexOf sees the rows currently
         * displayed.
         */
        private final List<SalesRankItem> dataSource;

        public SalesRankAdapter(List<SalesRankItem> dataSource) {
            super(R.layout.cell_sales_rank, dataSource);
            this.dataSource = dataSource;
        }
    }

}
