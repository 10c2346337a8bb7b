/*
 * Searches places by keyword and returns the chosen place's title to the calling screen. Typing
 * and the Enter key set the keyword on the PoiSearchManager and call resetPage. Pull-to-refresh
 * calls resetPage and load-more calls nextPage. The manager's listener treats page 1 as a new
 * result set: it clears the shared results list, appends each page's data, and notifies the
 * adapter that was built over that list. Tapping a row finishes the screen with the row's title
 * under the result key, and views are looked up by id through a per-activity cache.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.PoiSearchManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;
import com.zaltaria.flightbible.view.TextFiled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName LocationSearchActivity
 * 地址搜索
 */
public final class LocationSearchActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Passed to the adapter in onCreate and only cleared or appended to after that. The row-click
     * handler reads items from it by adapter position.
     */
    private List<PoiSearchManager.LRModel.PoiItem2> results = new ArrayList<>();
    private LocationPickerActivity.LocationCellAdapter adapter;
    /**
     * Built during field initialization, so it gets the activity as its Context before onCreate
     * runs. Its listener runs for every page, first or later, and uses the manager's page number
     * to decide between refresh and load-more handling.
     */
    private final PoiSearchManager searchManager = new PoiSearchManager((Context) this, (RequestListener) (new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            PoiSearchManager manager = (PoiSearchManager) requestManager;
            PoiSearchManager.LRModel model = manager.getResponseModel();
            boolean isEmpty = true;
            // Page 1 is a fresh search, so the refresh animation stops and old rows are dropped.
            // Later pages stop the load-more animation and keep the rows already shown.
            if (manager.getPage() == 1) {
                ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishRefresh();
                getResults(LocationSearchActivity.this).clear();
            }
            else {
                ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishLoadmore();
            }

            // A null model or null data skips the list update and the no-more check, but the HUD
            // is still dismissed below.
            if ((model != null ? model.getData() : null) != null) {
                List list = getResults(LocationSearchActivity.this);
                List<PoiSearchManager.LRModel.PoiItem2> items = model.getData();
                list.addAll((Collection) items);
                LocationPickerActivity.LocationCellAdapter cellAdapter = getAdapter(LocationSearchActivity.this);
                if (cellAdapter != null) {
                    cellAdapter.notifyDataSetChanged();
                }

                int pageNumber = manager.getPage();
                List<PoiSearchManager.LRModel.PoiItem2> pageData = model.getData();
                // only an ArrayList, a HashMap or a String can count as empty here
                if (pageData != null) {
                    Object data = pageData;
                    if (data instanceof String) {
                        if (((CharSequence) data).length() != 0) {
                            isEmpty = false;
                        }
                    } else if (data instanceof ArrayList) {
                        isEmpty = ((ArrayList) data).isEmpty();
                    } else if (data instanceof HashMap) {
                        isEmpty = ((HashMap) data).isEmpty();
                    } else {
                        // Any List that is not an ArrayList counts as non-empty here, even when it
                        // has no items.
                        isEmpty = false;
                    }
                }

                // For example, page 3 returning an empty ArrayList shows the no-more-data toast.
                // Page 1 returning the same shows nothing, because the cleared list already shows
                // the empty state.
                this.showNoMoreIfEmpty(pageNumber, isEmpty);
            }

            // Runs after both data and no-data outcomes, so a HUD shown by onKey never outlives
            // the response.
            this.dismissProgress();
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            // Uses the same page split as onSuccess so that only the animation which actually
            // started is stopped.
            if (((PoiSearchManager) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) LocationSearchActivity.this.findViewCached(R.id.common_refresh)).finishRefresh();
            }
            else {
                ((SmartRefreshLayout) LocationSearchActivity.this.findViewCached(R.id.common_refresh)).finishLoadmore();
            }

            FBApplication application = FBApplication.companion.getInstance();
            String message = application.getString(R.string.request_data_error);
            // A single Toast is shared through AppHelper. It is created once with the application
            // context and only has its text replaced afterwards, so repeated errors reuse one
            // toast instead of queuing new ones.
            if (AppHelper.getToast() == null) {
                application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, message, Toast.LENGTH_SHORT));
            }
            else {
                Toast current = AppHelper.getToast();
                if (current != null) {
                    current.setText(message);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

            this.dismissProgress();
        }

        // Shared by onSuccess and onFailure. It closes whatever HUD AppHelper currently holds, if
        // any.
        private void dismissProgress() {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss2();
            }

        }

        // Only later pages report running out. An empty first page means no matches, not the end
        // of the list.
        private void showNoMoreIfEmpty(int page, boolean isEmpty) {
            if (isEmpty && page != 1) {
                FBApplication application = FBApplication.companion.getInstance();
                String message = application.getString(R.string.no_more_data);
                if (AppHelper.getToast() == null) {
                    application = FBApplication.companion.getInstance();
                    AppHelper.setToast(Toast.makeText((Context) application, message, Toast.LENGTH_SHORT));
                }
                else {
                    Toast current = AppHelper.getToast();
                    if (current != null) {
                        current.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

        }
    }));

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit, including deletions, and reads the whole field text rather than
            // the Editable passed in. Unlike onKey, it shows no progress HUD.
            searchManager.setKeyword(((TextFiled) findViewCached(R.id.location_search_input)).getText().toString()).resetPage();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Maps view ids to views. It is created lazily by findViewCached.
     */
    private HashMap viewCache;

    public static final int getResultCode() {
        return resultCode;
    }

    /**
     * Static accessors that let the anonymous listeners reach this instance's private fields.
     */
    public static final List getResults(LocationSearchActivity activity) {
        return activity.results;
    }

    public static final PoiSearchManager getSearchManager(LocationSearchActivity activity) {
        return activity.searchManager;
    }

    public static final String getResultKey() {
        return resultKey;
    }

    public static final LocationPickerActivity.LocationCellAdapter getAdapter(LocationSearchActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_location_search);

        final Context context = (Context) this;
        // The adapter is given the same results list that the search listener later fills.
        this.adapter = new LocationPickerActivity.LocationCellAdapter(results, context);
        IRecyclerView recyclerView;
        recyclerView = (IRecyclerView) this.findViewCached(R.id.common_recycler);
        recyclerView.setAdapter(this.adapter);
        recyclerView = (IRecyclerView) this.findViewCached(R.id.common_recycler);
        recyclerView.setLayoutManager(((RecyclerView.LayoutManager) (new LinearLayoutManager(context))));

        ((IRecyclerView) this.findViewCached(R.id.common_recycler)).addItemDecoration(new LineDecoration(context));
        ((IRecyclerView) this.findViewCached(R.id.common_recycler)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle scroll state (dragging or settling) takes focus away from the
                // search field when the user starts moving the list.
                if (newState > 0) {
                    ((TextFiled) LocationSearchActivity.this.findViewCached(R.id.location_search_input)).releaseFocus();
                }

            }
        });
        LocationPickerActivity.LocationCellAdapter cellAdapter = adapter;
                if (cellAdapter != null) {
                    // The tapped position indexes directly into results. A null title is sent as
                    // an empty string, and the Intent carries it under "param_search_result" with
                    // result code 0. For example, tapping row 2 returns results.get(2).getTitle()
                    // and closes the screen.
                    cellAdapter.setOnRecyclerViewItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener) new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public final void onItemClick(View itemView, int pos) {
                            PoiSearchManager.LRModel.PoiItem2 poi = (PoiSearchManager.LRModel.PoiItem2) getResults(LocationSearchActivity.this).get(pos);
                            Intent data = new Intent();
                            String key = LocationSearchActivity.Companion.getResultKey();
                            String title = poi.getTitle();
                            data.putExtra(key, title == null ? "" : title);
                            LocationSearchActivity.this.setResult(LocationSearchActivity.Companion.getResultCode(), data);
                            LocationSearchActivity.this.finish();
                        }
                    });
                }

        ((TextFiled) this.findViewCached(R.id.location_search_input)).addTextChangedListener(this.searchTextWatcher);
        ((TextFiled) this.findViewCached(R.id.location_search_input)).setOnKeyListener(this);
        ((TextFiled) this.findViewCached(R.id.location_search_input)).showKeyboard();
        ((SmartRefreshLayout) this.findViewCached(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) (new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // Pull-to-refresh keeps the current keyword and starts again from the first page,
                // which the listener then treats as a clear-and-replace.
                LocationSearchActivity.getSearchManager(LocationSearchActivity.this).resetPage();
            }
        }));
        ((SmartRefreshLayout) this.findViewCached(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout it) {
                // Asks for the page after the current one. The listener appends its rows rather
                // than replacing them.
                LocationSearchActivity.getSearchManager(LocationSearchActivity.this).nextPage();
            }
        }));
        ((ImageView) this.findViewCached(R.id.location_search_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LocationSearchActivity.this.onBackPressed();
            }
        }));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key is consumed, by returning true. Every other key returns false so the
        // text field handles it normally. Any HUD still open is dismissed before a new cancelable
        // loading HUD is shown, so only one is held in AppHelper at a time.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String text = getString(R.string.loading);
            ProgressHudBuilder hudBuilder = AppHelper.getProgressHud();
            if (hudBuilder != null) {
                hudBuilder.dismiss2();
            }

            AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(text).setCancelable(true).show2());
            this.searchManager.setKeyword(((TextFiled) this.findViewCached(R.id.location_search_input)).getText().toString()).resetPage();
            ((TextFiled) this.findViewCached(R.id.location_search_input)).releaseFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        // Releases focus from the search field after the activity has been asked to finish.
        super.finish();
        ((TextFiled) this.findViewCached(R.id.location_search_input)).releaseFocus();
    }

    @Override
    public View findViewCached(int id) {
        // The cache is created on first use. A lookup that returns null is stored as null, so the
        // next get misses again and findViewById is retried for that id.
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
     * Exposes the result code and key to callers, which read the returned extra under
     * getResultKey.
     */
    public static final class Companion {
        public final int getResultCode() {
            return LocationSearchActivity.getResultCode();
        }

        public final String getResultKey() {
            return LocationSearchActivity.getResultKey();
        }

        private Companion() {
        }
    }

    private static final int resultCode;
    private static String resultKey;
    public static final LocationSearchActivity.Companion Companion;

    static {
        // The result code is 0, and callers read the selected title from the extra named by
        // resultKey.
        resultCode = 0;
        resultKey = "param_search_result";
        Companion = new LocationSearchActivity.Companion();
    }
}
