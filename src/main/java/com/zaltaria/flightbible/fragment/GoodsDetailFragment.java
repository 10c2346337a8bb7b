/*
 * Hosts two tabs, goods detail and goods config, that swap child fragments inside one FrameLayout.
 * onCreateView binds the views, creates both child fragments once and shows the detail page first.
 * A tab click switches the child fragment, records which tab is selected, then slides the cursor
 * and recolors the tab text. Switching hides the old fragment and adds or shows the new one, so
 * each child keeps its view once it has been added.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EasyShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情/配置界面的Fragment
 */
public class GoodsDetailFragment extends Fragment implements View.OnClickListener{

    private LinearLayout detailTab;//商品详情选项卡布局
    private LinearLayout configTab;//商品配置选项卡布局
    private TextView configTabText;//商品配置选项卡文本控件
    private TextView detailTabText;//商品详情选项卡文本控件
    private FrameLayout contentContainer;//Fragment容器
    private View tabCursor;//选项卡游标
    /**
     * 0 means detail and 1 means config. The same number indexes tabTextViews and is multiplied by
     * the cursor width to place the cursor.
     */
    private int selectedTab;//被选中的选项卡
    private View rootView;//该Fragment的根view
    /**
     * The x position where the cursor's last animation ended; the next animation starts from here.
     */
    private float cursorOffset;//游标偏移量
    private List<TextView> tabTextViews;//当前选项卡文本控件的集合，（1.用来动态变换颜色；2.用来计算是第几个选项卡被选中(通过索引值)）

    private GoodsConfigFragment configFragment;//商品配置的Fragment
    private GoodsDetailWebFragment detailWebFragment;//商品详情的Fragment
    private EasyShopActivity activity;//上下文

    private Fragment currentFragment;//该FragmentManger当前所添加的内容Fragment
    private FragmentManager fragmentManager;//内容Fragment的管理者
    /**
     * Holds the most recent transaction only; switchFragment begins a new one on every switch.
     */
    private FragmentTransaction transaction;//Fragment处理类


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_detail, null);

        // Views must be bound before listeners are set on them. bindViews also calls
        // setupFragments, so the child fragments exist before any click can arrive.
        bindViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is EasyShopActivity.
        this.activity = (EasyShopActivity) context;
    }

    /**
     * 绑定点击事件的监听器
     */
    private void bindClickListeners() {
        detailTab.setOnClickListener(this);
        configTab.setOnClickListener(this);
    }

    /**
     * 绑定视图控件
     */
    private void bindViews() {
        detailTab = (LinearLayout) rootView.findViewById(R.id.ll_goods_detail);
        configTab = (LinearLayout) rootView.findViewById(R.id.ll_goods_config);
        detailTabText = (TextView) rootView.findViewById(R.id.tv_goods_detail);
        configTabText = (TextView) rootView.findViewById(R.id.tv_goods_config);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_content);
        tabCursor = rootView.findViewById(R.id.v_tab_cursor);

        tabTextViews = new ArrayList<>();//将两个选项卡文本控件添加到集合当中
        tabTextViews.add(detailTabText);
        tabTextViews.add(configTabText);

        // Runs on every onCreateView, so a recreated view gets new child fragments and starts
        // again on the detail page.
        setupFragments();
    }

    /**
     * 实例化内容区域当中的Fragment
     */
    public void setupFragments() {
        configFragment = new GoodsConfigFragment();//商品配置的Fragment
        detailWebFragment = new GoodsDetailWebFragment();//商品详情的Fragment
        // The detail page starts as the current child, which matches selectedTab's default of 0.
        this.currentFragment = detailWebFragment;//当前被添加的Fragment

        fragmentManager = getChildFragmentManager();//初始化内容Fragment的管理者
        //添加参数1：Frament容器的id，参数2：默认加载的Fragment，最后提交事务.allowingStateLoss()是防止fragment保存state状态的异常致使程序闪退
        fragmentManager.beginTransaction()
                .replace(R.id.fl_content,currentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // 由于选项卡绑定了监听器，所以这里只要区分ID是哪个按钮即可
        switch (v.getId()) {
            case R.id.ll_goods_config://商品配置
                // switchFragment compares the target with currentFragment, so currentFragment must
                // be updated only after the switch, as it is here.
                switchFragment(currentFragment,configFragment);//Fragment切换
                selectedTab = 1;//记录选中的是哪个选项卡（商品配置：1索引值）
                currentFragment = configFragment;//使当前的fragment引用配置Fragment
                moveCursor();//移动游标（根据当前是哪个选项卡被选中）
                break;

            case R.id.ll_goods_detail://商品详情
                // Clicking the tab that is already selected leaves the fragments as they are, but
                // the cursor animation and recoloring still run.
                switchFragment(currentFragment, detailWebFragment);
                selectedTab = 0;
                currentFragment = detailWebFragment;
                moveCursor();
                break;
        }
    }

    /**
     * 移动游标（根据当前是哪个选项卡被选中）
     */
    private void moveCursor() {

        //开始值为游标的偏移量
        // 选中选项卡，所能移动到的距离（例如：如果选中配置的选项卡，移动距离就为一个游标的移动距离）
        TranslateAnimation translateAnimation = new TranslateAnimation(cursorOffset, selectedTab * tabCursor.getWidth(), 0, 0);

        // setFillAfter keeps the cursor drawn at the end position, because the animation alone
        // does not move the view. For example, with a cursor 200 px wide, choosing config slides
        // it from 0 to 200, and choosing detail slides it from 200 back to 0.
        translateAnimation.setFillAfter(true);
        // The slide lasts 50 ms.
        translateAnimation.setDuration(50);
        //获取当前游标的偏移量
        cursorOffset = selectedTab * tabCursor.getWidth();
        //让游标View执行动画
        tabCursor.startAnimation(translateAnimation);

        // Tab text at the selected index turns red and every other tab turns black, so the list
        // order must match the selectedTab numbers.
        for (int i = 0; i < tabTextViews.size(); i++) {
            TextView textView = tabTextViews.get(i);
            if (i == selectedTab) {
                textView.setTextColor(getResources().getColor(R.color.text_red));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_black));
            }
        }
    }

    /**
     * Fragment切换方法
     */
    private void switchFragment(Fragment from, Fragment to) {
        // Nothing happens if the target is already current. from is always currentFragment at both
        // call sites.
        if (currentFragment != to) {
            transaction = fragmentManager.beginTransaction();
            // The first time config is shown it is added to the container; after that both
            // children are only hidden or shown.
            if (!to.isAdded()) {//是否已经添加过该Fragment，没有则添加加载
                transaction.hide(from).add(R.id.fl_content, to).commitAllowingStateLoss();
            } else {
                //隐藏当前的Fragment，显示下一个
                transaction.hide(from)
                        .show(to).commitAllowingStateLoss();
            }
        }
    }

}
