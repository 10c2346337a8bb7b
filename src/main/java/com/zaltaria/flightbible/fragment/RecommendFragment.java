/*
 * Shows a banner and a list of activities fetched from the server, plus three shortcut rows that
 * open other screens. The constructor builds the request object with its listener, and
 * onCreateView sizes the banner, sends the request and wires the shortcuts. When a successful
 * response carries a non-empty activity list, the listener sets the banner images, copies the
 * activities into the shared list, attaches a fresh ActChildAdapter to the recycler, and stores
 * the first activity's id in preferences. Views are found through getCachedView, whose id-to-view
 * map is emptied in onDestroyView so a recreated view never reuses old views.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.EasyShopActivity;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.LittleTimeActivity;
import com.zaltaria.flightbible.activity.NewGoodsActivity;
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityListApi;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.ActListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecommendFragment extends Fragment {
    private ActChildAdapter adapter;
    /**
     * Backing list for the adapter; the adapter holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private final List<ActListInfoModel.DataBean.ActivityListBean> activities = (List) new ArrayList();
    /**
     * Lazily created map from view id to the View found under the fragment's root; see
     * getCachedView.
     */
    private HashMap viewCache;
    /**
     * Page number sent with each request; it starts at 1 and nothing shown changes it.
     */
    private int pageNumber = 1;
    /**
     * Request object built once in the constructor; its listener holds all response handling.
     */
    private final ActivityListApi requestManager;

    /**
     * Needs the application instance, so the fragment can be created only after FBApplication has
     * one; otherwise a NullPointerException is thrown here.
     */
    public RecommendFragment() {
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            throw new NullPointerException();
        }
        this.requestManager = new ActivityListApi((Context) application, (RequestListener) (new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                // The callback's argument is cast back to ActivityListApi to read the parsed
                // model; a null model or null data ends the callback with no change.
                ActListInfoModel model = ((ActivityListApi) requestManager).getResponseModel();
                ActListInfoModel.DataBean data = model != null ? model.getData() : null;
                if (data != null) {
                    // null-or-empty check on the received activity list
                    Object activityList = data.getActivityList();
                    // Emptiness is judged by runtime type: null counts as empty, a String,
                    // ArrayList or HashMap by its length or size, and any other type as non-empty.
                    boolean listEmpty;
                    if (activityList != null) {
                        if (activityList instanceof String) {
                            listEmpty = ((CharSequence) activityList).length() == 0;
                        } else if (activityList instanceof ArrayList) {
                            listEmpty = ((ArrayList) activityList).isEmpty();
                        } else if (activityList instanceof HashMap) {
                            listEmpty = ((HashMap) activityList).isEmpty();
                        } else {
                            listEmpty = false;
                        }
                    } else {
                        listEmpty = true;
                    }

                    if (!listEmpty) {
                        // A View is never a String, ArrayList or HashMap, so this check comes down
                        // to whether getCachedView found the banner; it returns null while the
                        // fragment has no view.
                        Object bannerView = RecommendFragment.this.getCachedView(R.id.act_banner);
                        boolean bannerMissing;
                        if (bannerView != null) {
                            if (bannerView instanceof String) {
                                bannerMissing = ((CharSequence) bannerView).length() == 0;
                            } else if (bannerView instanceof ArrayList) {
                                bannerMissing = ((ArrayList) bannerView).isEmpty();
                            } else if (bannerView instanceof HashMap) {
                                bannerMissing = ((HashMap) bannerView).isEmpty();
                            } else {
                                bannerMissing = false;
                            }
                        } else {
                            bannerMissing = true;
                        }

                        if (!bannerMissing) {
                            BannerView banner = (BannerView) RecommendFragment.this.getCachedView(R.id.act_banner);
                            // New images are set before refresh is called, so the banner redraws
                            // with this response's banner list.
                            banner.setImages(data.getBannerList());
                            BannerView bannerToRefresh = (BannerView) RecommendFragment.this.getCachedView(R.id.act_banner);
                            bannerToRefresh.refresh();
                        }

                        // Clearing and then adding replaces the old items in place, so a list
                        // object the adapter already holds sees the new items.
                        RecommendFragment.this.activities.clear();
                        RecommendFragment.this.activities.addAll(data.getActivityList());
                        Object recyclerView = RecommendFragment.this.getCachedView(R.id.recycle4);
                        // Same null-means-missing test as for the banner, so the recycler setup is
                        // skipped while the fragment has no view, although the list data above has
                        // already been replaced.
                        boolean recyclerMissing = true;
                        if (recyclerView != null) {
                            if (recyclerView instanceof String) {
                                if (((CharSequence) recyclerView).length() != 0) {
                                    recyclerMissing = false;
                                }
                            } else if (recyclerView instanceof ArrayList) {
                                recyclerMissing = ((ArrayList) recyclerView).isEmpty();
                            } else if (recyclerView instanceof HashMap) {
                                recyclerMissing = ((HashMap) recyclerView).isEmpty();
                            } else {
                                recyclerMissing = false;
                            }
                        }

                        if (!recyclerMissing) {
                            RecyclerView activityRecycler = (RecyclerView) RecommendFragment.this.getCachedView(R.id.recycle4);
                            Object companion = FullyLinearLayoutManager.Companion;
                            // Each successful response sets a new layout manager and a new adapter
                            // over the same activities list, instead of notifying an existing
                            // adapter.
                            activityRecycler.setLayoutManager(new FullyLinearLayoutManager((Context) RecommendFragment.this.getActivity()));
                            RecommendFragment.this.adapter = RecommendFragment.this.new ActChildAdapter().setData(RecommendFragment.this.activities);
                            RecyclerView adapterRecycler = (RecyclerView) RecommendFragment.this.getCachedView(R.id.recycle4);
                            adapterRecycler.setAdapter(RecommendFragment.this.adapter);
                            // Index 0 is read only after the received list was judged non-empty
                            // above. The first activity's id is stored under key_cid with the put
                            // that matches its runtime type; an id of any other type, including
                            // null, stores nothing.
                            Object cid = RecommendFragment.this.activities.get(0).getId();
                            if (cid instanceof String) {
                                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                                if (editor != null) {
                                    editor.putString("key_cid", (String) cid);
                                }
                            } else if (cid instanceof Integer) {
                                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                                if (editor != null) {
                                    editor.putInt("key_cid", ((Number) cid).intValue());
                                }
                            } else if (cid instanceof Long) {
                                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                                if (editor != null) {
                                    editor.putLong("key_cid", ((Number) cid).longValue());
                                }
                            } else if (cid instanceof Float) {
                                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                                if (editor != null) {
                                    editor.putFloat("key_cid", ((Number) cid).floatValue());
                                }
                            } else if (cid instanceof Boolean) {
                                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                                if (editor != null) {
                                    editor.putBoolean("key_cid", ((Boolean) cid).booleanValue());
                                }
                            }

                            // apply is called on the editor obtained here, after the type-specific
                            // put.
                            SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                            if (editor != null) {
                                editor.apply();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // failures are ignored
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        BannerView actBanner = (BannerView) rootView.findViewById(R.id.act_banner);
        Context context = this.getContext();
        Resources resources = context.getResources();
        // banner height is two fifths of the screen width
        int topViewHeight = resources.getDisplayMetrics().widthPixels * 2 / 5;
        // Integer math multiplies before dividing: a 1080-pixel-wide screen gives 1080 * 2 / 5 =
        // 432 pixels.
        actBanner.setBannerHeight(topViewHeight);
        // The request is sent on every onCreateView, so each recreation of the view fetches the
        // list again; the response reaches the views through getCachedView.
        this.loadActivities();
        LinearLayout littleTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_littletime);
        // Each of the three shortcut rows starts its own activity with an explicit Intent and no
        // extras.
        littleTimeLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent();
                intent.setClass(RecommendFragment.this.getContext(), LittleTimeActivity.class);
                RecommendFragment.this.startActivity(intent);
            }
        }));
        LinearLayout newGoodLayout = (LinearLayout) rootView.findViewById(R.id.ll_newgood);
        newGoodLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent();
                intent.setClass(RecommendFragment.this.getContext(), NewGoodsActivity.class);
                RecommendFragment.this.startActivity(intent);
            }
        }));
        LinearLayout easyShopLayout = (LinearLayout) rootView.findViewById(R.id.ll_ygyx);
        easyShopLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent();
                intent.setClass(RecommendFragment.this.getContext(), EasyShopActivity.class);
                RecommendFragment.this.startActivity(intent);
            }
        }));
        return rootView;
    }

    /**
     * Sends the request with the fixed arguments "0" and 2 around the current page number; results
     * arrive only through the listener set in the constructor.
     */
    private final void loadActivities() {
        this.requestManager.setParams("0", this.pageNumber, 2).execute();
    }

    /**
     * Returns the view with the given id under this fragment's root, looking it up once and then
     * serving it from viewCache. If the fragment has no root view, null is returned and nothing is
     * cached. A lookup that finds no view caches null, which the next call treats as a miss and
     * looks up again.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(viewId);
                this.viewCache.put(Integer.valueOf(viewId), view);
            } else {
                view = (View) null;
            }
        }

        return view;
    }

    /**
     * Empties the cache so views from a destroyed hierarchy are not returned after the view is
     * recreated; a cache that was never created stays null.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Adapter over a list of activities: each row shows the activity image, title and price, and
     * opens the detail screen on tap.
     */
    public final class ActChildAdapter extends RecyclerView.Adapter {
        private List<ActListInfoModel.DataBean.ActivityListBean> activityItems = (List) new ArrayList();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an ActChildViewHolder.
            this.bindChildViewHolder((ActChildViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createChildViewHolder(parent, viewType);
        }

        public ActChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent for layout parameters but not attached, as
            // RecyclerView requires.
            View itemView = LayoutInflater.from((Context) RecommendFragment.this.getActivity()).inflate(R.layout.item_act_child, parent, false);
            return new ActChildViewHolder(itemView);
        }

        @RequiresApi(
                api = 21
        )
        public void bindChildViewHolder(ActChildViewHolder holder, final int position) {
            View convertView = holder.getConvertView();
            List<ActListInfoModel.DataBean.ActivityListBean> items = this.activityItems;
            final ActListInfoModel.DataBean.ActivityListBean item = items.get(position);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.pic);
            String url = item.getPic();
            ImageLoader loader = ImageLoader.getInstance();
            String imageUrl;
            // Only non-null URLs that do not start with "http" are turned into full image URLs
            // through OssUploader; null and absolute URLs go to the loader as they are.
            if (url != null && !url.startsWith("http")) {
                OssUploader space = OssUploader.Companion.getInstance();
                imageUrl = space.buildImageUrl(url);
            } else {
                imageUrl = url;
            }

            // Resource 0 is given for the empty, failure and loading images; the view is cleared
            // before each load so a recycled row does not show its previous image, and results are
            // cached in memory and on disk, decoded as RGB_565 with power-of-two downsampling and
            // EXIF parameters considered.
            DisplayImageOptions.Builder builder = (new DisplayImageOptions.Builder()).showImageForEmptyUri(0).showImageOnFail(0).showImageOnLoading(0).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);
            DisplayImageOptions options = builder.build();
            loader.displayImage(imageUrl, ivIcon, options);
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            titleView.setText(item.getMainTitle());
            TextView moneyView = (TextView) convertView.findViewById(R.id.money);
            // The yuan sign is prepended to the price text as given; by string concatenation a
            // null price shows as "¥null".
            moneyView.setText("¥" + item.getPriceDes());
            LinearLayout childItem = (LinearLayout) convertView.findViewById(R.id.ll_child_item);
            // A new listener is set on each bind, replacing the one from the row's earlier item;
            // it captures this item rather than the position.
            childItem.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Context context = (Context) RecommendFragment.this.getActivity();
                    String activityId = item.getId();
                    // A null id throws instead of opening the detail screen; otherwise the id is
                    // passed as the activity_id extra.
                    if (activityId == null) {
                        throw new NullPointerException();
                    }

                    Intent intent = new Intent(context, ActDetailActivity.class);
                    intent.putExtra("activity_id", activityId);
                    context.startActivity(intent);
                }
            }));
        }

        @Override
        public int getItemCount() {
            return this.activityItems.size();
        }

        /**
         * Keeps the given list object itself rather than a copy, and returns this so it can be
         * chained right after construction.
         */
        public final ActChildAdapter setData(List<ActListInfoModel.DataBean.ActivityListBean> dataSource1) {
            this.activityItems = dataSource1;
            return this;
        }

        /**
         * Holds the row's root view so binding can look up the row's child views.
         */
        public final class ActChildViewHolder extends RecyclerView.ViewHolder {
            private final View convertView;

            public final View getConvertView() {
                return this.convertView;
            }

            public ActChildViewHolder(View convertView) {
                super(convertView);
                this.convertView = convertView;
            }
        }
    }
}
