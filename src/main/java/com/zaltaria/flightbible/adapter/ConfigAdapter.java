/*
 * Shows a list of GoodsConfigBean entries as key/value rows, one config_listview_item per entry.
 * When the list view hands back a recycled row, getView reuses it and reads the ConfigViewHolder
 * stored in its tag, so each row view looks up its two TextViews only once.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.GoodsConfigBean;

import java.util.List;

public class ConfigAdapter extends BaseAdapter {
	private List<GoodsConfigBean> configs;
	private LayoutInflater inflater;

	public ConfigAdapter(Context context, List<GoodsConfigBean> configs) {
		// The inflater is fetched once here and reused by every later getView call.
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.configs = configs;
	}

	@Override
	public int getCount() {
		return configs.size();
	}

	@Override
	public Object getItem(int position) {
		return configs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an entry's id shifts when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ConfigViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag. Otherwise the tag set here earlier is read back.
		if(convertView == null){
			v = inflater.inflate(R.layout.config_listview_item, null);
			holder = new ConfigViewHolder(v);
			v.setTag(holder);
		}else{
			v = convertView;
			holder = (ConfigViewHolder) convertView.getTag();
		}
		GoodsConfigBean bean = configs.get(position);
		holder.keyView.setText(bean.getKeyProp());
		holder.valueView.setText(bean.getValue());
		return v;
	}
	
	class ConfigViewHolder {
		TextView keyView;
		TextView valueView;

		public ConfigViewHolder(View convertView) {
			keyView = (TextView) convertView.findViewById(R.id.tv_config_key);
			valueView = (TextView) convertView.findViewById(R.id.tv_config_value);
		}
	}

}
