/*
 * Lists appointment posts titled 约飞 in a pull-to-refresh recycler, fed page by page by an
 * AppointmentListRequest whose listener is built in the constructor. viewDidLoad creates
 * SpellAdapter over the shared items list, starts the first request and wires refresh, load-more,
 * row clicks and the appointment button. A success on page 1 replaces the rows, later pages
 * append, an empty result turns load-more off, and failures show a shared toast. The appointment
 * button and the options menu send a logged-out user to LoginActivity, and otherwise open
 * LaunchDateActivity and MySpellActivity respectively.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.AppointmentListRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.SpellListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 约飞
 */

public final class SpellActivity extends BackNavigationActivity {
    /**
     * Lazily created id-to-view map used by findCachedView, which the request callbacks use to
     * reach the refresh layout.
     */
    private HashMap viewCache;
    /**
     * Passed to SpellAdapter as its data source and indexed directly on row clicks; the callbacks
     * change it and then notify the adapter.
     */
    private final List items;
    private final AppointmentListRequest requestManager;
    private SpellActivity.SpellAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getPageTitle() {
        return "约飞";
    }

    @Override
    public void viewDidLoad(View v) {
        ((SmartRefreshLayout)v.findViewById(R.id.common_refresh)).setBackgroundColor(this.getResources().getColor(R.color.white));
        this.setNavigationTitle("约飞");
        TextView locationView = (TextView)v.findViewById(R.id.location);
        // 8 is View.GONE, so the location label takes no space on this screen.
        locationView.setVisibility(8);
        this.adapter = new SpellActivity.SpellAdapter(this.items);
        SpellActivity.SpellAdapter spellAdapter = this.adapter;
        // Takes the clicked row from items by position, so adapter positions must match this list.
        // The detail screen gets the post id, offline activity id, poster uid and a type of 0 as
        // serializable extras.
        spellAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                SpellListInfoModel.DataBean dataBean = (SpellListInfoModel.DataBean)SpellActivity.this.items.get(position);
                Bundle value = new Bundle();
                value.putSerializable("spell_id", dataBean.getId());
                value.putSerializable("activity_id", dataBean.getActivityOfflineID());
                value.putSerializable("spell_uid", dataBean.getUid());
                value.putSerializable("type", Integer.valueOf(0));
                Intent intent = new Intent(SpellActivity.this, SpellDetailActivity.class);
                intent.putExtras(value);
                SpellActivity.this.startActivity(intent);
            }
        }));
        // Runs after the adapter is assigned, so even a fast response finds an adapter to notify;
        // the first page loads without waiting for a pull.
        this.requestManager.execute();
        IRecyclerView recyclerView = (IRecyclerView)v.findViewById(R.id.common_recycler);
        recyclerView.setAdapter(this.adapter);
        ImageView appointmentButton = (ImageView)v.findViewById(R.id.btn_appointmentflight);
        appointmentButton.setVisibility(View.VISIBLE);
        ((SmartRefreshLayout)v.findViewById(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Goes back to page 1; its success is recognised by the page test and clears the
                // old rows.
                SpellActivity.this.requestManager.refresh();
            }
        }));
        ((SmartRefreshLayout)v.findViewById(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Requests the following page; a success there appends rows, or, if it is empty,
                // shows the no-more-data toast and disables load-more.
                SpellActivity.this.requestManager.nextPage();
            }
        }));
        ((ImageView)v.findViewById(R.id.btn_appointmentflight)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Login is checked on each tap, so the destination follows the current session.
                if(!UserManager.Companion.getInstance().isLoggedIn()) {
                    AnkoInternals.internalStartActivity((Context)SpellActivity.this, LoginActivity.class, new Pair[0]);
                } else {
                    Intent intent = new Intent(SpellActivity.this, LaunchDateActivity.class);
                    SpellActivity.this.startActivity(intent);
                }

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared text menu and retitles its first item; getItem(0) expects the
        // inflated menu to hold at least one item.
        this.getMenuInflater().inflate(R.menu.common_text_menu, menu);
        if(menu != null) {
            MenuItem menuItem = menu.getItem(0);
            if(menuItem != null) {
                menuItem.setTitle("我的约飞");
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, is handled here the same way: login when logged out,
        // otherwise MySpellActivity. true is returned without calling the superclass.
        if(!UserManager.Companion.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity((Context)this, LoginActivity.class, new Pair[0]);
        } else {
            Intent intent = new Intent(this, MySpellActivity.class);
            this.startActivity(intent);
        }

        return true;
    }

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

    /**
     * Done in the constructor so the final fields items and requestManager exist before
     * viewDidLoad runs; the listener refers back to this activity for its views and list.
     */
    public SpellActivity() {
        List list = (List)(new ArrayList());
        this.items = list;
        final Context context = (Context)this;
        RequestListener listener = (RequestListener)(new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                AppointmentListRequest manager = (AppointmentListRequest)requestManager;
                SpellListInfoModel model = (SpellListInfoModel)manager.getResponseModel();
                // A null model is handled like an empty page rather than failing.
                List data = model != null?model.getData():null;
                // Page 1 marks a refresh: the spinner stops and stale rows are dropped before the
                // new ones are added.
                if(manager.getPage() == 1) {
                    ((SmartRefreshLayout)SpellActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
                    SpellActivity.this.items.clear();
                } else {
                    ((SmartRefreshLayout)SpellActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
                }

                // Null data counts as empty; ArrayList and HashMap data are tested with isEmpty,
                // and any other non-null data type is treated as having rows.
                boolean empty = data != null?((((Object)data) instanceof String?((CharSequence)data).length() == 0:(data instanceof ArrayList?((ArrayList)data).isEmpty():(data instanceof HashMap?((HashMap)data).isEmpty():false)))):true;
                if(!empty) {
                    SpellActivity.this.items.addAll(data);
                }

                SpellActivity.SpellAdapter spellAdapter = SpellActivity.this.adapter;
                if(spellAdapter != null) {
                    spellAdapter.notifyDataSetChanged();
                }

                SmartRefreshLayout refreshLayout = (SmartRefreshLayout)SpellActivity.this.findCachedView(R.id.common_refresh);
                empty = data != null?((((Object)data) instanceof String?((CharSequence)data).length() == 0:(data instanceof ArrayList?((ArrayList)data).isEmpty():(data instanceof HashMap?((HashMap)data).isEmpty():false)))):true;
                boolean hasData;
                if(!empty) {
                    hasData = true;
                } else {
                    hasData = false;
                }

                // The no-more-data toast is only for later pages; an empty first page just shows
                // an empty list.
                boolean notFirstPage = manager.getPage() == 1?false:true;
                if(!hasData && notFirstPage) {
                    FBApplication.Companion companion = FBApplication.Companion;
                    FBApplication application = companion.app();
                    int msgID = R.string.no_more_data;
                    String message = application.getString(msgID);
                    // Reuses the one toast stored in AppHelper, replacing its text if present, so
                    // repeated messages do not stack; 0 is Toast.LENGTH_SHORT.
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

                // Load-more is enabled only when the latest page had rows, so an empty page stops
                // further paging until a later response brings rows.
                refreshLayout.setEnableLoadmore(hasData);
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // Only the animation for the page that failed is stopped; rows and the load-more
                // setting stay as they were.
                if(((AppointmentListRequest)requestManager).getPage() == 1) {
                    ((SmartRefreshLayout)SpellActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
                } else {
                    ((SmartRefreshLayout)SpellActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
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

        });
        this.requestManager = new AppointmentListRequest(context, listener);
    }

    /**
     * Binds each DataBean to the item_spell layout; convert is the base adapter's per-row hook and
     * forwards to bindItem.
     */
    public static final class SpellAdapter extends BaseQuickAdapter {
        private final List items;

        protected void bindItem(BaseViewHolder helper, SpellListInfoModel.DataBean item) {
            // A null holder or item leaves the row untouched.
            if(helper != null && item != null) {
                View convertView = helper.convertView;
                CircleImageView imageView = (CircleImageView)convertView.findViewById(R.id.head_img);
                ImageView cacheImageView = (ImageView)imageView;
                String url = item.getCloudHeadimg();
                ImageLoader imageLoader = ImageLoader.getInstance();
                String imageUrl;
                // The prefix test is case-sensitive, so only addresses starting with lowercase
                // "http", which includes "https", are used as they are. A null address is passed
                // to the loader as null.
                if(url != null) {
                    // relative paths are turned into full image addresses
                    if(!StringsKt.startsWith(url, "http", false)) {
                        imageUrl = OssUploader.Companion.getInstance().buildImageUrl(url);
                    } else {
                        imageUrl = url;
                    }
                } else {
                    imageUrl = null;
                }

                // Resource id 0 sets no placeholder image for the empty, failed or loading states.
                // Resetting before load clears a recycled row's old picture. Images are cached in
                // memory and on disk, downsampled by powers of two and decoded as RGB_565 at 2
                // bytes per pixel.
                DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(0).showImageOnFail(0).showImageOnLoading(0).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                imageLoader.displayImage(imageUrl, cacheImageView, options);
                TextView textView = (TextView)convertView.findViewById(R.id.name);
                textView.setText(item.getName());
                // The fallback is written into the model itself, so the item keeps it for later
                // binds.
                if(item.getAge() == null) {
                    item.setAge("未知");
                }

                // Sex 0 prefixes the age with ♂ and 1 with ♀; any other value skips setting the
                // age view.
                switch(item.getSex()) {
                    case 0:
                        textView = (TextView)convertView.findViewById(R.id.age);
                        textView.setText("♂" + item.getAge());
                        break;
                    case 1:
                        textView = (TextView)convertView.findViewById(R.id.age);
                        textView.setText("♀" + item.getAge());
                    default:
                }

                textView = (TextView)convertView.findViewById(R.id.condition);
                textView.setText(item.getCondition());
                textView = (TextView)convertView.findViewById(R.id.maintitle);
                textView.setText(item.getMainTitle());
                textView = (TextView)convertView.findViewById(R.id.views);
                textView.setText(item.getViews());
                textView = (TextView)convertView.findViewById(R.id.comment);
                textView.setText(item.getComment());
                textView = (TextView)convertView.findViewById(R.id.enroll);
                textView.setText(item.getEnroll());
                textView = (TextView)convertView.findViewById(R.id.appointedTime);
                long appointedSeconds = item.getAppointedTime();
                long millisPerSecond = 1000L;
                // appointedTime is taken as seconds while Date expects milliseconds; for example
                // 90 seconds becomes 90,000 ms.
                long appointedMillis = appointedSeconds * millisPerSecond;
                String format = "yyyy-MM-dd HH:mm:ss";

                Date date;
                try {
                    date = new Date(appointedMillis);
                } catch (Exception exception) {
                    date = new Date();
                }

                // Formats with a fixed pattern in the device's default time zone; Locale.CHINA
                // only sets the formatting locale.
                String dateText = (new SimpleDateFormat(format, Locale.CHINA)).format(date);
                textView.setText(dateText);
            }

        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            this.bindItem(helper, (SpellListInfoModel.DataBean)item);
        }

        /**
         * Gives the list to the base adapter as its data under the item_spell layout and also
         * keeps the reference in items.
         */
        public SpellAdapter(List dataSource) {
            super(R.layout.item_spell, dataSource);
            this.items = dataSource;
        }
    }
}
