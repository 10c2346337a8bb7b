/*
 * Shows a pull-to-refresh, load-more list of discover items and opens a tapped item in
 * WebViewActivity. The refresh and load-more gestures call reset and nextPage on a
 * DiscoverReqManager, and its RequestListener handles responses by page: page 1 clears the items
 * list before adding, while later pages append to it. The same items list is given to
 * DiscoverFragment.DiscoverAdapter in viewDidLoad, and each change to it is followed by
 * notifyDataSetChanged when that adapter exists. Static accessors expose the private fields to the
 * anonymous listeners.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.fragment.DiscoverFragment;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.DiscoverReqManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@Metadata
public final class TouTiaoActivity extends BackNavigationActivity {
    /**
     * Backing list for the adapter, changed in place on each response; being final, it is never
     * reassigned.
     */
    private final List<DiscoverReqManager.DBIRModel.DiscoverItem> items = (List)(new ArrayList());
    /**
     * Created during field initialization. Requests made through it report back to this listener,
     * which reads the page number from the manager itself.
     */
    private final DiscoverReqManager reqManager = new DiscoverReqManager((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            DiscoverReqManager manager = (DiscoverReqManager)requestManager;
            DiscoverReqManager.DBIRModel model = manager.getResponseModel();
            DiscoverReqManager.DBIRModel.DiscoverData data = model != null?model.getData():null;
            // Page 1 is a fresh load: the refresh spinner stops and old items are dropped before
            // new ones are added, so a refresh never mixes stale and new rows. Any other page only
            // stops the load-more spinner.
            if (manager.getCurrentPage() == 1) {
                ((SmartRefreshLayout)TouTiaoActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
                TouTiaoActivity.getItems(TouTiaoActivity.this).clear();
                // adapter stays null until viewDidLoad, so a response arriving earlier changes the
                // list without redrawing.
                DiscoverFragment.DiscoverAdapter clearedAdapter = TouTiaoActivity.getAdapter(TouTiaoActivity.this);
                if (clearedAdapter != null) {
                    clearedAdapter.notifyDataSetChanged();
                }
            } else {
                ((SmartRefreshLayout)TouTiaoActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }

            // A missing data block or list adds nothing, but the spinner has already been stopped
            // above.
            if(data!=null) {
                if(data.getList()!=null){
                    TouTiaoActivity.getItems(TouTiaoActivity.this).addAll((Collection) data.getList());
                    DiscoverFragment.DiscoverAdapter discoverAdapter = TouTiaoActivity.getAdapter(TouTiaoActivity.this);
                    if(discoverAdapter!=null){
                        discoverAdapter.notifyDataSetChanged();
                    }
                }
            }

            SmartRefreshLayout refreshView = (SmartRefreshLayout)TouTiaoActivity.this.getCachedView(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(refreshView, "common_refresh");
            SmartRefreshLayout tr = refreshView;
            // flag is 0 for the first page and 1 for later ones; only later pages can show the
            // no-more-data toast.
            int flag = manager.getCurrentPage() == 1?0:1;
            List<DiscoverReqManager.DBIRModel.DiscoverItem> list = data != null?data.getList():null;
            // Empty check that also covers strings and maps
            boolean noData;
            if (list != null) {
                if ((Object) list instanceof String) {
                    if (((CharSequence) list).length() == 0) {
                        noData = true;
                    } else {
                        noData = false;
                    }
                } else if (list instanceof ArrayList) {
                    noData = ((ArrayList) list).isEmpty();
                } else if (list instanceof HashMap) {
                    noData = ((HashMap) list).isEmpty();
                } else {
                    noData = false;
                }
            } else {
                noData = true;
            }
            boolean hasData = !noData;
            // Example: page 3 returning an empty ArrayList gives hasData false and flag 1, so the
            // toast shows and load-more turns off. An empty page 1 turns load-more off without a
            // toast.
            if (!hasData && flag != 0) {
                FBApplication application = FBApplication.companion.getInstance();
                String message = application.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull(message, "app().getString(msgID)");
                Toast toast;
                // One Toast is shared through AppHelper. The first use creates it with the
                // application context and duration 0 (LENGTH_SHORT); later uses only change its
                // text, so repeated messages update one toast instead of queuing several.
                if (AppHelper.getToast() == null) {
                    application = FBApplication.companion.getInstance();
                    AppHelper.setToast(Toast.makeText((Context) application, message, 0));
                } else {
                    toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(message);
                    }
                }

                toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

            // Load-more is turned back on for any response that brings data, including a refresh
            // after the list had run out.
            tr.setEnableLoadmore(hasData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            if(((DiscoverReqManager)requestManager).getCurrentPage() == 1) {
                ((SmartRefreshLayout)TouTiaoActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)TouTiaoActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }
        }}));
    private DiscoverFragment.DiscoverAdapter adapter;

    /**
     * These static accessors let the anonymous listeners reach the private fields.
     */
    public static final List getItems(TouTiaoActivity activity) {
        return activity.items;
    }

    public static final DiscoverReqManager getReqManager(TouTiaoActivity activity) {
        return activity.reqManager;
    }

    public static final DiscoverFragment.DiscoverAdapter getAdapter(TouTiaoActivity activity) {
        return activity.adapter;
    }

    @Override
    public String getTitleText() {
        return "飞行头条";
    }

    /**
     * No view is built here; the screen's content comes from getLayoutId as
     * common_refresh_recycler, the reverse of TopicActivity, which builds its view and returns
     * layout 0.
     */
    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Set here and read by the response listener; the adapter wraps the same items list that
        // the listener fills.
        this.adapter = new DiscoverFragment.DiscoverAdapter(this.items);
        DiscoverFragment.DiscoverAdapter created = this.adapter;
        if (created == null) {
            Intrinsics.throwNpe();
        }

        DiscoverFragment.DiscoverAdapter adapter = created;
        adapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int i) {
                StringBuilder url = new StringBuilder().append("http://www.newsportal.example/hypertext/h5?source=13&whatid=");
                String id = ((DiscoverReqManager.DBIRModel.DiscoverItem)TouTiaoActivity.getItems(TouTiaoActivity.this).get(i)).getId();
                if (id == null) {
                    Intrinsics.throwNpe();
                }
                String link = url.append(id).toString();

                User user = UserManager.companion.getInstance().getUser();
                if(!TextUtils.isEmpty((CharSequence)(user != null?user.getUserId():null))){
                    StringBuilder withSid = new StringBuilder().append(link).append("&sid=");
                    User currentUser = UserManager.companion.getInstance().getUser();
                    link = withSid.append(currentUser != null?currentUser.getUserId():null).toString();
                }
                String pic = ((DiscoverReqManager.DBIRModel.DiscoverItem)TouTiaoActivity.getItems(TouTiaoActivity.this).get(i)).getPic();
                if (pic == null) {
                    Intrinsics.throwNpe();
                }

                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(     TouTiaoActivity.this, WebViewActivity.class,
                        new Pair[]{TuplesKt.to("param_url", link), TuplesKt.to("img_url", pic)});
            }
        }));
        IRecyclerView recyclerView = (IRecyclerView)this.getCachedView(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
        IRecyclerView ir = recyclerView;
        ir.setAdapter(this.adapter);
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout it) {
                TouTiaoActivity.getReqManager(TouTiaoActivity.this).reset();
            }
        }));
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout it) {
                TouTiaoActivity.getReqManager(TouTiaoActivity.this).nextPage();
            }
        }));
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).autoRefresh();
    }

    private HashMap viewCache;

    /**
     * Same per-id view cache as the other activities; ids whose lookup returned null are searched
     * again on the next call.
     */
    @Override
    public View getCachedView(int i) {
        if(this.viewCache == null){
            this.viewCache = new HashMap();
        }
        View found;
        View view;
        if((view = (View)this.viewCache.get (i)) == null) {
            found = findViewById(i);
            this.viewCache.put(i, found);
            view = found;
        }
        return view;
    }
}
