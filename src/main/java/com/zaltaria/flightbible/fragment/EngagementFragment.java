/*
 * Base for fragments that show engagement items in a list, where subclasses fetch the data and
 * this class owns the layout, adapter and item list. onCreateView builds the list with
 * pull-to-refresh turned off, sends each load-more gesture to refreshData, stores the refresh
 * layout and then calls loadData once. Subclasses hand results back through appendItems or
 * replaceItems and can use getRefreshLayout to stop the spinner and isDetachedState to skip work
 * after the fragment has detached.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.api.EngagementReqManager;
import com.zaltaria.flightbible.view.EngagementView;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A base class for Engagement Fragment */
public abstract class EngagementFragment extends Fragment {
    /**
     * Null until onCreateView has run, and never reset when the view is destroyed.
     */
    public final SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Lets subclasses check, when a response comes back, whether the fragment has already left its
     * activity.
     */
    public final boolean isDetachedState() {
        return detachedState;
    }

    private SmartRefreshLayout refreshLayout;
    private EngagementAdapter adapter;
    private List<EngagementReqManager.EngagementItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null inflater no list is built, and neither loadData nor the adapter setup runs.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.common_refresh_recycler, null);
            adapter = new EngagementAdapter(items);
            ((IRecyclerView) view.findViewById(R.id.common_recycler)).setAdapter(adapter);
            ((SmartRefreshLayout) view.findViewById(R.id.common_refresh))
                    .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            ((SmartRefreshLayout) view.findViewById(R.id.common_refresh)).setEnableRefresh(false);
            ((SmartRefreshLayout) view.findViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                @Override public void onLoadmore(RefreshLayout refreshLayout) {
                    refreshData();
                }
            });
            // Assigned before loadData so a subclass can already use getRefreshLayout inside
            // loadData.
            refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_refresh);
            loadData();
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * The adapter was built on this same list, so adding here and notifying is enough to refresh
     * the screen; a null dataSource makes addAll throw.
     */
    public final void appendItems(List<EngagementReqManager.EngagementItem> dataSource) {
        this.items.addAll(dataSource);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing first and then appending means the list shows exactly the given items afterwards.
     */
    public final void replaceItems(List<EngagementReqManager.EngagementItem> dataSource) {
        this.items.clear();
        appendItems(dataSource);
    }

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so the flag is already false during attach callbacks; it
        // starts false before the first attach.
        detachedState = false;
        super.onAttach(context);
    }

    @Override public void onDetach() {
        detachedState = true;
        super.onDetach();
    }

    private boolean detachedState;

    /**
     * Called once from onCreateView for the first fetch.
     */
    public abstract void loadData();

    /**
     * Called on each load-more gesture, which is the only paging path since pull-to-refresh is
     * disabled.
     */
    public abstract void refreshData();

    private HashMap fv;

    public void clearViewCache() {
        if (fv != null) {
            fv.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Each cell passes its item whole to an EngagementView, which does the actual binding.
     */
    public static final class EngagementAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

        @Override public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            bindItem(helper, (EngagementReqManager.EngagementItem) item);
        }

        public EngagementAdapter(List<EngagementReqManager.EngagementItem> dataSource) {
            super(R.layout.cell_engagement, dataSource);
        }

        protected void bindItem(com.chad.library.adapter.base.BaseViewHolder helper, EngagementReqManager.EngagementItem item) {
            if (helper != null && item != null) {
                ((EngagementView) helper.convertView.findViewById(R.id.cell_engagement_view)).setData(item);
            }
        }
    }
}
