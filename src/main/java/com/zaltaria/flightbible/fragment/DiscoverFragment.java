/*
 * Shows a banner header above a feed of discover items laid out in alternating left and right
 * cells, fetched page by page through DiscoverReqManager with pull-to-refresh and load-more.
 * onCreateView wires the adapter, header and refresh listeners to the one request manager and
 * starts the first request. The listener built with that manager receives each result and uses the
 * request's current page to decide whether to replace or extend the shared items list, and which
 * spinner to stop. Views are found through an id cache that onDestroyView empties. Tapping an item
 * opens a web page for it in WebViewActivity.
 */
package com.zaltaria.flightbible.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.WebViewActivity;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.DiscoverReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.DiscoverHeaderView;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Discover fragment */
public final class DiscoverFragment extends Fragment {
    /**
     * Created in onCreateView and added to the adapter as its header; page-1 results push the
     * banner data into it.
     */
    private DiscoverHeaderView headerView;

    /**
     * Single list shared by the fragment and the adapter, so adding or clearing here followed by
     * notifyDataSetChanged is how the screen updates.
     */
    private final List<DiscoverReqManager.DBIRModel.DiscoverItem> items = new ArrayList<>();
    /**
     * One request manager serves the first load, refreshes and further pages; its listener tells
     * them apart by getCurrentPage(), where page 1 means a fresh load and any other page means
     * load-more.
     */
    private final DiscoverReqManager reqManager =
            new DiscoverReqManager(FBApplication.Companion.getInstance(), new RequestListener() {
                @Override
                public void onSuccess(BaseApiRequest<?> requestManager) {
                    // findViewById returns null once the fragment has no view, so a response that
                    // arrives after the view is gone is dropped entirely and the items list is
                    // left unchanged.
                    if ((SmartRefreshLayout) findViewById(R.id.common_t_refresh) != null) {
                        DiscoverReqManager eRequest = ((DiscoverReqManager) requestManager);
                        DiscoverReqManager.DBIRModel eResponse = eRequest.getResponseModel();
                        DiscoverReqManager.DBIRModel.DiscoverData data =
                                eResponse != null ? eResponse.getData() : null;
                        // A page-1 result replaces everything: the old items are cleared and the
                        // header gets the new banner, or null when the response or its data is
                        // missing.
                        if (eRequest.getCurrentPage() == 1) {
                            ((SmartRefreshLayout) findViewById(R.id.common_t_refresh)).finishRefresh();
                            items.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (headerView != null) {
                                headerView.setData(data != null ? data.getBanner() : null);
                            }
                        } else {
                            ((SmartRefreshLayout) findViewById(R.id.common_t_refresh)).finishLoadmore();
                        }

                        // Items are appended for every page, so on page 1 this runs right after
                        // the clear above and the list holds only the new page.
                        if ((data != null ? data.getList() : null) != null) {
                            items.addAll(data.getList());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        List<DiscoverReqManager.DBIRModel.DiscoverItem> list =
                                data != null ? data.getList() : null;
                        // only ArrayList results are checked for emptiness
                        boolean isEmpty;
                        if (list == null) {
                            isEmpty = true;
                        } else if ((Object) list instanceof String) {
                            isEmpty = ((CharSequence) (Object) list).length() == 0;
                        } else if (list instanceof ArrayList) {
                            isEmpty = ((ArrayList) list).isEmpty();
                        } else if ((Object) list instanceof HashMap) {
                            isEmpty = ((HashMap) (Object) list).isEmpty();
                        } else {
                            isEmpty = false;
                        }
                        // An empty page turns load-more off, including on page 1, so a refresh
                        // that returns nothing also stops further paging until a later response
                        // turns it back on.
                        boolean hasMore = !isEmpty;
                        boolean isLoadMore = eRequest.getCurrentPage() != 1;
                        // The "no more data" toast appears only for an empty load-more page; one
                        // Toast held by AppHelper is reused by changing its text, so repeated
                        // empty pages do not stack toasts.
                        if (!hasMore && isLoadMore) {
                            String message = FBApplication.Companion.getInstance().getString(R.string.no_more_data);
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(),
                                        message, Toast.LENGTH_SHORT));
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

                        ((SmartRefreshLayout) findViewById(R.id.common_t_refresh)).setEnableLoadmore(hasMore);
                    }
                }

                @Override
                public void onFailure(BaseApiRequest<?> requestManager) {
                    // A failure changes no items; it only stops whichever spinner the request
                    // started, chosen by page just as on success.
                    DiscoverReqManager eRequest = ((DiscoverReqManager) requestManager);
                    if (eRequest.getCurrentPage() == 1) {
                        SmartRefreshLayout layout = (SmartRefreshLayout) findViewById(R.id.common_t_refresh);
                        if (layout != null) {
                            layout.finishRefresh();
                        }
                    } else {
                        SmartRefreshLayout layout = (SmartRefreshLayout) findViewById(R.id.common_t_refresh);
                        if (layout != null) {
                            layout.finishLoadmore();
                        }
                    }
                }
            });

    private DiscoverAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header, adapter and click listener are created fresh for each new view, all backed
        // by the same items list that survives view recreation.
        View view = inflater.inflate(R.layout.common_refresh_title, null, false);
        headerView = new DiscoverHeaderView(getActivity(), null);
        adapter = new DiscoverAdapter(items);
        adapter.addHeaderView(headerView);
        adapter.setOnRecyclerViewItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The page address carries the tapped item's id; position is used directly as an
                // index into items.
                String url = "http://www.travelhub.example/hypertext/h5?source=13&whatid="
                        + items.get(position).getId();
                User user = UserManager.Companion.getInstance().getUser();
                // The user id is appended as sid only when a user exists and its id is non-empty;
                // otherwise the address stays without it.
                if (!TextUtils.isEmpty(user != null ? user.getUserId() : null)) {
                    User currentUser = UserManager.Companion.getInstance().getUser();
                    url += "&sid="
                            + (currentUser != null ? currentUser.getUserId() : null);
                }

                // Both the page address and the item's picture are passed to WebViewActivity as
                // extras under the keys param_url and img_url.
                AnkoInternals.internalStartActivity(getActivity(), WebViewActivity.class,
                        new Pair[] {
                                TuplesKt.to("param_url", url),
                                TuplesKt.to("img_url", items.get(position).getPic())
                        });
            }
        });
        ((IRecyclerView) view.findViewById(R.id.common_t_recycler)).setAdapter(adapter);
        ((SmartRefreshLayout) view.findViewById(R.id.common_t_refresh))
                .setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.white));
        ((SmartRefreshLayout) view.findViewById(R.id.common_t_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh goes through reset() and load-more through nextPage();
                // completion is reported back to the listener on the field.
                reqManager.reset();
            }
        });
        ((SmartRefreshLayout) view.findViewById(R.id.common_t_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                reqManager.nextPage();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.common_t_title);
        tv.setText("发现");

        ((IRecyclerView) view.findViewById(R.id.common_t_recycler))
                .addOnScrollListener(new TitleScrollListener(view));

        // The first request starts as soon as the view is built, so its response may arrive before
        // or after onCreateView has returned the view.
        reqManager.execute();
        return view;
    }

    /**
     * Looks a view up once per id and caches it; it returns null while the fragment has no view,
     * which the request listener relies on to detect a destroyed screen.
     */
    public View findViewById(int id) {
        if (fv == null) {
            fv = new HashMap();
        }
        // Cached entries point into the current view only, which is why onDestroyView clears the
        // cache before a new view can be created.
        View view = (View) fv.get(id);
        if (view == null) {
            View v = getView();
            if (v == null) {
                return null;
            } else {
                view = v.findViewById(id);
                // A lookup that finds nothing stores null, so the same id is looked up again on
                // the next call.
                fv.put(id, view);
                return view;
            }
        } else {
            return view;
        }
    }

    public void clearViewCache() {
        if (fv != null) {
            fv.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed keeps later lookups from returning views of the
        // old, detached layout.
        clearViewCache();
    }

    /**
     * Created lazily on first lookup; maps view ids to views found under getView().
     */
    private HashMap fv;

    /**
     * Binds each item into one cell layout that contains both a left and a right half and shows
     * only one of them.
     */
    public static final class DiscoverAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        private final List<DiscoverReqManager.DBIRModel.DiscoverItem> dataSource;
        private int position;

        public DiscoverAdapter(List<DiscoverReqManager.DBIRModel.DiscoverItem> dataSource) {
            super(R.layout.cell_discover, dataSource);

            this.dataSource = dataSource;
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            bindItem(helper, (DiscoverReqManager.DBIRModel.DiscoverItem) item);
        }

        protected void bindItem(com.chad.library.adapter.base.BaseViewHolder helper,
                                DiscoverReqManager.DBIRModel.DiscoverItem item) {
            if (helper == null || item == null) return;
            View view = helper.convertView;
            // indexOf returns the first matching entry, so an item that appears twice takes the
            // column of its first occurrence.
            this.position = this.dataSource.indexOf(item);
            // Even indexes use the left half and odd ones the right, e.g. index 0 left, 1 right, 2
            // left, giving the alternating layout.
            if (this.position % 2 == 0) {
                ((RelativeLayout) view.findViewById(R.id.cell_disc_parent_right)).setVisibility(View.GONE);
                ((RelativeLayout) view.findViewById(R.id.cell_disc_parent_left)).setVisibility(View.VISIBLE);
                // left
                // 图片
                CustomRoundAngleImageView imgView = (CustomRoundAngleImageView) view.findViewById(R.id.cell_disc_img_l);
                String pic = item.getPic();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Loading, failure and missing-address cases all show icon_default; RGB_565 and
                // power-of-two subsampling reduce the memory each decoded bitmap takes.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default)
                        .showImageOnLoading(R.drawable.icon_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                // A picture starting with "http" is used as is, other values are turned into an
                // address by OssUploader, and a null picture passes null so the empty-address
                // placeholder is shown.
                imageLoader.displayImage(
                        (pic != null ? (pic.startsWith("http") ? (String) pic
                                : OssUploader.Companion.getInstance()
                                .buildImageUrl(pic)) : null),
                        (ImageView) imgView, options);
                // 标题
                ((TextView) view.findViewById(R.id.cell_discover_title_l))
                        .setText(item.getMainTitle());
                // 浏览人数
                int views = item.getViews() != null ? item.getViews().intValue() : 0;
                ((TextView) view.findViewById(R.id.cell_disc_count_l))
                        .setText(views + " 次浏览");
            } else {
                ((RelativeLayout) view.findViewById(R.id.cell_disc_parent_right))
                        .setVisibility(View.VISIBLE);
                ((RelativeLayout) view.findViewById(R.id.cell_disc_parent_left))
                        .setVisibility(View.GONE);
                // right
                // 图片
                CustomRoundAngleImageView imgView = (CustomRoundAngleImageView) view.findViewById(R.id.cell_disc_img_r);
                String prl = item.getPic();
                ImageLoader imgLoader = ImageLoader.getInstance();
                // Same options as the left half; the right half differs only in the view ids it
                // fills.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default)
                        .showImageOnLoading(R.drawable.icon_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                // Same address rule as the left half; a missing view count is shown as 0.
                imgLoader.displayImage(
                        (prl != null ? (prl.startsWith("http") ? (String) prl
                                : OssUploader.Companion.getInstance()
                                .buildImageUrl(prl)) : null), imgView, options);
                // 标题
                ((TextView) view.findViewById(R.id.cell_discover_title_r))
                        .setText(item.getMainTitle());
                // 浏览人数
                int views = item.getViews() != null ? item.getViews().intValue() : 0;
                ((TextView) view.findViewById(R.id.cell_disc_count_r))
                        .setText(views + " 次浏览");
            }
        }
    }
}
