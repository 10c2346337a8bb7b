/*
 * Banner page holder that inflates one image view per page and loads a URL string into it.
 * createView must run before UpdateUI, because UpdateUI uses the image view that createView stores
 * in a field.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltaria.flightbible.R;

public class GoodsHeadImageHolder implements Holder<String>{
	private View rootView;
	private SimpleDraweeView imageView;
	@Override
	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.goods_item_head_img, null);
		imageView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_item_head_img);
		return rootView;
	}

	@Override
	public void UpdateUI(Context context, int position, String imageUrl) {
		imageView.setImageURI(Uri.parse(imageUrl));
	}

}
