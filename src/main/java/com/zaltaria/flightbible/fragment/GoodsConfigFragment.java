/*
 * Shows goods properties as name/value rows in a ListView. When the view is created it builds a
 * fixed two-entry list of GoodsConfigBean, wraps it in a ConfigAdapter that uses the attached
 * EasyShopActivity, and sets that adapter on the list.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EasyShopActivity;
import com.zaltaria.flightbible.adapter.ConfigAdapter;
import com.zaltaria.flightbible.bean.GoodsConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性的Fragment
 */
public class GoodsConfigFragment extends Fragment{

    public ListView configList;
    public EasyShopActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is EasyShopActivity; the adapter built in
        // onCreateView relies on this field being set.
        activity = (EasyShopActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_config,null);

        configList = view.findViewById(R.id.lv_config);
        configList.setFocusable(false);//设置Listview失去焦点，防止被选中

        // This local list has the same name as the ListView field, so the field is reached below
        // only through this.configList.
        List<GoodsConfigBean> configList = new ArrayList<>();
        // The rows are fixed in code: a brand entry and a model entry, shown in this order.
        configList.add(new GoodsConfigBean("品牌","Letv/乐视"));
        configList.add(new GoodsConfigBean("型号","LETV体感-超级枪王"));

        ConfigAdapter configAdapter = new ConfigAdapter(activity,configList);
        // this.configList is the ListView field, not the local data list of the same name.
        this.configList.setAdapter(configAdapter);

        return view;
    }
}
