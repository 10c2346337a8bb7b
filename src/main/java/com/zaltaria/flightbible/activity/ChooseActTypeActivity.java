/*
 * Shows a pickable list of activity types and returns the chosen one to the caller. After the view
 * loads, the screen starts a category request and fills presetTypes with three fixed entries with
 * type codes 1, 2 and 3. When the request succeeds, the fetched categories are appended to that
 * same list, and only then is an adapter built over it and attached to the recycler. The adapter
 * and the click handler share presetTypes, so a click position indexes straight into the combined
 * list. Choosing a row sets an OK result carrying the type code and name, then closes the screen.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.CategoryRequestManager;
import com.zaltaria.flightbible.network.model.AtegoryModel;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Class:ChooseActTypeActivity
 */
@Metadata
public final class ChooseActTypeActivity extends BackNavigationActivity {
     /**
      * Backs the displayed list: the three preset entries first, then any fetched ones. The
      * adapter wraps this same instance rather than a copy.
      */
     private ArrayList<AtegoryModel.CategoryItem> presetTypes = new ArrayList();
     /**
      * Holds the last fetched category list, or null when the response model was null.
      */
     private ArrayList<AtegoryModel.CategoryItem> remoteTypes = new ArrayList();
     private ActTypeAdapter adapter;
     /**
      * Built in the constructor with the application context, so it already exists when
      * viewDidLoad calls execute.
      */
     private final CategoryRequestManager request;
     /**
      * Lazily created map from view id to the looked-up view, filled by findCachedViewById.
      */
     private HashMap viewCache;

 
     @Override
    public int getLayoutId()  {
        return R.layout.activity_act_child;
    }

     @Override
    public void viewDidLoad( View v) {
              Intrinsics.checkParameterIsNotNull(v, "v");
             TextView locationView = (TextView)this.findCachedViewById(R.id.location);
             Intrinsics.checkExpressionValueIsNotNull((Object)locationView, "location");
             // 8 is View.GONE, so the location view takes no space on this screen.
             locationView.setVisibility(8);
             // Results are handled by the listener built in the constructor. The list reaches the
             // screen only from its onSuccess, which creates the adapter.
             this.request.execute();
             AtegoryModel.CategoryItem fixed = new AtegoryModel.CategoryItem();
             // The presets get codes 1, 2 and 3 and occupy positions 0 to 2 of presetTypes, ahead
             // of any fetched entries.
             fixed.setType(1);
             fixed.setTypeName("固定翼");
             ArrayList types = this.presetTypes;
             if (types == null) {
                   Intrinsics.throwNpe();
                }

             types.add(fixed);
             AtegoryModel.CategoryItem direct = new AtegoryModel.CategoryItem();
             direct.setType(2);
             direct.setTypeName("直升机");
             types = this.presetTypes;
             if (types == null) {
                   Intrinsics.throwNpe();
                }

             types.add(direct);
             AtegoryModel.CategoryItem jump = new AtegoryModel.CategoryItem();
             jump.setType(3);
             jump.setTypeName("跳伞");
             types = this.presetTypes;
             if (types == null) {
                   Intrinsics.throwNpe();
                }

             types.add(jump);
          }

     @Override
    public String getNavigationTitle()    {
        return "选择活动类型";
    }

    @Override
    public View getTitleBarView() {
        return null;
    }

    @Override
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Keys are boxed view ids. A null lookup result is stored too, but get then returns null,
        // so the view is searched for again on the next call.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Builds the listener and the request up front. Throws a NullPointerException if the
     * application instance is not yet available.
     */
    public ChooseActTypeActivity() {
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess( BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                AtegoryModel model = ((CategoryRequestManager)requestManager).getResponseModel();
                // A null model yields null here, so nothing is appended and only the three presets
                // are listed.
                ChooseActTypeActivity.this.remoteTypes = model != null?model.getData():null;
                if (ChooseActTypeActivity.this.remoteTypes != null) {
                    ArrayList types = ChooseActTypeActivity.this.presetTypes;
                    if (types == null) {
                        Intrinsics.throwNpe();
                    }

                    ArrayList fetched = ChooseActTypeActivity.this.remoteTypes;
                    if (fetched == null) {
                        Intrinsics.throwNpe();
                    }

                    types.addAll((Collection)fetched);
                }

                // The adapter is created only on success, over the combined preset-plus-fetched
                // list.
                ChooseActTypeActivity.this.adapter = new ChooseActTypeActivity.ActTypeAdapter(ChooseActTypeActivity.this.presetTypes);
                IRecyclerView recyclerView = (IRecyclerView)ChooseActTypeActivity.this.findCachedViewById(R.id.common_recycler);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
                recyclerView.setAdapter(ChooseActTypeActivity.this.adapter);
                ActTypeAdapter typeAdapter = ChooseActTypeActivity.this.adapter;
                if (typeAdapter == null) {
                    Intrinsics.throwNpe();
                }

                typeAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int pos) {
                        Intent intent = new Intent();
                        ArrayList types = ChooseActTypeActivity.this.presetTypes;
                        if (types == null) {
                            Intrinsics.throwNpe();
                        }

                        // pos indexes the combined list. For example, pos 0 gives type 1, and pos
                        // 3 gives the first fetched category's type. The type is stored as a
                        // Serializable under the key typ.
                        intent.putExtra("typ", (Serializable)((AtegoryModel.CategoryItem)types.get(pos)).getType());
                        types = ChooseActTypeActivity.this.presetTypes;
                        if (types == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra("typName", ((AtegoryModel.CategoryItem)types.get(pos)).getTypeName());
                        // -1 is Activity.RESULT_OK. The caller reads typ and typName from this
                        // intent.
                        ChooseActTypeActivity.this.setResult(-1, intent);
                        ChooseActTypeActivity.this.finish();
                    }
                }));
            }

            @Override
            public void onFailure( BaseApiRequest<?> requestManager) {
                // Only the parameter check runs here. On failure no adapter is ever set, so the
                // recycler shows no rows.
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            }
        };
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            Intrinsics.throwNpe();
        }

        this.request = new CategoryRequestManager((Context)application, listener);
    }

    @Metadata
    public static final class ActTypeAdapter extends BaseQuickAdapter {
        /**
         * The same list instance that is passed to the base adapter.
         */
        private final List<AtegoryModel.CategoryItem> items;


        @Override
        public void convert(BaseViewHolder helper, Object item) {
            // The base adapter passes each row's object as Object. The cast to CategoryItem holds
            // because the data list only ever receives CategoryItem entries.
            this.bindItem(helper, (AtegoryModel.CategoryItem)item);
        }

        public ActTypeAdapter(List<AtegoryModel.CategoryItem> dataSource) {
            super(R.layout.item_act_type, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.items = dataSource;
        }

        protected void bindItem(BaseViewHolder helper, AtegoryModel.CategoryItem item) {
            // A row with no holder or no item is left unbound.
            if (helper != null && item != null) {
                View convertView = helper.convertView;
                Intrinsics.checkExpressionValueIsNotNull(convertView, "convertView");
                TextView nameView = (TextView)convertView.findViewById(R.id.item_more_name);
                Intrinsics.checkExpressionValueIsNotNull(nameView, "convertView.item_more_name");
                // Only the type name is shown. The type code stays in the item for the click
                // handler to read.
                nameView.setText(item.getTypeName());
            }
        }
    }
}
