/*
 * Lists editable tickets as name/price rows with a delete icon, backed by an ArrayList that the
 * adapter changes in place. setTickets swaps the whole list and redraws it. The delete icon
 * removes its row's entry and redraws, unless only one ticket is left.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.EditTicketBean;

import java.util.ArrayList;

public class EditTicketAdapter extends BaseAdapter{
	/**
	 * Starts as an empty list, so getCount still works when the constructor is given null.
	 */
	private ArrayList<EditTicketBean> tickets = new ArrayList<EditTicketBean>();
	private Context context;
	public EditTicketAdapter(Context context,ArrayList<EditTicketBean> tickets) {
		if(tickets!=null){		
			this.tickets = tickets;
		}
		this.context = context;
		
	}
	
	/**
	 * Replaces the backing list and asks the list view to redraw, so the visible rows pick up the
	 * new entries.
	 */
	public void setTickets(ArrayList<EditTicketBean> tickets){
		this.tickets = tickets;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}

	public EditTicketBean getTicket(int position){
		return tickets.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EditTicketViewHolder holder = null;	
		if(convertView == null) {	    
			// Inflating with the parent and attachToRoot set to false gives the row the parent's
			// layout params without adding it to the parent here.
			convertView = LayoutInflater.from(context).inflate(R.layout.auto_item, parent,false);
			holder = new  EditTicketViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_item_value);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		}else {
			holder = (EditTicketViewHolder) convertView.getTag();
		}
		holder.nameView.setText(tickets.get(position).getTicket_name());
		holder.priceView.setText(tickets.get(position).getPrice());
		// A new listener is set on every bind, so a recycled row deletes the position it is
		// showing now, not the one it was first built for. Example: with three tickets, tapping
		// the icon on row 1 removes index 1 and leaves two rows.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last remaining ticket cannot be deleted
				if(tickets.size() == 1){
					return;
				}else{
					tickets.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	
	public static class EditTicketViewHolder{
		TextView nameView;
		TextView priceView;
		ImageView deleteView;
	}

}
