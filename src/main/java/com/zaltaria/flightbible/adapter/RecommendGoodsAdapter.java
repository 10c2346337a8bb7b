/*
 * Grid adapter for recommended goods that shows each item's image, title, current price and a
 * struck-through original price. getView inflates item_recommend_goods_item only when no recycled
 * cell is passed in. Otherwise it reuses the holder kept in the cell's tag.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.RecommendGoodsBean;

import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RecommendGoodsBean> goods;

	public RecommendGoodsAdapter(Context context, List<RecommendGoodsBean> goods) {
		this.context = context;
		this.goods = goods;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendGoodsViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_recommend_goods_item, parent, false);
			holder = new RecommendGoodsViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RecommendGoodsViewHolder) view.getTag();
		}
		RecommendGoodsBean bean = goods.get(position);
		holder.titleView.setText(bean.getTitle());
		// Both prices get the ￥ sign in front, so a current price of 99 shows as ￥99.
		holder.priceView.setText("￥" + bean.getCurrentPrice());
		// The getImag string is parsed as a URI for the drawee view to load.
		holder.imageView.setImageURI(Uri.parse(bean.getImag()));
		holder.oldPriceView.setText("￥" + bean.getPrice());
		return view;
	}

	class RecommendGoodsViewHolder {
		private SimpleDraweeView imageView;
		private TextView titleView, priceView, oldPriceView;

		public RecommendGoodsViewHolder(View view) {
			imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_goods);
			titleView = (TextView) view.findViewById(R.id.tv_goods_name);
			priceView = (TextView) view.findViewById(R.id.tv_goods_price);
			oldPriceView = (TextView) view.findViewById(R.id.tv_goods_old_price);
			// setFlags replaces every flag on the old price's paint with strike-through alone. It
			// is set once when the holder is built, and recycled cells keep it.
			oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}
}
