package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EasyShopActivity;

/**
 * 商品界面的Fragment: the first page of EasyShopActivity, with the goods' title and price and the
 * ways to its detail and comment pages.
 */
public class GoodsInfoFragment extends Fragment implements View.OnClickListener {

    /** Page indexes of the detail and comment fragments in EasyShopActivity's pager. */
    private static final int PAGE_DETAIL = 1;
    private static final int PAGE_COMMENT = 2;

    public EasyShopActivity activity;
    public TextView titleView;
    public TextView priceView;
    private LinearLayout detailEntry;
    private LinearLayout commentEntry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an EasyShopActivity, like for the other goods pages.
        this.activity = (EasyShopActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_info, null);
        bindViews(view);
        detailEntry.setOnClickListener(this);
        commentEntry.setOnClickListener(this);
        return view;
    }

    /**
     * 绑定视图控件
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_goods_info_title);
        priceView = view.findViewById(R.id.tv_goods_info_price);
        detailEntry = view.findViewById(R.id.ll_goods_info_detail);
        commentEntry = view.findViewById(R.id.ll_goods_info_comment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_info_detail:
                activity.viewPager.setCurrentItem(PAGE_DETAIL);
                break;
            case R.id.ll_goods_info_comment:
                activity.viewPager.setCurrentItem(PAGE_COMMENT);
                break;
        }
    }
}
