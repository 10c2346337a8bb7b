/*
 * Lets the user pick one of twelve fixed constellation names and returns the choice to the caller.
 * viewDidLoad fills the list, turns off pull-to-refresh, wraps the list in an adapter, and wires a
 * click handler that reads the same list by position. The chosen name goes back under the key name
 * with an OK result, and the screen finishes.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata
public final class ChooseConstellationActivity extends BackNavigationActivity {
     /**
      * Created empty in the constructor and filled in viewDidLoad. The adapter and the click
      * handler share this same list.
      */
     private final List<String> constellations;
     private ConstellationAdapter adapter;
     private HashMap viewCache;

 
     @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

     @Override
    public void viewDidLoad( View v) {
            Intrinsics.checkParameterIsNotNull(v, "v");
             // Each call appends the twelve names in this order. Position 0 is the first name
             // added and position 11 is the last.
             this.constellations.add("白羊座");
             this.constellations.add("金牛座");
             this.constellations.add("双子座");
             this.constellations.add("巨蟹座");
             this.constellations.add("狮子座");
             this.constellations.add("处女座");
             this.constellations.add("天秤座");
             this.constellations.add("天蝎座");
             this.constellations.add("射手座");
             this.constellations.add("摩羯座");
             this.constellations.add("水瓶座");
             this.constellations.add("双鱼座");
             SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findCachedViewById(R.id.common_refresh);
             Intrinsics.checkExpressionValueIsNotNull((Object)refreshLayout, "common_refresh");
             // The list is fixed and built locally, so pull-to-refresh is switched off.
             refreshLayout.setEnableRefresh(false);
             this.adapter = new ConstellationAdapter(this.constellations);
             IRecyclerView recyclerView = (IRecyclerView)this.findCachedViewById(R.id.common_recycler);
             Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
             recyclerView.setAdapter(this.adapter);
             ConstellationAdapter currentAdapter = this.adapter;
             if (currentAdapter == null) {
                   Intrinsics.throwNpe();
                }

             currentAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                   @Override
                   public final void onItemClick(View view, int pos) {
                         // pos matches the list index because the adapter wraps this same list.
                         // For example, pos 2 returns the third name added.
                         String name = (String)ChooseConstellationActivity.this.constellations.get(pos);
                         Intent intent = new Intent();
                         intent.putExtra("name", name);
                         // -1 is Activity.RESULT_OK. The chosen name travels in the extra keyed
                         // name.
                         ChooseConstellationActivity.this.setResult(-1, intent);
                         ChooseConstellationActivity.this.finish();
                      }
                }));
          }

     @Override
    public String getNavigationTitle()    {
        return "选择星座";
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

        // Views are cached by boxed id. A stored null counts as a miss, so the view is looked up
        // again.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Static accessor that returns the activity's own list instance, not a copy.
     */
    public static final List getConstellations(ChooseConstellationActivity activity) {
        return activity.constellations;
    }

    public ChooseConstellationActivity() {
        this.constellations = (List)(new ArrayList());
    }

    @Metadata
    public static final class ConstellationAdapter extends BaseQuickAdapter {


        @Override
        public void convert(BaseViewHolder helper, Object item) {
            this.bindItem(helper, (String)item);
        }

        public ConstellationAdapter(List<String> dataSource) {
            super(R.layout.item_constellation, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        }

        protected void bindItem(BaseViewHolder helper, String item) {
            // Either a null holder or a null item leaves the row unbound.
            View convertView = helper != null?helper.convertView:null;
            if (convertView != null && item != null) {
                TextView nameView = (TextView)convertView.findViewById(R.id.name);
                Intrinsics.checkExpressionValueIsNotNull(nameView, "convertView.name");
                nameView.setText(item);
            }
        }
    }
}
