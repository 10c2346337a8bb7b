/*
 * Shows a paged, pull-to-refresh list of activities loaded by ActivityListRequest and lets the
 * user pick one to hand back to the calling screen. viewDidLoad builds the adapter over the shared
 * dataList and starts the first load. The request listener then replaces the list (page 1) or
 * appends to it (later pages) and switches load-more on or off. Tapping a row opens
 * ActDetailActivity for that id, while the row's choose button returns the item as the result and
 * finishes. The image button goes to login or LaunchDateActivity, depending on login state.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityListRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.SpellActListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.DrawLineTextView;
import com.zaltaria.flightbible.view.IRecyclerView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class SpellChooseActActivity extends BackNavigationActivity {
    /**
     * The adapter is built over this same list. The listener mutates it in place and then calls
     * notifyDataSetChanged, so rows reflect whatever this list holds.
     */
    private final List<SpellActListInfoModel.DataBean> dataList = new ArrayList<>();
    /**
     * Created with the activity, before viewDidLoad runs. The callbacks find views through
     * findCachedViewById and check adapter for null, because a response could in principle arrive
     * before the adapter exists.
     */
    private final ActivityListRequest request = new ActivityListRequest(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ActivityListRequest request = (ActivityListRequest) requestManager;
            SpellActListInfoModel spellActListInfoModel = request.getResponseModel();
            List<SpellActListInfoModel.DataBean> data = spellActListInfoModel != null ? spellActListInfoModel.getData() : null;
            // Page 1 means a refresh: its spinner is stopped and old rows are dropped, so new
            // results replace the list instead of being appended.
            if (request.getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
                dataList.clear();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            // Rows are appended only when the page returned data; a null response model or a null
            // or empty list adds nothing.
            if (!isEmptyValue(data)) {
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                dataList.addAll(data);
            }
            if (adapter != null) adapter.notifyDataSetChanged();

            SmartRefreshLayout commonRefresh = (SmartRefreshLayout) SpellChooseActActivity.this.findCachedViewById(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(commonRefresh, "common_refresh");

            // Load-more stays enabled only while the last page returned rows. For example, an
            // empty page 3 disables it and shows the no-more-data toast, while an empty page 1
            // disables it without a toast.
            boolean isEnableRefresh = false;
            if (!isEmptyValue(data)) {
                isEnableRefresh = true;
            }

            boolean isCustomFrameRefresh = request.getPage() == 1;
            if (!isEnableRefresh && !isCustomFrameRefresh) {
                showToast(R.string.no_more_data);
            }

            commonRefresh.setEnableLoadmore(isEnableRefresh);

        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // On failure the spinner for the matching mode is stopped and existing rows are kept
            // unchanged.
            if (((ActivityListRequest) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            showToast(R.string.request_data_error);
        }
    });
    private SpellActAdapter adapter;
    /**
     * Filled lazily by findCachedViewById, keyed by view id.
     */
    private HashMap viewCache;

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        SmartRefreshLayout commonRefresh = (SmartRefreshLayout) v.findViewById(R.id.common_refresh);
        commonRefresh.setBackgroundColor(getResources().getColor(R.color.white));

        TextView location = (TextView) v.findViewById(R.id.location);
        Intrinsics.checkExpressionValueIsNotNull(location, "v.location");
        location.setVisibility(View.GONE);

        // The adapter gets this activity so its choose button can set the result and finish it.
        adapter = new SpellActAdapter(dataList, this);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // position is used directly as an index into dataList.
                SpellActListInfoModel.DataBean actModle = dataList.get(position);
                Bundle bundle = new Bundle();
                // Only the id is passed to the detail screen, under the key activity_id.
                bundle.putSerializable("activity_id", (Serializable) actModle.getId());
                Intent intent = new Intent(SpellChooseActActivity.this, ActDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts the first page load; the response lands in dataList through the listener above.
        request.refresh();

        IRecyclerView recyclerView = (IRecyclerView) v.findViewById(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "v.common_recycler");
        recyclerView.setAdapter(adapter);

        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                request.refresh();
            }
        });
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout it) {
                // Asks for the following page; its response takes the load-more branch of the
                // listener because its page is not 1.
                request.nextPage();
            }
        });
        ((ImageView) v.findViewById(R.id.btn_appointmentflight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Users who are not logged in are sent to login instead of LaunchDateActivity.
                if (!UserManager.Companion.getInstance().isLoggedIn()) {
                    AnkoInternals.internalStartActivity(SpellChooseActActivity.this, LoginActivity.class, new Pair[0]);
                } else {
                    Intent intent = new Intent(SpellChooseActActivity.this, LaunchDateActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public String getPageTitle() {
        return "选择活动";
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Binds each DataBean to an item_spell_apply_act row and sends the chosen one back to the
     * owning activity.
     */
    public static final class SpellActAdapter extends BaseQuickAdapter {

        private final List<SpellActListInfoModel.DataBean> dataSource;
        private final SpellChooseActActivity activity;

        /**
         * Rows with a null holder or null item are left unbound.
         */
        protected void bindItem(BaseViewHolder viewHolder, final SpellActListInfoModel.DataBean item) {
            if (viewHolder == null || item == null) {
                return;
            }
            View view = viewHolder.convertView;
            Intrinsics.checkExpressionValueIsNotNull(view, "convertView");
            String pic = item.getPic();
            String imgUrl;
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (pic != null) {
                // A pic starting with "http" (case-sensitive) is used as-is; any other value is
                // expanded through OssUploader.buildImageUrl. A null pic gives a null URL.
                boolean isUrl = StringsKt.startsWith(pic, "http", false);
                imgUrl = isUrl ? pic : OssUploader.Companion.getInstance().buildImageUrl(pic);
            } else {
                imgUrl = null;
            }
            ImageView img = (ImageView) view.findViewById(com.zaltaria.flightbible.R.id.img);
            Intrinsics.checkExpressionValueIsNotNull(img, "convertView.img");
            // resetViewBeforeLoading clears a recycled row's old image while the new one loads.
            // Memory and disk caching, power-of-two sampling and RGB_565 keep repeated list
            // scrolling cheap.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build();
            Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");
            imageLoader.displayImage(imgUrl, img, options);

            TextView mainTitle = (TextView)view.findViewById(R.id.mainTitle);
            Intrinsics.checkExpressionValueIsNotNull(mainTitle, "convertView.mainTitle");
            mainTitle.setText(item.getMainTitle());


            TextView addressTv = (TextView)view.findViewById(R.id.address);
            Intrinsics.checkExpressionValueIsNotNull(addressTv, "convertView.address");
            addressTv.setText(item.getAddress());

            DrawLineTextView maxPrice = (DrawLineTextView)view.findViewById(R.id.maxPrice);
            Intrinsics.checkExpressionValueIsNotNull(maxPrice, "convertView.maxPrice");
            maxPrice.setText(String.valueOf(item.getMaxPrice()));

            TextView priceDes = (TextView)view.findViewById(R.id.priceDes);
            Intrinsics.checkExpressionValueIsNotNull(priceDes, "convertView.priceDes");
            priceDes.setText(String.valueOf(item.getPriceDes()));

            TextView timeDes = (TextView)view.findViewById(R.id.stime);
            Intrinsics.checkExpressionValueIsNotNull(timeDes, "convertView.stime");
            // stime is treated as seconds and scaled to milliseconds, so a value of 60 becomes
            // 60000 ms. Locale.CHINA fixes the locale, but the time zone is the device default.
            SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date startTime = null;
            // Any exception while reading or converting stime falls back to the current time, so
            // the row still shows a date.
            try {
                startTime = new Date(item.getStime() * 1000L);
            } catch (Exception eaxception) {
                startTime = new Date();
            }
            String date = formatterTime.format(startTime);
            timeDes.setText(date);
            ((Button)view.findViewById(R.id.btn_choose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Returns this row's item to the caller instead of opening its detail page.
                    selectItem(item);
                }
            });
        }

        @Override
        public void convert(BaseViewHolder viewHolder, Object item) {
            // The item is cast to DataBean, so the list must hold only DataBean objects.
            bindItem(viewHolder, (SpellActListInfoModel.DataBean) item);
        }

        /**
         * Puts the item under the key actModle with result code -1 (Activity.RESULT_OK) and closes
         * the screen. Only a caller that started this screen for a result receives it.
         */
        public final void selectItem(SpellActListInfoModel.DataBean item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            Intent intent = new Intent();
            intent.putExtra("actModle", (Serializable)item);
            this.activity.setResult(-1, intent);
            this.activity.finish();
        }


        public SpellActAdapter(List<SpellActListInfoModel.DataBean> dataSource, SpellChooseActActivity spellChooseActActivity) {
            // The row layout and the list are given to BaseQuickAdapter, which renders rows from
            // this list.
            super(R.layout.item_spell_apply_act, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            Intrinsics.checkParameterIsNotNull(spellChooseActActivity, "spellChooseActActivity");
            this.dataSource = dataSource;
            this.activity = spellChooseActActivity;

        }
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    // Null, empty strings, empty ArrayLists and empty HashMaps count as empty.
    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof ArrayList) {
            return ((ArrayList) value).isEmpty();
        }
        if (value instanceof HashMap) {
            return ((HashMap) value).isEmpty();
        }
        // Any other type counts as non-empty, including an empty List that is not an ArrayList.
        return false;
    }

    // Shows the message through the shared toast, creating it on first use.
    private static void showToast(int msgID) {
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            Intrinsics.throwNpe();
        }
        String string = application.getString(msgID);
        // Reusing one Toast and only changing its text replaces a toast already on screen instead
        // of queuing another one.
        if (AppHelper.getToast() == null) {
            FBApplication application1 = FBApplication.Companion.getInstance();
            if (application1 == null) {
                Intrinsics.throwNpe();
            }
            AppHelper.setToast(Toast.makeText(application1, string, Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText(string);
            }
        }
        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

}
