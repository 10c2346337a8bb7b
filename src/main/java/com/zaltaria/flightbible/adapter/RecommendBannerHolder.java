/*
 * Banner page holder whose pages each show a grid of recommended goods. createView inflates the
 * page and keeps its grid, and UpdateUI then fills that grid from the page's list, so the two must
 * run in that order.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.RecommendGoodsBean;

import java.util.List;

public class RecommendBannerHolder implements Holder<List<RecommendGoodsBean>> {
	private GridView goodsGrid;
	private View rootView;
	@Override
	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.item_recommend, null);
		goodsGrid = (GridView) rootView.findViewById(R.id.gv_recommend_goods);
		return rootView;
	}

	@Override
	public void UpdateUI(Context context, int position, List<RecommendGoodsBean> goods) {
		// A new adapter is built on every update and replaces the grid's previous one.
		RecommendGoodsAdapter goodsAdapter = new RecommendGoodsAdapter(context, goods);
		goodsGrid.setAdapter(goodsAdapter);
	}

}
