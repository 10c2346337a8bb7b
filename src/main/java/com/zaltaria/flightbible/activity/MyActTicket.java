/*
 * Shows the user's deduction tickets in a two-tab, paged list and, on the first tab, returns the
 * tapped ticket to the caller as the activity result. viewDidLoad reads filter values and counts
 * from the intent extras and labels the tabs. It then connects the adapter and the refresh and
 * load-more listeners to one shared manager and starts the first load. Each response goes to the
 * manager's listener, which replaces the shared tickets list on page 1 or appends to it on later
 * pages, switches between the list and the empty view, and turns load-more on or off. switchTab
 * changes currentTab, which the adapter reads to style rows, and sets a new filter before
 * refreshing.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MyActTicketManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *    Activity
 *    我的抵扣票
 */
public final class MyActTicket extends BackNavigationActivity {

    /**
     * Backing list passed by reference to the adapter's constructor, so clearing or appending here
     * and then calling notifyDataSetChanged changes what the list shows; item clicks also index
     * into it by position.
     */
    private final List<MyActTicketManager.TicketModel.DataBean.ListBean> tickets = new ArrayList<>();

    /**
     * 1 is the tab labelled with the usable-ticket text and 2 the other; read by the adapter
     * through setTab and by the item click handler, which acts only on 1.
     */
    private int currentTab = 1;

    private TicketAdapter adapter;

    /**
     * One manager serves both tabs and every page, so its listener handles refresh and load-more
     * responses alike and tells them apart by getPage().
     */
    private final MyActTicketManager manager = new MyActTicketManager(this, new RequestListener() {

        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            List<MyActTicketManager.TicketModel.DataBean.ListBean> list = null;
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss2();
            }

            // The tab is pushed again here so that rows bound from this response are styled for
            // the tab whose filter produced it.
            if (adapter != null) {
                adapter.setTab(currentTab);
            }

            MyActTicketManager manager = (MyActTicketManager) requestManager;
            // Page 1 comes from a refresh (first load, pull-down or tab switch), so the old items
            // are dropped and replaced rather than appended to.
            if (manager.getPage() == 1) {
                tickets.clear();
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }

            MyActTicketManager.TicketModel model = manager.getResponseModel();
            MyActTicketManager.TicketModel.DataBean data = null;
            if (model != null) {
                data = model.getData();
            }
            if (data != null) {
                list = data.getList();
            }

            if (list != null) {
                // An empty first page hides the refresh container and shows the empty text set at
                // the end of viewDidLoad instead of the list.
                if(list.isEmpty() && manager.getPage() == 1){
                    RelativeLayout common_rf_root = (RelativeLayout) findView(R.id.common_rf_root);
                    common_rf_root.setVisibility(View.GONE);
                    RTextView common_tab_empty = (RTextView) findView(R.id.common_tab_empty);
                    common_tab_empty.setVisibility(View.VISIBLE);
                }else {
                    tickets.addAll(list);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    RelativeLayout common_rf_root = (RelativeLayout) findView(R.id.common_rf_root);
                    common_rf_root.setVisibility(View.VISIBLE);
                    RTextView common_tab_empty = (RTextView) findView(R.id.common_tab_empty);
                    common_tab_empty.setVisibility(View.GONE);
                }
            } else {
                // A response without a list is handled as a failure: the HUD is dismissed and the
                // refresh or load-more indicator for this page is finished.
                onFailure(requestManager);
            }

            SmartRefreshLayout common_refresh = (SmartRefreshLayout) findView(R.id.common_refresh);

            // Whether the loaded page came back without items
            boolean empty;
            // For example, a later page that returns an ArrayList with zero items gives true, so
            // the toast below is shown and load-more is disabled; a null list also gives true, and
            // a non-empty list gives false.
            if (list != null) {
                if ((Object) list instanceof String) {
                    empty = ((CharSequence) (Object) list).length() == 0;
                } else if (list instanceof ArrayList) {
                    empty = ((ArrayList) list).isEmpty();
                } else if (list instanceof HashMap) {
                    empty = ((HashMap) list).isEmpty();
                } else {
                    empty = false;
                }
            } else {
                empty = true;
            }

            // The no-more-data toast is shown only after the first page; an empty first page is
            // shown by the empty view instead. The one Toast held by AppHelper is reused and only
            // its text is replaced, and duration 0 is Toast.LENGTH_SHORT.
            if (empty && manager.getPage() != 1) {
                String message = FBApplication.companion.getInstance().getString(R.string.no_more_data);
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText((Context) FBApplication.companion.getInstance(), message, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

            // Load-more stays on after a page with items and turns off after an empty or missing
            // one; the next refresh that returns items turns it back on here.
            common_refresh.setEnableLoadmore(!empty);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss2();
            }
            if (((MyActTicketManager) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }
        }
    });

    private int useType ;
    private int canUseTicket ;
    private int useableCount;
    private int disableCount;


    @Override
    public String getNavigationTitle() {
        return "票";
    }


    @Override
    public void viewDidLoad(View v) {

        // The starting intent must carry an extras bundle; any missing key defaults to 0, and
        // useType and canUseTicket are passed on to every setFilter call.
        useType = getIntent().getExtras().getInt("usetype",0);
        canUseTicket = getIntent().getExtras().getInt("canUseTicket",0);

        useableCount = getIntent().getExtras().getInt("useable_count",0);

        disableCount = getIntent().getExtras().getInt("disable_count",0);
        // The count is added in parentheses only when non-zero, e.g. useable_count 3 gives
        // "可用票(3)" and 0 gives plain "可用票".
        if (0!=useableCount){
            ((TextView) findView(R.id.common_tab_1)).setText("可用票"+"("+useableCount+")");
        }else {
            ((TextView) findView(R.id.common_tab_1)).setText("可用票");
        }

        if (0!=disableCount){
            ((TextView) findView(R.id.common_tab_2)).setText("不可用票"+"("+disableCount+")");
        }else {
            ((TextView) findView(R.id.common_tab_2)).setText("不可用票");
        }
        ((TextView) findView(R.id.common_tab_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        ((TextView) findView(R.id.common_tab_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2);
            }
        });


        adapter = new TicketAdapter(tickets);
        ((IRecyclerView) findView(R.id.common_recycler)).setAdapter(adapter);

        // The third filter argument is 1 here, the same value switchTab uses for tab 1, which
        // matches the starting value of currentTab.
        manager.setUser(UserManager.companion.getInstance().getCurrentUser())
                .setFilter(String.valueOf(useType),String.valueOf(canUseTicket), 1, null);
        ((SmartRefreshLayout) findView(R.id.common_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                manager.refresh();
            }
        });
        ((SmartRefreshLayout) findView(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                manager.loadNextPage();
            }
        });
        ((SmartRefreshLayout) findView(R.id.common_refresh)).autoRefresh(0);
        // Only a tap on tab 1 returns a result: the ticket id, amount and name go into the result
        // intent with RESULT_OK and the activity closes; taps on tab 2 do nothing.
        adapter.setOnRecyclerViewItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener(){
            @Override
            public final void onItemClick(View view, int position) {
                if (getCurrentTab() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("ticketid" , tickets.get(position).getTicketId());
                    intent.putExtra("amount" , tickets.get(position).getAmount());
                    intent.putExtra("name" , tickets.get(position).getName());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        ((RTextView) findView(R.id.common_tab_empty)).setText("暂无抵扣票");
    }

    public final int getCurrentTab() {
        return this.currentTab;
    }

    /**
     * Selecting the current tab does nothing. When isRefreshing() returns true, the tab is not changed and
     * only a wait message is shown.
     */
    private void switchTab (int tab){
        if (currentTab == tab) {
            return;
        }

        // While a refresh is running, the tab and filter stay as they are, so the request in
        // flight keeps the filter it was started with.
        SmartRefreshLayout commonRefresh = (SmartRefreshLayout) findView(R.id.common_refresh);
        if (commonRefresh.isRefreshing()) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();

                AppHelper.setToast(Toast.makeText((Context) application, "当前数据加载中，请稍候...", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText("当前数据加载中，请稍候...");
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

        } else {
            // The HUD shown here is dismissed by onSuccess or onFailure when the refresh started
            // below completes.
            String msg = this.getString(R.string.loading);
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss2();
            }

            // Any earlier HUD is dismissed first, so AppHelper holds only the one that is showing.
            AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(msg).setCancelable(true).show2());
            currentTab = tab;
            if (adapter != null) {
                adapter.setTab(currentTab);
            }
            TextView tab1 = (TextView) findView(R.id.common_tab_1);
            int tab1Background = currentTab == 1 ? R.drawable.bottom_border : R.color.white;
            tab1.setBackgroundResource(tab1Background);
            TextView tab2 = (TextView) findView(R.id.common_tab_2);
            int tab2Background = currentTab == 2 ? R.drawable.bottom_border : R.color.white;
            tab2.setBackgroundResource(tab2Background);
            // The third filter argument selects the ticket set: 1 for tab 1 and 0 for tab 2.
            if (currentTab == 1) {
                manager.setFilter(String.valueOf(useType), String.valueOf(canUseTicket), Integer.valueOf(1), null);
            } else {
                manager.setFilter(String.valueOf(useType), String.valueOf(canUseTicket), Integer.valueOf(0), null);
            }

            ((SmartRefreshLayout) findView(R.id.common_refresh)).autoRefresh(0);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.common_tab_header;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    private HashMap viewCache;

    /**
     * Looks each id up once and caches the result; a null result is stored too, but because get
     * then returns null, the next call looks it up again.
     */
    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    /**
     * Binds ticket rows from the shared list; their background, right-hand block, disabled label
     * and text colours depend on tabType. tabType starts at 0, which leaves rows as the layout
     * draws them until setTab is called.
     */
    public static final class TicketAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        private int tabType;

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
            bindItem(holder, (MyActTicketManager.TicketModel.DataBean.ListBean) item);
        }

        protected void bindItem(com.chad.library.adapter.base.BaseViewHolder holder, MyActTicketManager.TicketModel.DataBean.ListBean bean) {
            View convertView = holder != null ? holder.convertView : null;

            // A null holder or bean leaves the row unbound.
            if (convertView != null && bean != null) {

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(bean.getName());
                textView = (TextView) convertView.findViewById(R.id.message);
                textView.setText(bean.getDesc());

                textView = (TextView) convertView.findViewById(R.id.time);
                // The validity text is fixed and does not depend on the bean.
                textView.setText("使用期限：永久");
                textView = (TextView) convertView.findViewById(R.id.original);
                textView.setText(bean.getAmount());
                ((TextView) convertView.findViewById(R.id.original)).getPaint().setAntiAlias(true);
                ((TextView) convertView.findViewById(R.id.original)).getPaint().setFlags(17);

                // Each case sets every view that differs between tabs, because rows are recycled:
                // a row first bound for tab 2 and reused on tab 1 would otherwise keep the freeze
                // colours and the disabled label.
                switch (this.tabType) {
                    case 1:
                        ((ImageView) convertView.findViewById(R.id.ticket_bg)).setImageResource(R.drawable.ticket_bg1);
                        LinearLayout llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
                        llRight.setVisibility(View.VISIBLE);
                        TextView disabled = (TextView) convertView.findViewById(R.id.disabled);
                        disabled.setVisibility(View.GONE);
                        textView = (TextView) convertView.findViewById(R.id.title);
                        Context context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.white));
                        textView = (TextView) convertView.findViewById(R.id.message);
                        context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.white));
                        textView = (TextView) convertView.findViewById(R.id.time);
                        context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.white));
                        break;
                    case 2:
                        ((ImageView) convertView.findViewById(R.id.ticket_bg)).setImageResource(R.drawable.ticket_bg_off);
                        llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
                        llRight.setVisibility(View.GONE);
                        disabled = (TextView) convertView.findViewById(R.id.disabled);
                        disabled.setVisibility(View.VISIBLE);
                        textView = (TextView) convertView.findViewById(R.id.title);
                        context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.freeze));
                        textView = (TextView) convertView.findViewById(R.id.message);
                        context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.freeze));
                        textView = (TextView) convertView.findViewById(R.id.time);
                        context = this.mContext;
                        textView.setTextColor(ContextCompat.getColor(context,R.color.freeze));
                        break;
                    default:
                        break;
                }
            }
        }


        /**
         * Only stores the value; rows change at their next bind, such as the notifyDataSetChanged
         * in onSuccess.
         */
        public final void setTab(int tab) {
            this.tabType = tab;
        }

        public TicketAdapter(List<MyActTicketManager.TicketModel.DataBean.ListBean> dataSource) {
            super(R.layout.item_my_ticket, dataSource);
        }
    }


}
