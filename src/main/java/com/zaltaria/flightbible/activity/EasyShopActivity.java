/*
 * Product screen with three tabs for goods info, details and reviews. Each tab is a fragment shown
 * in a NoScrollViewPager with a PagerSlidingTabStrip above it, and the close icon finishes the
 * screen.
 */
package com.zaltaria.flightbible.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gxz.PagerSlidingTabStrip;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.ItemTitlePagerAdapter;
import com.zaltaria.flightbible.fragment.GoodsCommentFragment;
import com.zaltaria.flightbible.fragment.GoodsDetailFragment;
import com.zaltaria.flightbible.fragment.GoodsInfoFragment;
import com.zaltaria.flightbible.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EasyShopActivity extends AppCompatActivity {

    public NoScrollViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public TextView titleView;
    private List<Fragment> fragments = new ArrayList<>();
    private GoodsInfoFragment infoFragment;
    private GoodsCommentFragment commentFragment;
    private GoodsDetailFragment detailFragment;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setupActivity(this);
        setContentView(R.layout.activity_easy_shop);
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.vp_showgoods);
        titleView = findViewById(R.id.txt_showgoods_title);
        closeButton = findViewById(R.id.img_showgoods_close);
        infoFragment = new GoodsInfoFragment();
        // The order in which fragments are added must match the titles array: info, detail and
        // comment against "商品", "详情" and "评价".
        fragments.add(infoFragment);
        detailFragment = new GoodsDetailFragment();
        fragments.add(detailFragment);
        commentFragment = new GoodsCommentFragment();
        fragments.add(commentFragment);
        viewPager.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(),
                fragments, new String[]{"商品", "详情", "评价"}));
        // A limit of 3 with only three pages keeps every fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);
        // The strip is attached after the adapter is set, so the pager already has its pages and
        // titles when the strip builds its tabs.
        tabStrip.setViewPager(viewPager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
