/*
 * Shows a paged list of sign-up activities in a pull-to-refresh recycler, with the intent extra
 * "param_type" choosing the title and the sort order sent to SignUpListRequestManager. viewDidLoad
 * hands the shared items list to the adapter and hooks refresh and load-more to the request
 * manager. The request listener's callbacks stop the matching refresh or load-more animation. On
 * success they replace the items (page 1) or extend them (later pages) with rows built by
 * toAdapterItems, and they show a shared toast on failure or on an empty later page. Row clicks
 * come back through onSignUpClick and open one of two detail screens.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.SignUpAdapter;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SignUpListRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class SignUpAllActivity extends BackNavigationActivity
    implements SignUpAdapter.SignUpListener {
    /**
     * Lazily created map from view id to view, filled only by findCachedView.
     */
    private HashMap viewCache;
    public static final Companion Companion = new Companion();
    /**
     * This same list instance is handed to the adapter, so the screen updates by clearing or
     * appending here and then calling notifyDataSetChanged.
     */
    private final List<SignUpAdapter.SignUpItem> items = (List)(new ArrayList());
    private SignUpAdapter adapter;
    /**
     * 0, which is also the default when the extra is missing, shows the total title and requests
     * order 5; any other value shows the best-new title and requests order 2.
     */
    private int type;
    private static String paramType = "param_type";
    /**
     * Equals "param_type", the intent key that viewDidLoad reads into type.
     */
    public static final String PARAM_TYPE = paramType;
    /**
     * Built with the activity as context when the instance is created; its callbacks choose
     * between replacing and appending by the page number the manager reports.
     */
    private final SignUpListRequestManager requestManager = new SignUpListRequestManager((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            SignUpListRequestManager manager = (SignUpListRequestManager)requestManager;
            // Page 1 means a refresh, so old rows are dropped before the new page is added; any
            // other page is an append after load-more.
            if(manager.getPage() == 1) {
                SignUpAllActivity.this.items.clear();
                ((SmartRefreshLayout)SignUpAllActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)SignUpAllActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
            }

            SignUpListRequestManager.SULRModel model = manager.getResponseModel();
            // A null model or empty data adds no rows, but the adapter is still notified because
            // page 1 has already cleared the list.
            if(!this.isEmptyModel(model)) {
                List list = SignUpAllActivity.this.items;
                SignUpAllActivity activity = SignUpAllActivity.this;
                List data = model.getData();
                list.addAll((Collection)activity.toAdapterItems(data));
            }
            SignUpAdapter adapter = SignUpAllActivity.this.adapter;
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            SmartRefreshLayout refreshLayout = (SmartRefreshLayout)SignUpAllActivity.this.findCachedView(R.id.common_refresh);
            boolean hasData = !this.isEmptyModel(model);
            // Only pages after the first show the no-more-data toast; an empty first page just
            // leaves the list empty.
            boolean flag = manager.getPage() == 1 ? false : true;
            if(!hasData && flag) {
                FBApplication.Companion companion = FBApplication.Companion;
                FBApplication application = companion.app();
                int msgID = R.string.no_more_data;
                String message = application.getString(msgID);
                // One toast is kept in AppHelper and reused: if one exists only its text is
                // replaced, so quick repeats update a single toast instead of queueing several. 0
                // is Toast.LENGTH_SHORT.
                if(AppHelper.getToast() == null) {
                    companion = FBApplication.Companion;
                    application = companion.app();
                    AppHelper.setToast(Toast.makeText((Context)application, message, 0));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if(currentToast != null) {
                        currentToast.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if(toast != null) {
                    toast.show();
                }
            }

            // Load-more stays enabled only while the latest page had rows; an empty page, first or
            // later, turns it off until a later response brings rows.
            refreshLayout.setEnableLoadmore(hasData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            // Failures stop whichever animation is running, using the same page test as success,
            // but leave the items and the load-more setting unchanged.
            if(((SignUpListRequestManager)requestManager).getPage() == 1) {
                ((SmartRefreshLayout)SignUpAllActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)SignUpAllActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
            }

            FBApplication.Companion companion = FBApplication.Companion;
            FBApplication application = companion.app();
            int msgID = R.string.request_data_error;
            String message = application.getString(msgID);
            if(AppHelper.getToast() == null) {
                companion = FBApplication.Companion;
                application = companion.app();
                AppHelper.setToast(Toast.makeText((Context)application, message, 0));
            } else {
                Toast currentToast = AppHelper.getToast();
                if(currentToast != null) {
                    currentToast.setText(message);
                }
            }

            Toast toast = AppHelper.getToast();
            if(toast != null) {
                toast.show();
            }

        }

        // A null model or null data counts as empty; ArrayList and HashMap data are tested with
        // isEmpty, and any other non-null data type is treated as having rows.
        private final boolean isEmptyModel(SignUpListRequestManager.SULRModel model) {
            boolean result;
            if(model != null) {
                List data = model.getData();
                boolean empty;
                if(data != null) {
                    if(((Object)data) instanceof String) {
                        empty = ((CharSequence)data).length() == 0;
                    } else if(data instanceof ArrayList) {
                        empty = ((ArrayList)data).isEmpty();
                    } else if(data instanceof HashMap) {
                        empty = ((HashMap)data).isEmpty();
                    } else {
                        empty = false;
                    }
                } else {
                    empty = true;
                }

                if(!empty) {
                    result = false;
                    return result;
                }
            }

            result = true;
            return result;
        }
    }));

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    public String getPageTitle() {
        String title = this.getString(R.string.total);
        return title;
    }

    /**
     * Ends with autoRefresh, which fires the refresh listener set here, so the first page is
     * requested as soon as the screen opens.
     */
    @Override
    public void viewDidLoad(View v) {
        // Read before any request, because the refresh listener below uses it to pick the order.
        this.type = this.getIntent().getIntExtra(paramType, 0);
        this.setNavigationTitle(this.getString(this.type == 0?R.string.total:R.string.sign_up_best_new));
        this.adapter = new SignUpAdapter((Context)this, this.items);
        SignUpAdapter signUpAdapter = this.adapter;
        signUpAdapter.setListener((SignUpAdapter.SignUpListener)this);
        IRecyclerView recyclerView = (IRecyclerView)this.findCachedView(R.id.common_recycler);
        recyclerView.setAdapter(this.adapter);
        ((SmartRefreshLayout)this.findCachedView(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Sets the order from type and resets the manager to its first page; the success
                // handler then sees page 1 and replaces the list.
                SignUpAllActivity.this.requestManager.setOrder(SignUpAllActivity.this.type == 0?5:2).resetPage();
            }
        }));
        ((SmartRefreshLayout)this.findCachedView(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Moves the manager to the next page; its results reach onSuccess with a page
                // above 1 and are appended.
                SignUpAllActivity.this.requestManager.loadNextPage();
            }
        }));
        ((SmartRefreshLayout)this.findCachedView(R.id.common_refresh)).autoRefresh();
    }

    @Override
    public void onSignUpClick(int signUpId, String publishNumber, int viewType) {
        // A null publishNumber does nothing; viewType 0 opens SignUpDetailActivity and any other
        // value SignUpDetailActivity2, both with the id and publish number as extras.
        if(publishNumber != null) {
            if(viewType == 0) {
                AnkoInternals.internalStartActivity(this, SignUpDetailActivity.class, new Pair[]{TuplesKt.to("param_sign_up_id", Integer.valueOf(signUpId)), TuplesKt.to("param_sign_publish_number", publishNumber)});
            } else {
                AnkoInternals.internalStartActivity(this, SignUpDetailActivity2.class, new Pair[]{TuplesKt.to("param_sign_up_id", Integer.valueOf(signUpId)), TuplesKt.to("param_sign_publish_number", publishNumber)});
            }
        }

    }

    /**
     * Packs activities into adapter rows. An item whose isRichPackage is 1 or 2 takes a whole row.
     * Any other item pulls the next item into its row only when that next item's isRichPackage is
     * 0. Example with values [0,0,1,0]: items 0 and 1 share a row, item 2 is alone, and item 3 is
     * alone because nothing follows, giving 3 rows. With [0,1] the first item stays alone since
     * its neighbour is not 0.
     */
    public final List<SignUpAdapter.SignUpItem> toAdapterItems(List<SignUpListRequestManager.SULRModel.ActivityItem> data) {
        ArrayList items = new ArrayList();
        int i = 0;

        while(i < data.size()) {
            SignUpListRequestManager.SULRModel.ActivityItem item = (SignUpListRequestManager.SULRModel.ActivityItem)data.get(i);
            SignUpAdapter.SignUpItem adapterItem = new SignUpAdapter.SignUpItem();
            adapterItem.setLeftInfo(item);
            adapterItem.setType(item.getIsRichPackage());
            // Advancing before the pairing check makes i point at the candidate neighbour; the
            // second increment in the pairing branch skips that neighbour once it has been used.
            ++i;
            if(item.getIsRichPackage() == 1 || item.getIsRichPackage() == 2) {
                items.add(adapterItem);
            } else if(i < data.size()) {
                // a following plain item is paired into the right slot of the same row
                SignUpListRequestManager.SULRModel.ActivityItem nextItem = (SignUpListRequestManager.SULRModel.ActivityItem)data.get(i);
                if(nextItem.getIsRichPackage() == 0) {
                    adapterItem.setRightInfo(nextItem);
                    adapterItem.setType(item.getIsRichPackage());
                    ++i;
                }

                items.add(adapterItem);
            } else {
                items.add(adapterItem);
            }
        }

        return (List)items;
    }

    /**
     * Looks each id up once and then returns the cached view; a missing view is stored as null,
     * which reads as a miss, so it is searched for again on the next call.
     */
    @Override
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Holds no members and cannot be built from outside.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
