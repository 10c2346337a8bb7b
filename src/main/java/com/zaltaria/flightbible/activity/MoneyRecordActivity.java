/*
 * Lists the user's money records in two tabs, income (收入明细) and expense (支出明细), with
 * pull-to-refresh and paged loading. viewDidLoad labels the tabs, binds MoneyRecordAdapter to the
 * records list and routes refresh and load-more gestures to requestManager. It then calls
 * switchType with the param_which extra to load the first tab. switchType sets the request type
 * and starts a refresh. The RequestListener then clears records on page 1 or appends on later
 * pages, notifies the adapter, and turns load-more on or off.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MoneyRecordReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class MoneyRecordActivity extends BackNavigationActivity {

	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public static final Companion Companion = new Companion(null);

	/**
	 * Stays 0 until the first accepted switchType call, so an initial call with 1 or 2 is never
	 * rejected as a repeat.
	 */
	private int currentType;
	/**
	 * Millisecond time of the last accepted switch; because it starts at 0, the first switch
	 * always passes the 3000 ms check.
	 */
	private long lastSwitchTime;
	/**
	 * This list is handed to the adapter; the request listener clears and fills it and then
	 * notifies the adapter.
	 */
	private final List<MoneyRecordReqManager.MRRModel.RecordItem> records = new ArrayList();

	private MoneyRecordAdapter adapter;

	@Override
	public void viewDidLoad(View v) {
		Intrinsics.checkParameterIsNotNull(v, "v");
		// Picks the starting tab: a missing extra gives 1 (income), while a value other than 1 or
		// 2 highlights neither tab but still becomes the request type.
		int action = getIntent().getIntExtra("param_which", 1);
		TextView common_tab_1 = (TextView) findCachedViewById(R.id.common_tab_1);
		Intrinsics.checkExpressionValueIsNotNull(common_tab_1, "common_tab_1");
		common_tab_1.setText("收入明细");
		TextView common_tab_2 = (TextView) findCachedViewById(R.id.common_tab_2);
		Intrinsics.checkExpressionValueIsNotNull(common_tab_2, "common_tab_2");
		common_tab_2.setText("支出明细");
		((TextView) findCachedViewById(R.id.common_tab_1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				MoneyRecordActivity.selectTab(MoneyRecordActivity.this, 1);
			}
		});
		((TextView) findCachedViewById(R.id.common_tab_2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				MoneyRecordActivity.selectTab(MoneyRecordActivity.this, 2);
			}
		});
		// recycler
		adapter = new MoneyRecordActivity.MoneyRecordAdapter(this, records);
		IRecyclerView common_recycler = (IRecyclerView) findCachedViewById(R.id.common_recycler);
		Intrinsics.checkExpressionValueIsNotNull(common_recycler, "common_recycler");
		common_recycler.setAdapter(adapter);
		((IRecyclerView) findCachedViewById(R.id.common_recycler))
				.addItemDecoration(new LineDecoration(this));
		// Set before switchType at the end of this method starts the first refresh, so the first
		// request already carries the current user.
		requestManager.setUser(UserManager.Companion.getInstance().getUser());
		((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {

			@Override
			public final void onRefresh(RefreshLayout refreshLayout) {
				MoneyRecordActivity.this.requestManager.refresh();
			}
		});
		// load more
		((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public final void onLoadMore(RefreshLayout refreshLayout) {
				MoneyRecordActivity.this.requestManager.loadNextPage();
			}
		});
		// Runs last, after the adapter, the user and the listeners are in place, because it starts
		// the first refresh that uses them.
		MoneyRecordActivity.this.switchType(action);
	}

	/**
	 * Created with the activity instance; its callbacks use findCachedViewById, records and
	 * adapter, which are only set up in viewDidLoad, and they run once a request has been issued.
	 */
	private final MoneyRecordReqManager requestManager = new MoneyRecordReqManager(this,
	new RequestListener() {

		@Override
		public void onSuccess(BaseApiRequest<?> requestManager) {
			Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
			MoneyRecordReqManager thisRequestManager = (MoneyRecordReqManager) requestManager;
			// Page 1 means a refresh, so it ends the refresh animation and drops the old rows;
			// later pages only end the load-more animation and append.
			if (thisRequestManager.getPage() == 1) {
				((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
				records.clear();
			} else {
				((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadMore();
			}
			MoneyRecordReqManager.MRRModel model = thisRequestManager.getResponseModel();
			List<MoneyRecordReqManager.MRRModel.RecordItem> data =
					model != null ? model.getData() : null;
			if (data != null) {
				records.addAll(data);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// A response without data goes through onFailure, which ends the refresh or
				// load-more animation again; the code below then still runs with data null.
				this.onFailure(requestManager);
			}
			SmartRefreshLayout common_refresh = (SmartRefreshLayout) findCachedViewById(
					R.id.common_refresh);
			Intrinsics.checkExpressionValueIsNotNull(common_refresh, "common_refresh");
			// Works out whether data is empty: null and an empty ArrayList count as empty, and any
			// other non-null list counts as not empty.
			boolean noMore = true;
			if (data != null) {
				if (((Object) data) instanceof String) {
					if (((CharSequence) (Object) data).length() == 0) {
						noMore = true;
					} else {
						noMore = false;
					}
				} else if (data instanceof ArrayList) {
					noMore = ((ArrayList) data).isEmpty();
				} else if (data instanceof HashMap) {
					noMore = data.isEmpty();
				} else {
					noMore = false;
				}
			} else {
				noMore = true;
			}
			// After this inversion noMore is true when the page returned rows. Example: page 3
			// returns an empty ArrayList, so isEmpty gives true and the inversion gives false;
			// since the page is not 1, the no-more toast shows and load-more is switched off.
			noMore = noMore ^ true;
			boolean isFirstPage = thisRequestManager.getPage() == 1;
			// An empty or null first page only disables load-more, without the toast.
			if (!noMore && !isFirstPage) {
				FBApplication app = FBApplication.Companion.getInstance();
				if (app == null) {
					Intrinsics.throwNpe();
				} else {
					String msg = app.getString(R.string.no_more_data);
					Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
					// One toast is kept in AppHelper: it is created once with the application
					// context and afterwards reused by changing its text before each show.
					if (AppHelper.getToast() == null) {
						FBApplication app1 = FBApplication.Companion.getInstance();
						if (app1 == null) {
							Intrinsics.throwNpe();
						}
						AppHelper.setToast(Toast.makeText(app1, msg,
								Toast.LENGTH_SHORT));
					} else {
						Toast toast = AppHelper.getToast();
						if (toast != null) {
							toast.setText(msg);
						}
					}
					Toast toast = AppHelper.getToast();
					if (toast != null) {
						toast.show();
					}
				}
			}
			// Load-more stays enabled only while the latest page returned rows.
			common_refresh.setEnableLoadMore(noMore);
		}

		@Override
		public void onFailure(BaseApiRequest<?> requestManager) {
			Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
			// Ends whichever animation the page number points to, so the list can be pulled again
			// after an error.
			if (((MoneyRecordReqManager) requestManager).getPage() == 1) {
				((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
			} else {
				((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadMore();
			}
		}

	});

	/**
	 * Static entry used by the two tab click listeners to reach the private switchType.
	 */
	public static final void selectTab(MoneyRecordActivity activity, int type) {
		activity.switchType(type);
	}

	// switching is refused while refreshing or within 3 seconds of the last switch
	private final void switchType(int type) {
		// Tapping the tab already shown does nothing: no reload and no toast.
		if (this.currentType == type) {
			return;
		}
		SmartRefreshLayout common_refresh = (SmartRefreshLayout) findCachedViewById(R.id.common_refresh);
		Intrinsics.checkExpressionValueIsNotNull(common_refresh, "common_refresh");
		// Worked case: an accepted switch at time t sets lastSwitchTime to t. A tap on the other
		// tab at t+1500 fails this check and only shows the wait toast. A tap at t+3000 or later,
		// with no refresh running, goes through.
		if (!common_refresh.isRefreshing() && System.currentTimeMillis() - this.lastSwitchTime >= 3000) {
			this.currentType = type;
			this.lastSwitchTime = System.currentTimeMillis();
			((TextView) findCachedViewById(R.id.common_tab_1)).setBackgroundResource(this.currentType == 1 ? R.drawable.bottom_border : R.color.white);
			((TextView) findCachedViewById(R.id.common_tab_2)).setBackgroundResource(this.currentType == 2 ? R.drawable.bottom_border : R.color.white);
			// The type is set before autoRefresh, so the refresh it starts asks for the new tab's
			// records; that refresh reaches requestManager.refresh() through the listener set in
			// viewDidLoad.
			this.requestManager.setType(type);
			((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).autoRefresh(0);
		} else {
			// The message tells the user that data is loading and asks them to wait.
			String string = "当前数据加载中，请稍候...";
			if (AppHelper.getToast() == null) {
				FBApplication app1 = FBApplication.Companion.getInstance();
				if (app1 == null) {
					Intrinsics.throwNpe();
				}
				AppHelper.setToast(Toast.makeText(app1, string,
						Toast.LENGTH_SHORT));
			} else {
				Toast toast = AppHelper.getToast();
				if (toast != null) {
					toast.setText(string);
				}
			}
			Toast toast = AppHelper.getToast();
			if (toast != null) {
				toast.show();
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_tab_header;
	}

	@Override
	public View getHeaderView() {
		return null;
	}

	@Override
	public String getNavigationTitle() {
		return "交易明细";
	}

	/**
	 * Binds each RecordItem to cell_money_record, showing its content, its time as a date string
	 * and its total fee followed by 个.
	 */
	public static final class MoneyRecordAdapter extends BaseQuickAdapter<MoneyRecordReqManager.MRRModel.RecordItem, BaseViewHolder> {
		private final Context context;

		public MoneyRecordAdapter(Context context, List<MoneyRecordReqManager.MRRModel.RecordItem> dataSource) {
			super(R.layout.cell_money_record, dataSource);
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
			this.context = context;
		}

		@Override
		protected void convert(BaseViewHolder holder, MoneyRecordReqManager.MRRModel.RecordItem item) {
			// A null holder or item leaves the recycled cell showing its previous values.
			View itemView = holder != null ? holder.convertView : null;
			if (itemView != null && item != null) {
				TextView cell_money_type = (TextView) itemView.findViewById(R.id.cell_money_type);
				Intrinsics.checkExpressionValueIsNotNull(cell_money_type, "convertView.cell_money_type");
				cell_money_type.setText(item.getContent());
				TextView cell_money_time = (TextView) itemView.findViewById(R.id.cell_money_time);
				Intrinsics.checkExpressionValueIsNotNull(cell_money_time, "convertView.cell_money_time");
				Date date;
				try {
					// getTime is treated as seconds and multiplied by 1000 for Date's
					// milliseconds, so 90 becomes 90000 ms; if anything here throws, the current
					// time is shown instead.
					date = new Date(item.getTime() * 1000);
				} catch (Exception e) {
					date = new Date();
				}
				Date date1 = date;
				// Rendered as yyyy-MM-dd HH:mm:ss with the Chinese locale, in the device's default
				// time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.CHINA);
				String timeString = simpleDateFormat.format(date1);
				Intrinsics.checkExpressionValueIsNotNull(timeString, "SimpleDateFormat(format,\u2026ocale.CHINA).format(date)");
				cell_money_time.setText(timeString);
				TextView cell_money_num = (TextView) itemView.findViewById(R.id.cell_money_num);
				Intrinsics.checkExpressionValueIsNotNull(cell_money_num, "convertView.cell_money_num");
				cell_money_num.setText(item.getTotalFee() + "个");
			}
		}
	}

	private HashMap viewCache;

	/**
	 * Creates the map on first use; a null findViewById result is stored but looked up again on
	 * the next call.
	 */
	@Override
	public View findCachedViewById(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			View findViewById = findViewById(i);
			this.viewCache.put(Integer.valueOf(i), findViewById);
			return findViewById;
		}
		return view;
	}
}
