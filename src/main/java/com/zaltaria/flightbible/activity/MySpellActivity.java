/*
 * Shows a paged, pull-to-refresh list of spell entries fetched by SpellListRequest, and opens a
 * detail screen for a tapped entry. viewDidLoad builds SpellAdapter over the shared spellList,
 * wires tap, refresh, load-more and a header button, then fires the first request. The request
 * listener replaces or extends spellList by page number and tells the adapter to redraw. The
 * refresh layout is reached through _$_findCachedViewById, which remembers views by id.
 * SpellAdapter binds each entry's avatar, profile fields, counters and appointed time into an item
 * row.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SpellListRequest;
import com.zaltaria.flightbible.network.model.SpellListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class MySpellActivity extends BackNavigationActivity {
    /**
     * Lazily created map from view id to the view found for it, filled only by
     * _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Backing list shared with the adapter, which is built over this same instance, so the
     * listener changes it in place and then calls notifyDataSetChanged instead of handing over a
     * new list.
     */
    private final List spellList = (List)new ArrayList();
    /**
     * Built during construction with this activity as context, but its callbacks reach the refresh
     * layout and adapter, so they rely on the content view being set; the first execute call comes
     * from viewDidLoad.
     */
    private final SpellListRequest spellRequest = new SpellListRequest((Context)this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> request) {
            SpellListRequest spellRequest = (SpellListRequest)request;
            SpellListInfoModel spellInfo = (SpellListInfoModel)spellRequest.getResponseModel();
            List spellList;
            if(spellInfo != null) {
               spellList = spellInfo.getData();
            } else {
               spellList = null;
            }

            // The page number decides whether this answer replaces the list (page 1) or extends it
            // (later pages), and which spinner to stop.
            int currentPage = spellRequest.getCurrentPage();
            if(currentPage == 1) {
               ((SmartRefreshLayout)MySpellActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
               // Clearing before the append keeps a page-1 answer from stacking on rows left from
               // an earlier load.
               MySpellActivity.this.spellList.clear();
            } else {
               ((SmartRefreshLayout)MySpellActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }

            // null, empty string, empty ArrayList or empty HashMap count as empty
            boolean isEmptyList;
            // Any other non-null type, such as a List that is not an ArrayList, counts as
            // non-empty here.
            if(spellList != null) {
               if((Object)spellList instanceof String) {
                  isEmptyList = ((CharSequence)spellList).length() == 0;
               } else if(spellList instanceof ArrayList) {
                  isEmptyList = ((ArrayList)spellList).isEmpty();
               } else if(spellList instanceof HashMap) {
                  isEmptyList = ((HashMap)spellList).isEmpty();
               } else {
                  isEmptyList = false;
               }
            } else {
               isEmptyList = true;
            }

            // For example, a page-2 answer of 10 items with 20 rows already shown leaves 30 rows.
            if (!isEmptyList) {
               List list = MySpellActivity.this.spellList;
               list.addAll((Collection)spellList);
            }

            // adapter stays null until viewDidLoad assigns it, hence the check.
            SpellAdapter spellAdapter = MySpellActivity.this.adapter;
            if(spellAdapter != null) {
               spellAdapter.notifyDataSetChanged();
            }

            SmartRefreshLayout refreshLayout = (SmartRefreshLayout)MySpellActivity.this._$_findCachedViewById(R.id.common_refresh);

            // Same test on the same data as above, so isEmptyData always equals isEmptyList.
            boolean isEmptyData;
            if(spellList != null) {
               if((Object)spellList instanceof String) {
                  isEmptyData = ((CharSequence)spellList).length() == 0;
               } else if(spellList instanceof ArrayList) {
                  isEmptyData = ((ArrayList)spellList).isEmpty();
               } else if(spellList instanceof HashMap) {
                  isEmptyData = ((HashMap)spellList).isEmpty();
               } else {
                  isEmptyData = false;
               }
            } else {
               isEmptyData = true;
            }

            boolean hasMoreData = !isEmptyData;
            boolean notFirstPage = spellRequest.getCurrentPage() != 1;
            // An empty later page means the end was reached and shows the no-more-data toast; an
            // empty first page shows no toast, though load-more is disabled below in both cases.
            if(!hasMoreData && notFirstPage) {
               FBApplication application = FBApplication.companion.getInstance();
               String text = application.getString(R.string.no_more_data);
               // One Toast held in AppHelper is reused: it is created on first use with the
               // application context, and afterwards only its text is replaced before show.
               if(AppHelper.getToast() == null) {
                  FBApplication context = FBApplication.companion.getInstance();
                  AppHelper.setToast(Toast.makeText((Context)context, (CharSequence)text, 0));
               } else {
                  Toast toast = AppHelper.getToast();
                  if(toast != null) {
                     toast.setText((CharSequence)text);
                  }
               }

               Toast toast = AppHelper.getToast();
               if(toast != null) {
                  toast.show();
               }
            }

            // Load-more stays enabled only while the latest answer brought at least one item; a
            // later answer with data turns it back on.
            refreshLayout.setEnableLoadmore(hasMoreData);
         }

        @Override
        public void onFailure(BaseApiRequest<?> request) {
            SpellListRequest spellRequest = (SpellListRequest)request;
            // On failure spellList and the load-more setting stay as they were; only the matching
            // spinner stops and the error toast appears.
            if(spellRequest.getCurrentPage() == 1) {
               ((SmartRefreshLayout)MySpellActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
               ((SmartRefreshLayout)MySpellActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }

            FBApplication application = FBApplication.companion.getInstance();
            String text = application.getString(R.string.request_data_error);
            if(AppHelper.getToast() == null) {
               FBApplication context = FBApplication.companion.getInstance();
               AppHelper.setToast(Toast.makeText((Context)context, (CharSequence)text, 0));
            } else {
               Toast toast = AppHelper.getToast();
               if(toast != null) {
                  toast.setText((CharSequence)text);
               }
            }

            Toast toast = AppHelper.getToast();
            if(toast != null) {
               toast.show();
            }
         }
    });
    private MySpellActivity.SpellAdapter adapter;

    @Override
    public void viewDidLoad(View view) {
        ((SmartRefreshLayout)view.findViewById(R.id.common_refresh)).setBackgroundColor(this.getResources().getColor(R.color.white));
        TextView location = (TextView)view.findViewById(R.id.location);
        location.setVisibility(8);
        // Wrapping the same spellList the listener fills keeps adapter rows and data in step
        // without copying.
        this.adapter = new MySpellActivity.SpellAdapter(this.spellList);
        BaseQuickAdapter.OnRecyclerViewItemClickListener listener = new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View itemView, int position) {
                // position is used directly as an index into spellList, the adapter's data.
                SpellListInfoModel.DataBean model = (SpellListInfoModel.DataBean)MySpellActivity.this.spellList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("spell_id", (Serializable)model.getId());
                bundle.putSerializable("activity_id", (Serializable)model.getActivityOfflineID());
                bundle.putSerializable("spell_uid", (Serializable)model.getUid());
                // The three ids and a fixed type of 1 travel together in one Bundle under these
                // key names.
                bundle.putSerializable("type", (Serializable)Integer.valueOf(1));
                Intent intent = new Intent(MySpellActivity.this, SpellDetailActivity.class);
                intent.putExtras(bundle);
                MySpellActivity.this.startActivity(intent);
            }
        };
        this.adapter.setOnRecyclerViewItemClickListener(listener);
        // The first page is requested only after adapter is assigned, so the success callback can
        // redraw it.
        this.spellRequest.execute();
        IRecyclerView recyclerView = (IRecyclerView)view.findViewById(R.id.common_recycler);
        recyclerView.setAdapter(this.adapter);
        ((SmartRefreshLayout)view.findViewById(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout layout) {
                // The listener treats a page-1 answer as a refresh: it clears the list and stops
                // the refresh spinner.
                MySpellActivity.this.spellRequest.refresh();
            }
        });
        ((SmartRefreshLayout)view.findViewById(R.id.common_refresh)).setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout layout) {
                // An answer for a later page is appended and stops the load-more spinner.
                MySpellActivity.this.spellRequest.nextPage();
            }
        });
        ((ImageView)view.findViewById(R.id.btn_appointmentflight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MySpellActivity activity = MySpellActivity.this;
                boolean isLoggedIn = UserManager.companion.getInstance().isLoggedIn();
                // not logged in: open the login screen instead
                boolean redirected;
                // When redirected is set, LaunchDateActivity is skipped, so a logged-out tap opens
                // only the login screen.
                if(!isLoggedIn) {
                    Context context = (Context)activity;
                    context.startActivity(new Intent(context, LoginActivity.class));
                    redirected = true;
                } else {
                    redirected = false;
                }

                if(redirected == false) {
                    Intent intent = new Intent(MySpellActivity.this,  LaunchDateActivity.class);
                    MySpellActivity.this.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public String getNavigationTitle() {
        return "我的约飞";
    }

    /**
     * Each id is looked up with findViewById once and then served from the map; a null result is
     * stored but reads back as null, so that id is looked up again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

   @Override
   public View getHeaderView() {
      // No header view is supplied for this screen.
      return null;
   }

    /**
     * Turns SpellListInfoModel.DataBean items into item_my_spell rows; dataSource is the same list
     * given to the base adapter.
     */
    public static final class SpellAdapter extends BaseQuickAdapter {
        private final List dataSource;

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // Every item is cast to DataBean, so the list must hold only that type.
            SpellAdapter.this.bindSpell(holder, (SpellListInfoModel.DataBean)item);
        }

        protected void bindSpell(BaseViewHolder holder, SpellListInfoModel.DataBean model) {
            // A null holder or model leaves the row as it was.
            if(holder != null) {
                if(model != null) {
                    View convertView = holder.convertView;
                    ImageView headImg = (CircleImageView)convertView.findViewById(R.id.head_img);
                    String imageUrl = model.getCloudHeadimg();
                    // relative image paths are resolved through the uploader
                    if(imageUrl != null) {
                        // A path not starting with "http", which also covers "https", goes through
                        // buildImageUrl; a null URL is passed to the loader unchanged.
                        if(!imageUrl.startsWith("http")) {
                           imageUrl = OssUploader.companion.getInstance().buildImageUrl(imageUrl);
                        }
                    }

                    ImageLoader imageLoader = ImageLoader.getInstance();
                     // Resetting the view before loading stops a recycled row from briefly showing
                     // another avatar; memory and disk caching plus power-of-2 sampling and
                     // RGB_565 keep repeated scrolling cheap.
                     DisplayImageOptions options = (new DisplayImageOptions.Builder())
                        .showImageForEmptyUri(0)
                        .showImageOnFail(0)
                        .showImageOnLoading(0)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                    imageLoader.displayImage(imageUrl, headImg, options);
                     TextView textView = (TextView)convertView.findViewById(R.id.name);
                    textView.setText((CharSequence)model.getName());
                    // The placeholder is written into the model itself, so later binds of the same
                    // item see it too.
                    if(model.getAge() == null) {
                        model.setAge("未知");
                    }
                    int state = model.getSex();
                    // Sex 0 prefixes the male sign and 1 the female sign; any other value leaves
                    // the age text as it was.
                    switch(state) {
                    case 0:
                        textView = (TextView)convertView.findViewById(R.id.age);
                        textView.setText((CharSequence)("♂" + model.getAge()));
                        break;
                    case 1:
                        textView = (TextView)convertView.findViewById(R.id.age);
                        textView.setText((CharSequence)("♀" + model.getAge()));
                    }

                    state = model.getAfsuccess();
                    // afsuccess values 0 and 1 set the same label; any other value leaves the
                    // label as it was.
                    switch(state) {
                    case 0:
                        textView = (TextView)convertView.findViewById(R.id.tv_afsuccess);
                        textView.setText((CharSequence)"待开始");
                        break;
                    case 1:
                        textView = (TextView)convertView.findViewById(R.id.tv_afsuccess);
                        textView.setText((CharSequence)"待开始");
                    }

                    textView = (TextView)convertView.findViewById(R.id.condition);
                    textView.setText((CharSequence)model.getCondition());
                    textView = (TextView)convertView.findViewById(R.id.maintitle);
                    textView.setText((CharSequence)model.getMainTitle());
                    textView = (TextView)convertView.findViewById(R.id.views);
                    textView.setText((CharSequence)model.getViews());
                    textView = (TextView)convertView.findViewById(R.id.comment);
                    textView.setText((CharSequence)model.getComment());
                    textView = (TextView)convertView.findViewById(R.id.enroll);
                    textView.setText((CharSequence)model.getEnroll());
                    textView = (TextView)convertView.findViewById(R.id.appointedTime);
                    StringBuilder builder = new StringBuilder();

                    Date date;
                       // appointed time is given in seconds
                       long appointedSeconds = (long)model.getAppointedTime();
                       long millis = appointedSeconds * 1000L;
                        // If building the Date throws, the current time is shown instead.
                        try {
                            date = new Date(millis);
                        } catch (Exception e) {
                            date = new Date();
                        }

                        // The pattern is formatted with Locale.CHINA in the device's default time
                        // zone, giving a form such as 2017-07-14 10:40:00.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String time = format.format(date);

                    // The formatted time is followed by two spaces and a fixed suffix.
                    textView.setText((CharSequence)builder.append(time).append("  我请客").toString());
                }
            }

        }

        public SpellAdapter(List dataSource) {
            // Rows are inflated from item_my_spell, and the base adapter holds the given list for
            // its item count and positions.
            super(R.layout.item_my_spell, dataSource);
            this.dataSource = dataSource;
        }
    }
}
