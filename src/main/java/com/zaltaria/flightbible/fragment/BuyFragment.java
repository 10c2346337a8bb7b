/*
 * Shows a list of aircraft-for-sale articles with pull-to-refresh and paging, under a banner
 * carousel used as the list header. onCreateView builds the adapter over the fragment's own
 * articles list, sets up the refresh, load-more, back and item-click handlers, and starts the
 * banner request and the first article page. Both request managers report back to this fragment
 * through onSuccess and onFailure. These callbacks stop the spinner, update the shared list and
 * redraw the adapter. Views needed in the callbacks are looked up through findCachedView, whose
 * cache is emptied when the view is destroyed.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.BuyDetailActivity;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ArticleListRequestManager;
import com.zaltaria.flightbible.network.api.BannerReqManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.BannerView;
import com.zaltaria.flightbible.view.IRecyclerView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class BuyFragment extends Fragment implements RequestListener {
    /**
     * Maps view ids to views found under getView(). findCachedView fills it lazily, and
     * onDestroyView empties it.
     */
    private HashMap viewCache;
    private BannerReqManager bannerManager;
    private ArticleListRequestManager articleManager;
    /**
     * One list instance backs both the adapter and the click handler. onSuccess clears it on page
     * 1 and appends each page's data to it.
     */
    private List<ArticleListRequestManager.ALRModel.ArticleListItem> articles = new ArrayList<ArticleListRequestManager.ALRModel.ArticleListItem>();
    private BuyAdapter adapter;
    private BannerView bannerView;


    /**
     * Binds each article to one cell_buy row. The row holds a left and a right half with identical
     * content, and only one half is shown per row.
     */
    public static final class BuyAdapter extends BaseQuickAdapter {


        /**
         * The same list reference handed to super; it is read only to find the item's index for
         * the left/right choice.
         */
        private final List<ArticleListRequestManager.ALRModel.ArticleListItem> articles;

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (ArticleListRequestManager.ALRModel.ArticleListItem) item);
        }

        protected void convertItem(BaseViewHolder helper, ArticleListRequestManager.ALRModel.ArticleListItem item) {
            // Binding is skipped entirely when either the holder's view or the item is null.
            View convertView = (helper != null) ? helper.convertView : null;
            if (convertView != null && item != null) {
                String imageUrl = item.getPic();
                // 非http开头的路径转换为完整地址
                if (imageUrl != null && !StringsKt.startsWith(imageUrl, "http", false)) {
                    imageUrl = OssUploader.companion.getInstance().getUrl(imageUrl);
                }
                // icon_default is shown while loading, for an empty URI and on failure. RGB_565
                // with power-of-two downsampling keeps decoded bitmaps smaller.
                // resetViewBeforeLoading clears a recycled row's previous image before the new one
                // arrives.
                ImageLoader.getInstance().displayImage(imageUrl, ((ImageView) convertView.findViewById(R.id.cell_buy_image)), new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build());
                TextView textView = (TextView) convertView.findViewById(R.id.cell_buy_title);
                textView.setText((CharSequence) item.getMainTitle());
                textView = (TextView) convertView.findViewById(R.id.cell_buy_sub_title);
                textView.setText((CharSequence) item.getSubTitle());
                // The right half repeats the same URL resolution and text binding on the ...2
                // views, so both halves always hold the same article.
                String imageUrl2 = item.getPic();
                if (imageUrl2 != null && !StringsKt.startsWith(imageUrl2, "http", false)) {
                    imageUrl2 = OssUploader.companion.getInstance().getUrl(imageUrl2);
                }
                ImageLoader.getInstance().displayImage(imageUrl2, ((ImageView) convertView.findViewById(R.id.cell_buy_image2)), new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build());
                textView = (TextView) convertView.findViewById(R.id.cell_buy_title2);
                textView.setText((CharSequence) item.getMainTitle());
                textView = (TextView) convertView.findViewById(R.id.cell_buy_sub_title2);
                textView.setText((CharSequence) item.getSubTitle());
                // 偶数项显示左侧布局，奇数项显示右侧布局
                switch (this.articles.indexOf(item) % 2) {
                    case 0: {
                        LinearLayout cell = (LinearLayout) convertView.findViewById(R.id.rl_left);
                        cell.setVisibility(View.VISIBLE);
                        cell = (LinearLayout) convertView.findViewById(R.id.rl_right);
                        cell.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        LinearLayout cell = (LinearLayout) convertView.findViewById(R.id.rl_left);
                        cell.setVisibility(View.GONE);
                        cell = (LinearLayout) convertView.findViewById(R.id.rl_right);
                        cell.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }

            }
        }

        public BuyAdapter(List<ArticleListRequestManager.ALRModel.ArticleListItem> dataSource) {
            // R.layout.cell_buy is the row layout. Keeping the same list reference means later
            // changes to the fragment's list are seen by the adapter.
            super(R.layout.cell_buy, dataSource);
            this.articles = dataSource;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated common_refresh_title layout holds the refresh layout, recycler, title and
        // back button wired up below.
        View view = inflater.inflate(R.layout.common_refresh_title, null, false);
        this.bannerView = new BannerView((Context) this.getActivity(), null, 2, null);
        BannerView banner = this.bannerView;
        // Scales the banner to the screen width at a 750:428 ratio using integer division. For
        // example, a 1080 px wide screen gives 428 * 1080 / 750 = 616 px.
        int bannerHeight = (428 * this.getActivity().getResources().getDisplayMetrics().widthPixels) / 750;
        banner.setBannerHeight(bannerHeight);
        // Both managers take this fragment as their listener, so their results arrive in onSuccess
        // and onFailure.
        this.articleManager = new ArticleListRequestManager((Context) this.getActivity(), RequestListener.class.cast(this));
        this.bannerManager = new BannerReqManager((Context) this.getActivity(), (RequestListener) this);
        BannerReqManager bannerReqManager = this.bannerManager;
        if (bannerReqManager != null) {
            bannerReqManager.setType(3);
        }

        // The adapter has to exist before the banner header is added and before it is set on the
        // recycler.
        this.adapter = new BuyAdapter(this.articles);
        BuyAdapter buyAdapter = this.adapter;
        if (buyAdapter != null) {
            buyAdapter.addHeaderView((View) this.bannerView);
        }

        IRecyclerView recyclerView = (IRecyclerView) view.findViewById(R.id.common_t_recycler);
        recyclerView.setAdapter(this.adapter);
        buyAdapter = this.adapter;
        if (buyAdapter != null) {
            // Opens BuyDetailActivity for the tapped row and passes that article's id as a String
            // extra under param_id. The position is used directly as an index into articles.
            buyAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public final void onItemClick(View itemView, int position) {
                    Context context = (Context) BuyFragment.this.getActivity();
                    Class activityClass = BuyDetailActivity.class;

                    Pair[] params = new Pair[1];
                    Pair param = TuplesKt.to("param_id", String.valueOf(((ArticleListRequestManager.ALRModel.ArticleListItem) BuyFragment.access$getArticles$p(BuyFragment.this).get(position)).getArticleId()));

                    params[0] = param;

                    AnkoInternals.internalStartActivity(context, activityClass, params);
                }
            });
        }

        ((SmartRefreshLayout)view.findViewById(R.id.common_t_refresh)).setBackgroundColor(ContextCompat.getColor((Context)this.getActivity(),R.color.listitem_bg));

        ((SmartRefreshLayout)view.findViewById(R.id.common_t_refresh)).setOnRefreshListener((OnRefreshListener) (new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns both requests. The spinner is stopped later by
                // finishRefresh in onSuccess or onFailure.
                if (BuyFragment.this.bannerManager != null) {
                    BuyFragment.this.bannerManager.execute();
                }
                if (BuyFragment.this.articleManager != null) {
                    BuyFragment.this.articleManager.execute();
                }
            }
        }));
        ImageView backView = (ImageView) view.findViewById(R.id.iv_back);
        backView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Back finishes the hosting activity as a whole.
                BuyFragment.this.getActivity().finish();
            }
        }));
        ((SmartRefreshLayout) view.findViewById(R.id.common_t_refresh)).setOnLoadmoreListener((OnLoadmoreListener) (new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // articleManager is assigned earlier in onCreateView, before this listener is set.
                // The next page's result reaches onSuccess with currentPage() above 1.
                ArticleListRequestManager manager = BuyFragment.this.articleManager;
                manager.loadNextPage();
            }
        }));
        TextView titleView = (TextView) view.findViewById(R.id.common_t_title);
        titleView.setText((CharSequence) "买飞机");
        titleView = (TextView) view.findViewById(R.id.common_t_title);
        // mutate() gives this view its own drawable state, so the alpha change doesn't reach other
        // views sharing the same background resource. The title starts fully transparent, and
        // TitleScrollListener raises the alpha as the list scrolls.
        Drawable titleBackground = titleView.getBackground().mutate();
        titleBackground.setAlpha(0);
        ((IRecyclerView) view.findViewById(R.id.common_t_recycler)).addOnScrollListener((RecyclerView.OnScrollListener) (new TitleScrollListener(view)));
        // The first banner load and first article page start as soon as the view is built.
        bannerReqManager = this.bannerManager;
        if (bannerReqManager != null) {
            bannerReqManager.execute();
        }
        ArticleListRequestManager articleListManager = this.articleManager;
        if (articleListManager != null) {
            articleListManager.execute();
        }
        return view;
    }

    /**
     * Page 1 calls finishRefresh() and replaces the list, while later pages call finishLoadmore() and append. When a result
     * has no data, the call is handed on to onFailure.
     */
    @Override
    public void onSuccess(BaseApiRequest<?> requestManager) {
        // getView() is null once the view is gone, and in that case the whole result is dropped.
        if ((SmartRefreshLayout) findCachedView(R.id.common_t_refresh) != null) {
            if (requestManager instanceof ArticleListRequestManager) {
                if (((ArticleListRequestManager) requestManager).currentPage() == 1) {
                    ((SmartRefreshLayout) findCachedView(R.id.common_t_refresh)).finishRefresh();
                    // Clearing happens before the null check below, so a page-1 response with null
                    // data still leaves the list empty.
                    this.articles.clear();
                } else {
                    ((SmartRefreshLayout) findCachedView(R.id.common_t_refresh)).finishLoadmore();
                }
                final ArticleListRequestManager.ALRModel model = ((ArticleListRequestManager) requestManager).getResponseModel();
                boolean hasData = false;
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(R.id.common_t_refresh);
                if (model != null) {
                    List data = model.getData();
                    boolean isEmpty;
                    if (data != null) {
                        // Only the ArrayList branch can match a List. Any other List type counts
                        // as non-empty here.
                        Object value = data;
                        if (value instanceof String) {
                            isEmpty = ((CharSequence) value).length() == 0;
                        } else if (value instanceof ArrayList) {
                            isEmpty = ((Collection) value).isEmpty();
                        } else if (value instanceof HashMap) {
                            isEmpty = ((HashMap) value).isEmpty();
                        } else {
                            isEmpty = false;
                        }
                    } else {
                        // Null data counts as empty. A null model also leaves hasData false.
                        isEmpty = true;
                    }

                    hasData = !isEmpty;
                }

                boolean notFirstPage = ((ArticleListRequestManager) requestManager).currentPage() != 1 ? true : false;

                // An empty or null result on a later page shows the no_more_data toast. Page 1
                // never shows it.
                if (!hasData && notFirstPage == true) {
                    String message = FBApplication.companion.getInstance().getString(R.string.no_more_data);
                    // One Toast stored in AppHelper is reused. It is created on first use; after
                    // that only its text is replaced, so repeated messages don't queue separate
                    // toasts.
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText((Context) FBApplication.companion.getInstance(), (CharSequence) message, Toast.LENGTH_SHORT));
                    } else {
                        Toast current = AppHelper.getToast();
                        if (current != null) {
                            current.setText((CharSequence) message);
                        }
                    }
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }
                }
                // Load-more stays enabled only while the latest response had data. An empty page
                // turns paging off until a later response with data turns it back on.
                refreshLayout.setEnableLoadmore(hasData);
                // A null model or null data goes to onFailure, which again picks finishRefresh() or finishLoadmore() by
                // page number.
                if ((model != null ? model.getData() : null) != null) {
                    // The adapter shares this list, so notifyDataSetChanged redraws the rows
                    // straight from it.
                    articles.addAll(model.getData());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        // The list may already have been cleared for page 1, so the rows are
                        // redrawn even without new data.
                        adapter.notifyDataSetChanged();
                    }
                    this.onFailure(requestManager);
                }
            } else if (requestManager instanceof BannerReqManager) {
                BannerReqManager.BRModel bannerModel = ((BannerReqManager) requestManager).getResponseModel();
                if ((bannerModel != null ? bannerModel.getData() : null) != null) {
                    if (bannerView != null) {
                        // New banner data replaces the carousel images, and refresh() redraws the
                        // carousel. A banner success does not call finishRefresh itself.
                        bannerView.setImages(bannerModel.getData());
                    }
                    if (bannerView != null) {
                        bannerView.refresh();
                    }
                } else {
                    this.onFailure(requestManager);
                }
            }
        }
    }

    /**
     * Article failures pick finishRefresh() or finishLoadmore() by page number, and banner failures always use finishRefresh(). Each
     * step is skipped when the view is gone.
     */
    @Override
    public void onFailure(BaseApiRequest<?> requestManager) {
        if (requestManager instanceof ArticleListRequestManager) {
            if (((ArticleListRequestManager) requestManager).currentPage() == 1) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(R.id.common_t_refresh);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } else {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(R.id.common_t_refresh);
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                }
            }
        } else if (requestManager instanceof BannerReqManager) {
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(R.id.common_t_refresh);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }

        }
    }

    /**
     * Returns the view with this id under the fragment's root and caches the lookup. It returns
     * null, caching nothing, when the fragment has no view. A lookup that finds nothing stores
     * null, and the next call retries it.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            cached = root.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps a recreated view from being served views out of the old
        // hierarchy.
        this.clearViewCache();
    }

    /**
     * Static read access to articles, used by the item click listener.
     */
    public static final List access$getArticles$p(BuyFragment $this) {
        return $this.articles;
    }

    public static final BannerReqManager access$getBannerManager$p(BuyFragment $this) {
        return $this.bannerManager;
    }

    public static final ArticleListRequestManager access$getArticleManager$p(BuyFragment $this) {
        return $this.articleManager;
    }


}
