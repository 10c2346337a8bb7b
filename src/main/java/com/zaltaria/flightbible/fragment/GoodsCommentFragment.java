/*
 * Inflates the goods comment layout and exposes its comment-count and good-comment TextViews as
 * public fields for other code to fill. The host is cast to EasyShopActivity when the fragment
 * attaches.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EasyShopActivity;

/**
 * 商品详情评论Fragment
 */
public class GoodsCommentFragment extends Fragment{

    public EasyShopActivity activity;
    public TextView commentCountView;
    public TextView goodCommentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting throws ClassCastException if the fragment is attached to any host other than
        // EasyShopActivity.
        this.activity = (EasyShopActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied against a container.
        View view = inflater.inflate(R.layout.fragment_goods_comment,null);
        bindViews(view);
        return view;
    }

    /**
     * 绑定视图控件
     */
    private void bindViews(View view) {
        // These fields stay null until onCreateView has run.
        commentCountView = view.findViewById(R.id.tv_comment_count);
        goodCommentView = view.findViewById(R.id.tv_good_comment);

    }
}
