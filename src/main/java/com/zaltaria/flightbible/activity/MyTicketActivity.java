/*
 * Shows the user's tickets in a pull-to-refresh list backed by one MyTicketManager request object.
 * viewDidLoad reads the isUsed extra, builds the adapter over the tickets list and sets the
 * manager's user and status. It then ties pull-to-refresh to resetPage and load-more to nextPage,
 * and autoRefresh fires the first request. The manager's listener replaces or extends tickets,
 * toggles the empty label and leaves load-more on only while pages still bring rows. findView
 * caches view lookups for the many lookups these callbacks make.
 */
package com.zaltaria.flightbible.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MyTicketManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的票 from the card pack: the user's tickets from /api/ticket/mylist, 20 a page. Extra
 * "isUsed": 0 lists the tickets still to use, 1 the used ones (the card pack's 使用记录); it is
 * the request's status filter.
 */
public final class MyTicketActivity extends BackNavigationActivity {

    /** The adapter is built over this list, so it is only changed in place. */
    private final List<MyTicketManager.TicketModel.DataBean> tickets = new ArrayList<>();
    private TicketAdapter adapter;
    private int isUsed;
    /**
     * Raw map from view id to view, created on the first findView call.
     */
    private HashMap viewCache;

    /**
     * Built with the activity, so the callbacks below reach tickets, adapter and the views of this
     * screen directly.
     */
    private final MyTicketManager manager = new MyTicketManager(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            MyTicketManager manager = (MyTicketManager) requestManager;
            // Page 1 is a refresh and replaces the rows; later pages append.
            if (manager.getPage() == 1) {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
                tickets.clear();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }
            MyTicketManager.TicketModel model = manager.getResponseModel();
            List<MyTicketManager.TicketModel.DataBean> list = model != null ? model.getData() : null;
            if (list != null) {
                tickets.addAll(list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ((TextView) findView(R.id.no_list)).setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
            // A missing or empty page marks the end. For example, page 3 returning 0 rows shows
            // the no-more toast and turns load-more off; an empty page 1 shows no toast, only the
            // empty label.
            boolean hasMore = list != null && !list.isEmpty();
            if (!hasMore && manager.getPage() != 1) {
                AppHelper.INSTANCE.showToast(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
            }
            ((SmartRefreshLayout) findView(R.id.common_refresh)).setEnableLoadmore(hasMore);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            // A failed next page has already been rolled back to 1 here, so page 1 finishes both.
            if (((MyTicketManager) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishRefresh();
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            } else {
                ((SmartRefreshLayout) findView(R.id.common_refresh)).finishLoadmore();
            }
            // Any failure, on refresh or next page, shows the same error toast and keeps the rows
            // already shown.
            AppHelper.INSTANCE.showToast(getString(R.string.request_data_error), Toast.LENGTH_SHORT);
        }
    });

    @Override
    public void viewDidLoad(View v) {
        isUsed = getIntent().getIntExtra("isUsed", 0);
        // Sets the title again now that isUsed is read, since getNavigationTitle depends on it.
        setNavTitle(getNavigationTitle());
        ((TextView) findView(R.id.no_list)).setText(R.string.my_ticket_empty);
        ((TextView) findView(R.id.no_list)).setVisibility(View.GONE);

        // used = true when isUsed is 1, so every row is drawn greyed out with the disabled mark.
        adapter = new TicketAdapter(tickets, isUsed == 1);
        ((IRecyclerView) findView(R.id.common_recycler)).setAdapter(adapter);

        // The status filter goes in as text, "0" or "1", from the same isUsed extra.
        manager.updateUser(UserManager.Companion.getInstance().getUser()).setStatus(String.valueOf(isUsed), 1);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.common_refresh);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Going back to page 1 makes onSuccess clear the list and finish the refresh.
                manager.resetPage();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Later pages are appended by onSuccess, which finishes the load-more instead.
                manager.nextPage();
            }
        });
        // Starting a refresh right away runs the refresh listener, so the first load uses the same
        // page-1 path as a pull.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public String getNavigationTitle() {
        // isUsed is 0 until viewDidLoad reads the extra, so a call made before that gives 我的票.
        return isUsed == 1 ? "使用记录" : "我的票";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    public View getHeaderView() {
        // No view is added to the end of the title bar.
        return null;
    }

    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed as the key; a cached null is looked up again on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Rows of item_my_ticket: name, description, how it is used and its amount; used tickets get
     * the grey ticket and the disabled mark.
     */
    public static final class TicketAdapter extends BaseQuickAdapter {
        private final boolean used;

        public TicketAdapter(List<MyTicketManager.TicketModel.DataBean> dataSource, boolean used) {
            // The raw cast matches the raw BaseQuickAdapter; rows are bound through convert.
            super(R.layout.item_my_ticket, (List) dataSource);
            this.used = used;
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (MyTicketManager.TicketModel.DataBean) item);
        }

        protected void bindItem(BaseViewHolder holder, MyTicketManager.TicketModel.DataBean bean) {
            // A missing holder, view or bean leaves the row as it was.
            View convertView = holder != null ? holder.convertView : null;
            if (convertView == null || bean == null) {
                return;
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(bean.getName());
            ((TextView) convertView.findViewById(R.id.message)).setText(bean.getDesc());
            ((TextView) convertView.findViewById(R.id.time)).setText(bean.getUseTypeDesc());
            ((TextView) convertView.findViewById(R.id.original)).setText(bean.getAmount());

            // The title, message and time texts use the freeze colour on used tickets and white
            // otherwise.
            int textColor = ContextCompat.getColor(mContext, used ? R.color.freeze : R.color.white);
            ((ImageView) convertView.findViewById(R.id.ticket_bg)).setImageResource(used ? R.drawable.ticket_bg_off : R.drawable.ticket_bg1);
            // Used tickets hide the right-hand panel and show the disabled label in its place.
            convertView.findViewById(R.id.ll_right).setVisibility(used ? View.GONE : View.VISIBLE);
            TextView disabled = (TextView) convertView.findViewById(R.id.disabled);
            disabled.setVisibility(used ? View.VISIBLE : View.GONE);
            disabled.setText(R.string.my_ticket_used);
            ((TextView) convertView.findViewById(R.id.title)).setTextColor(textColor);
            ((TextView) convertView.findViewById(R.id.message)).setTextColor(textColor);
            ((TextView) convertView.findViewById(R.id.time)).setTextColor(textColor);
        }
    }
}
