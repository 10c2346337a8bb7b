/*
 * Pops up a list of ticket types and lets the user pick one, with the list, the chosen item and
 * the total label shared by the adapter and the confirm button. show dims the host window to half
 * opacity, and the dismiss listener restores it. Tapping a row either shows a reused toast when
 * that type is sold out or has hit its purchase limit, or clears every chose flag, marks that row,
 * writes its price to the total and redraws. The confirm button hands the chosen expense to the
 * OnConfirmListener after dismissing.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.network.model.ActDetailModle;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.List;

public final class TicketSelectPopup extends BasePopupWindow {

	/**
	 * May be null; the confirm handler checks it before calling.
	 */
	private OnConfirmListener listener;

	/**
	 * Created once in the constructor and only refilled by setExpenses, so the adapter and the
	 * confirm handler always read the same list instance.
	 */
	private ArrayList<ActDetailModle.DataBean.ExpensesBean> expenses;

	private TicketAdapter adapter;

	/**
	 * Set by row taps and by the confirm handler; in the confirm handler, if no expense is flagged
	 * the value from an earlier tap is kept.
	 */
	private ActDetailModle.DataBean.ExpensesBean selectedExpense;

	@Override
	public void show(View anchor) {
		super.show(anchor);
		// Dim the activity behind the popup
		Activity activity = getActivity();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The alpha applies to the whole activity window, not just the popup's anchor area.
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
	}

	public TicketSelectPopup(final Activity activity, OnConfirmListener listener) {
		super(activity, R.layout.sign_up_window_first);
		this.listener = listener;
		expenses = new ArrayList<>();
		// Runs however the popup is dismissed, whether by the close icon, by confirming or by
		// other means, so the window is always returned to full opacity.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public final void onDismiss() {
				// Restore the activity's full opacity
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});

		View view = getLayoutView();
		if (view != null) {
			ImageView close = (ImageView) view.findViewById(R.id.close);
			if (close != null) {
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}

		// A ColorDrawable with no color set is transparent, giving the popup a non-null but
		// invisible background.
		setBackgroundDrawable(new ColorDrawable());

		View view1 = getLayoutView();
		if (view1 != null) {
			Button secondNext = (Button) view1.findViewById(R.id.second_next);
			if (secondNext != null) {
				secondNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// Row taps clear every flag before setting one, so this normally collects
						// at most one expense, and the loop below keeps the last one.
						List<ActDetailModle.DataBean.ExpensesBean> chosen = new ArrayList<>();
						for (ActDetailModle.DataBean.ExpensesBean expense : expenses) {
							if (expense.getChose()) {
								chosen.add(expense);
							}
						}

						for (ActDetailModle.DataBean.ExpensesBean expense : chosen) {
							selectedExpense = expense;
						}

						if (selectedExpense != null) {
							// Dismissing first restores the window alpha before the listener runs.
							// When nothing is selected, a toast instead asks the user to choose a
							// ticket type.
							dismiss();
							OnConfirmListener confirmListener = TicketSelectPopup.this.listener;
							if (confirmListener != null) {
								confirmListener.onConfirm(selectedExpense);
							}
						} else {
							Toast.makeText(activity, "请选择购票类型", Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		}
		adapter = new TicketAdapter();
		View view2 = getLayoutView();
		IRecyclerView list = null;
		if (view2 != null) {
			list = (IRecyclerView) view2.findViewById(R.id.list);
		}
		list.setAdapter(adapter);
	}

	/**
	 * Copies the given list into the existing one and returns this for chaining. The adapter is
	 * not notified, so rows show the new contents only on their next bind.
	 */
	public final TicketSelectPopup setExpenses(ArrayList<ActDetailModle.DataBean.ExpensesBean> list) {
		this.expenses.clear();
		this.expenses.addAll(list);
		return this;
	}

	public final class TicketAdapter extends RecyclerView.Adapter {
		/**
		 * Inflates with the parent for layout params but without attaching, since RecyclerView
		 * adds the view itself.
		 */
		public TicketViewHolder createHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ticket, parent, false);
			return new TicketViewHolder(convertView);
		}

		@RequiresApi(
		   api = 21
		)
		public void bindTicket(TicketViewHolder holder, final int position) {
			View convertView = holder.getTicketView();
			TextView ticketName = (TextView) convertView.findViewById(R.id.ticket_name);
			ticketName.setText(expenses.get(position).getName());
			TextView ticketPrice = (TextView) convertView.findViewById(R.id.ticket_price);
			ticketPrice.setText(new StringBuilder().append("¥").append(expenses.get(position).getPrice()).toString());
			RelativeLayout ticketLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ticket);
			ticketLayout.setSelected(expenses.get(position).getChose());

			if (expenses.get(position).getChose()) {
				View popupView = getLayoutView();
				TextView total;
				if (popupView != null) {
					total = (TextView) popupView.findViewById(R.id.total);
				} else {
					total = null;
				}

				total.setText(new StringBuilder().append("¥").append(expenses.get(position).getPrice()).toString());
			}

			((RelativeLayout) convertView.findViewById(R.id.rl_ticket)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// A type counts as sold out once used reaches count, e.g. count 100 and used
					// 100 blocks the tap, and selection is left unchanged.
					if (expenses.get(position).getUsed() >= expenses.get(position).getCount()) {
						if (AppHelper.getToast() == null) {
							// One toast is kept in AppHelper and given new text on later taps, so
							// repeated taps replace its message instead of queueing new toasts.
							AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), "该票种已售罄，请关注下次活动！", Toast.LENGTH_SHORT));
						} else {
							Toast toast = AppHelper.getToast();
							if (toast != null) {
								toast.setText("该票种已售罄，请关注下次活动！");
							}
						}

						Toast toast = AppHelper.getToast();
						if (toast != null) {
							toast.show();
						}
					} else if (expenses.get(position).getMaxAmount() != 0 && expenses.get(position).getHisCount() >= expenses.get(position).getMaxAmount()) {
						// The user has reached the purchase limit for this ticket type
						if (AppHelper.getToast() == null) {
							// A maxAmount of 0 skips this limit check; otherwise, for example,
							// hisCount 2 against maxAmount 2 blocks the tap.
							AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), "该票种您已达到限购数量，请关注下次活动！", Toast.LENGTH_SHORT));
						} else {
							Toast toast = AppHelper.getToast();
							if (toast != null) {
								toast.setText("该票种您已达到限购数量，请关注下次活动！");
							}
						}

						Toast toast = AppHelper.getToast();
						if (toast != null) {
							toast.show();
						}
					} else {
						// Clearing every flag first keeps at most one ticket type selected.
						for (ActDetailModle.DataBean.ExpensesBean expense : expenses) {
							expense.setChose(false);
						}

						selectedExpense = expenses.get(position);
						View popupView = getLayoutView();
						TextView total;
						if (popupView != null) {
							total = (TextView) popupView.findViewById(R.id.total);
						} else {
							total = null;
						}

						total.setText(new StringBuilder().append("¥").append(expenses.get(position).getPrice()).toString());
						expenses.get(position).setChose(true);
						// Rebinding every row removes the highlight from the previously selected
						// row and redraws the total from the new one.
						TicketAdapter.this.notifyDataSetChanged();
					}

				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return this.createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because every holder comes from createHolder.
			this.bindTicket((TicketViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			// An empty expenses list shows no rows, and confirming then only shows the prompt
			// toast unless an earlier tap left selectedExpense set.
			return expenses.size();
		}

		/**
		 * Keeps only the row's root view; bindTicket looks up the child views through it on every
		 * bind.
		 */
		public final class TicketViewHolder extends RecyclerView.ViewHolder {
			private final View ticketView;

			public final View getTicketView() {
				return this.ticketView;
			}

			public TicketViewHolder(View convertView) {
				super(convertView);
				this.ticketView = convertView;
			}
		}
	}

	/**
	 * Receives the chosen expense after the popup has been dismissed.
	 */
	public interface OnConfirmListener {
		void onConfirm(ActDetailModle.DataBean.ExpensesBean bean);
	}
}
