/*
 * Displays a list of holders that is refreshed by pulling and grows by loading more, fetched page
 * by page through an OwnerListRequest. viewDidLoad builds a CoinHolderAdapter over the activity's
 * dataList, starts the request and wires the refresh and load-more gestures to resetPage() and
 * nextPage() on that request. Results arrive in the request listener: page 1 replaces the rows of
 * dataList and later pages append to them. The same list instance backs the adapter, so a
 * notifyDataSetChanged() call redraws the rows. The listener also decides whether load-more stays
 * enabled and whether to swap in an empty-state view, and every view lookup goes through
 * findViewCached.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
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
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MemberListRequest;
import com.zaltaria.flightbible.network.api.OwnerListRequest;
import com.zaltaria.flightbible.network.model.MoreModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a paged list of FEICOIN holders.
 */
@Metadata
public final class CoinHolderActivity extends BackNavigationActivity {
    /**
     * Single list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter always reads the current rows.
     */
    private final List<MoreModle.DataBean> dataList = (List)new ArrayList();
    private CoinHolderActivity.CoinHolderAdapter adapter;
    /**
     * Created on first use by findViewCached; maps a view id to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Pages are told apart only by getPage(): a value of 1 means the first page, and
     * any other value means a later one.
     */
    private final OwnerListRequest request = new OwnerListRequest((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            OwnerListRequest ownerRequest = (OwnerListRequest)requestManager;
            MoreModle model = ownerRequest.getResponseModel();
            List<MoreModle.DataBean> venusEntityData = model != null?model.getData():null;
            int isFirstPage = ownerRequest.getPage();
            boolean notFirstPage = true;
            // Closes whichever gesture started this load: page 1 ends the refresh animation and
            // drops the old rows before the new ones are added, while any other page ends the
            // load-more animation and keeps the existing rows.
            if(isFirstPage == 1) {
                ((SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh)).finishRefresh();
                CoinHolderActivity.getDataList(CoinHolderActivity.this).clear();
            } else {
                ((SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh)).finishLoadmore();
            }

            // Null data leaves the shown rows alone; only when it comes back for page 1 is the
            // list hidden (8 is View.GONE) and the rl_none view shown (0 is View.VISIBLE).
            if(venusEntityData != null) {
                CoinHolderActivity.getDataList(CoinHolderActivity.this).addAll((Collection)venusEntityData);
                CoinHolderActivity.CoinHolderAdapter adapter = CoinHolderActivity.getAdapter(CoinHolderActivity.this);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if(ownerRequest.getPage() == 1) {
                SmartRefreshLayout layout = (SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh);
                Intrinsics.checkExpressionValueIsNotNull(layout, "common_refresh");
                layout.setVisibility(8);
                RelativeLayout layout1 = (RelativeLayout)CoinHolderActivity.this.findViewCached(R.id.rl_none);
                Intrinsics.checkExpressionValueIsNotNull(layout1, "rl_none");
                layout1.setVisibility(0);
            }
            SmartRefreshLayout layout = (SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(layout, "common_refresh");
            boolean isEmpty = true;
            // hasData is false for null data and for an empty ArrayList or HashMap; a list of any
            // other type counts as having data whatever its size. For example, an empty ArrayList
            // returned for page 3 gives hasData false.
            if(venusEntityData != null) {
                Object dataObject = venusEntityData;
                String dataText = dataObject instanceof String?(String)dataObject:null;
                if(dataText != null) {
                    isEmpty = dataText.length()==0?true:false;
                } else if(venusEntityData instanceof ArrayList) {
                    isEmpty = ((ArrayList)venusEntityData).isEmpty();
                } else if(venusEntityData instanceof HashMap) {
                    isEmpty = ((HashMap)venusEntityData).isEmpty();
                } else {
                    isEmpty = false;
                }
            }

            boolean hasData = !isEmpty;
            if(ownerRequest.getPage() == 1) {
                notFirstPage = false;
            }

            // An empty result on a later page shows the no_more_data toast; on page 1 no toast is
            // shown.
            if(!hasData && notFirstPage) {
                FBApplication app = FBApplication.Companion.app();
                if(app == null) {
                    Intrinsics.throwNpe();
                }

                String noMoreData = app.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull(noMoreData, "app().getString(msgID)");
                String toastText = noMoreData;
                // One Toast held by AppHelper is reused. It is created on first use with the
                // application context and short duration (0); after that only its text is
                // replaced, so repeated messages update a single toast instead of stacking new
                // ones.
                if(AppHelper.getToast() == null) {
                    app = FBApplication.Companion.app();
                    if(app == null) {
                        Intrinsics.throwNpe();
                    }

                    AppHelper.setToast(Toast.makeText((Context)app, (CharSequence)toastText, 0));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if(currentToast != null) {
                        currentToast.setText((CharSequence)toastText);
                    }
                }

                Toast toast = AppHelper.getToast();
                if(toast != null) {
                    toast.show();
                }
            }

            // Load-more stays enabled only while the last response had data, so after an empty
            // page the gesture no longer fires nextPage().
            layout.setEnableLoadmore(hasData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // Ends the matching animation the same way as onSuccess but leaves dataList and the
            // load-more setting untouched, then reports request_data_error through the shared
            // toast.
            if(((OwnerListRequest)requestManager).getPage() == 1) {
                ((SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)CoinHolderActivity.this.findViewCached(R.id.common_refresh)).finishLoadmore();
            }

            FBApplication app = FBApplication.Companion.app();
            if(app == null) {
                Intrinsics.throwNpe();
            }

            String errorText = app.getString(R.string.request_data_error);
            Intrinsics.checkExpressionValueIsNotNull(errorText, "app().getString(msgID)");
            String toastText = errorText;
            if(AppHelper.getToast() == null) {
                app = FBApplication.Companion.app();
                if(app == null) {
                    Intrinsics.throwNpe();
                }

                AppHelper.setToast(Toast.makeText((Context)app, (CharSequence)toastText, 0));
            } else {
                Toast currentToast = AppHelper.getToast();
                if(currentToast != null) {
                    currentToast.setText((CharSequence)toastText);
                }
            }

            Toast toast = AppHelper.getToast();
            if(toast != null) {
                toast.show();
            }

        }
    }));

    /**
     * Static accessors through which the anonymous listeners reach the activity's private fields.
     */
    public static final OwnerListRequest getRequest(CoinHolderActivity activity) {
        return activity.request;
    }

    public static final List getDataList(CoinHolderActivity activity) {
        return activity.dataList;
    }

    public static final CoinHolderActivity.CoinHolderAdapter getAdapter(CoinHolderActivity activity) {
        return activity.adapter;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        TextView textView = (TextView)this.findViewCached(R.id.location);
        Intrinsics.checkExpressionValueIsNotNull(textView, "location");
        // The location view of this layout is hidden (8 is View.GONE).
        textView.setVisibility(8);
        // The adapter is built over dataList before the request starts, so that onSuccess finds it
        // non-null and can notify it.
        this.adapter = new CoinHolderActivity.CoinHolderAdapter(this.dataList);
        this.request.execute();
        IRecyclerView view = (IRecyclerView)this.findViewCached(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(view, "common_recycler");
        view.setAdapter(this.adapter);
        ((IRecyclerView)this.findViewCached(R.id.common_recycler)).addItemDecoration((RecyclerView.ItemDecoration)(new LineDecoration((Context)this)));
        ((SmartRefreshLayout)this.findViewCached(R.id.common_refresh)).setBackgroundResource(R.color.white);
        ((SmartRefreshLayout)this.findViewCached(R.id.common_refresh)).setOnRefreshListener((OnRefreshListener)(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // Pull-to-refresh calls resetPage() and load-more calls nextPage(); onSuccess and
                // onFailure tell the two apart only through getPage().
                CoinHolderActivity.getRequest(CoinHolderActivity.this).resetPage();
            }
        }));
        ((SmartRefreshLayout)this.findViewCached(R.id.common_refresh)).setOnLoadmoreListener((OnLoadmoreListener)(new OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout it) {
                CoinHolderActivity.getRequest(CoinHolderActivity.this).nextPage();
            }
        }));
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the ids looked up here and in the listener: location,
        // common_recycler, common_refresh and rl_none.
        return R.layout.activity_act_child;
    }

    @Override
    public String getNavigationTitle() {
        return "FEICOIN持有者";
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // On a miss findViewById runs and its result is stored, even when null. A null entry reads
        // back as a miss, so an id that is absent from the layout is searched again on every call.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Metadata
    public static final class CoinHolderAdapter extends BaseQuickAdapter {
        private final List<MoreModle.DataBean> dataSource;

        protected void bindItem(BaseViewHolder holder, MoreModle.DataBean moreEntity) {
            // A null holder or item binds nothing, and the row keeps whatever content it already
            // showed.
            if(holder != null && moreEntity != null) {
                View convertView = holder.convertView;
                Intrinsics.checkExpressionValueIsNotNull(convertView, "convertView");
                // The prefix test is case-sensitive, so a value starting with "HTTP" is also
                // passed to buildImageUrl; a null value stays null and gets the default head
                // image.
                String videoCoverImage = moreEntity.getCloudHeadimg();
                // Relative image paths are turned into full URLs
                String imageUrl = videoCoverImage != null?(!StringsKt.startsWith(videoCoverImage, "http", false)?OssUploader.Companion.getInstance().buildImageUrl(videoCoverImage):videoCoverImage):null;
                // head_default is shown for a null URL, while loading and on failure. Resetting
                // the view before loading keeps a recycled row from briefly showing the previous
                // holder's image.
                ImageLoader.getInstance().displayImage(imageUrl, (ImageView)((CircleImageView)convertView.findViewById(R.id.item_more_head)), (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build());
                CircleImageView headView = (CircleImageView)convertView.findViewById(R.id.item_more_head);
                String isMember = moreEntity.getIsMember();
                int vip = 0;

                // The member flag is parsed as an int for setVip: "2" gives 2, while null keeps 0,
                // and text such as "abc" is logged and also keeps 0.
                if(isMember != null) {
                    try {
                        vip = Integer.parseInt(isMember);
                    } catch (Exception e) {
                        Logger.INSTANCE.error("String.to_Int..." + e.getMessage());
                    }
                }

                headView.setVip(vip);
                TextView name = (TextView)convertView.findViewById(R.id.item_more_name);
                Intrinsics.checkExpressionValueIsNotNull(name, "convertView.item_more_name");
                name.setText((CharSequence)moreEntity.getName());
                TextView id = (TextView)convertView.findViewById(R.id.holder_id);
                Intrinsics.checkExpressionValueIsNotNull(id, "convertView.holder_id");
                // Shown as a full-width colon label followed by the fly number, for example 1024
                // becomes "ID：1024".
                id.setText((CharSequence)("ID：" + moreEntity.getFlyNumber()));
            }

        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // Every item comes from the DataBean list given to the constructor, which is why the
            // plain Object from the base adapter can be cast here.
            this.bindItem(holder, (MoreModle.DataBean)item);
        }

        public CoinHolderAdapter(List<MoreModle.DataBean> dataSource) {
            // Rows are inflated from item_holder, and the list is handed to BaseQuickAdapter as
            // its data.
            super(R.layout.item_holder, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.dataSource = dataSource;
        }
    }
}
