/*
 * Drives a three-option header bar (time, price, class) purely by swapping view visibility. Each
 * option has a plain label, a highlighted header label, arrow images and an underline bar. A tap
 * shows one label, the arrows and that option's underline, and puts the other options back to
 * their plain look. onCreate inflates the layout, initViews caches every view in fields, and
 * setListeners attaches click handlers that read and flip three int states kept across taps; the
 * class labels also open a dropdown popup whose dismissal restores the plain class look.
 */
package com.zaltaria.flightbible.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * Keeps every view reference in a field so the anonymous listeners built in setListeners can
 * change any of them; the fields stay null until initViews runs.
 */
public class LittleTimeActivity extends AppCompatActivity {
	/**
	 * Labels come in pairs per criterion, plain and header; the handlers show one of a pair and
	 * set the other GONE.
	 */
	private TextView tvTime, tvPrice, tvClass, tvHeaderTime, tvHeaderPrice, tvHeaderClass;      //筛选条件
	/**
	 * Time and price each have a plain up/down pair and a header up/down pair, while class has
	 * only the plain pair; ivBack is the image whose tap finishes the activity.
	 */
	private ImageView ivTimeUp, ivTimeDown, ivPriceUp, ivPriceDown, ivClassUp, ivClassDown,
			ivTimeHeaderUp, ivTimeHeaderDown, ivPriceHeaderUp, ivPriceHeaderDown, ivBack;    //升/降序按钮及返回按钮
	/**
	 * Each option's handlers leave only that option's bar visible, and the popup's dismiss handler
	 * keeps viewClass visible as well.
	 */
	private View viewTime, viewPrice, viewClass;    //筛选条件按钮下的横条
	/**
	 * Anchor for the class popup, which showAsDropDown places directly below this layout.
	 */
	private RelativeLayout layoutRoot;
	/**
	 * Each state is 0 or 1 and flips on every tap of either label of its own criterion; no other
	 * handler touches it, so a criterion remembers its value across taps elsewhere, e.g. tvTime (0
	 * to 1), then tvPrice, then tvTime again takes the 1 to 0 branch.
	 */
	private int timeState = 0, priceState = 0, classState = 0;//时间、价格、舱位的切换状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		// Every id looked up in initViews must exist in this layout; a missing one leaves its
		// field null and setListeners then fails with a NullPointerException.
		setContentView(R.layout.activity_little_time);
		// initViews must come before setListeners, because attaching the listeners dereferences
		// the cached fields.
		initViews();
		setListeners();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// Each lookup is cast to its expected widget type, so an id bound to another widget class
		// in the layout throws ClassCastException here rather than inside a click handler.
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvHeaderTime = (TextView) findViewById(R.id.tv_h_time);
		ivTimeUp = (ImageView) findViewById(R.id.iv_time_up);
		ivTimeHeaderUp = (ImageView) findViewById(R.id.iv_time_h_up);
		ivTimeDown = (ImageView) findViewById(R.id.iv_time_down);
		ivTimeHeaderDown = (ImageView) findViewById(R.id.iv_time_h_down);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvHeaderPrice = (TextView) findViewById(R.id.tv_h_price);
		ivPriceUp = (ImageView) findViewById(R.id.iv_price_up);
		ivPriceHeaderUp = (ImageView) findViewById(R.id.iv_price_h_up);
		ivPriceDown = (ImageView) findViewById(R.id.iv_price_down);
		ivPriceHeaderDown = (ImageView) findViewById(R.id.iv_price_h_down);
		tvClass = (TextView) findViewById(R.id.tv_class);
		tvHeaderClass = (TextView) findViewById(R.id.tv_h_class);
		ivClassUp = (ImageView) findViewById(R.id.iv_class_up);
		ivClassDown = (ImageView) findViewById(R.id.iv_class_down);
		// The underline bars are kept as plain View because the handlers only change their
		// visibility.
		viewTime = findViewById(R.id.v_time);
		viewPrice = findViewById(R.id.v_price);
		viewClass = findViewById(R.id.v_class);
		layoutRoot = (RelativeLayout) findViewById(R.id.rl_layout);
		ivBack = (ImageView) findViewById(R.id.iv_back);
	}

	/**
	 * Attaches one click listener to each of the six labels and to the back image; every handler
	 * works on the fields filled by initViews.
	 */
	private void setListeners() {
		// Tapping the highlighted time label: both branches hide tvTime, leave only the time
		// underline, and reset class to its plain label with a down arrow. The branches differ
		// only in which time arrows show, and price views are left as they were.
		tvHeaderTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going to 1 hides both header time arrows and shows both plain ones.
				if (timeState == 0) {
					timeState = 1;
					ivTimeHeaderUp.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					tvTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					viewTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
				} else {
					// Going back to 0 shows both header time arrows and hides both plain ones.
					timeState = 0;
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.GONE);
					ivTimeHeaderDown.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					viewTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the plain time label promotes time: the header label replaces the plain one,
		// price and class go back to plain labels, price shows ivPriceDown and ivPriceHeaderUp,
		// and only the time underline stays.
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//顶部显示时间激活
				if (timeState == 0) {
					// With state going to 1, both plain time arrows end visible and both header
					// ones hidden.
					timeState = 1;
					ivTimeHeaderUp.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					tvTime.setVisibility(View.GONE);
					tvHeaderTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					viewTime.setVisibility(View.VISIBLE);
					ivTimeUp.setVisibility(View.VISIBLE);
				} else {
					// The GONE set on ivTimeUp below is overridden by the last call in this
					// branch, so going back to 0 leaves ivTimeUp and both header arrows visible
					// and only ivTimeDown hidden.
					timeState = 0;
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.GONE);
					ivTimeHeaderDown.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.GONE);
					tvHeaderTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					viewTime.setVisibility(View.VISIBLE);
					ivTimeUp.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the plain price label promotes price the same way: the header label shows, time
		// returns to its plain label with ivTimeDown and ivTimeHeaderUp, class to its plain label
		// with ivClassDown, and only the price underline stays.
		tvPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going to 1 hides both header price arrows and shows both plain ones.
				if (priceState == 0) {
					priceState = 1;
					ivPriceHeaderUp.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					viewPrice.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);
					tvHeaderPrice.setVisibility(View.VISIBLE);//顶部显示激活文字
					ivPriceUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
				} else {
					// Going back to 0, the later calls set ivPriceUp and ivPriceDown visible
					// again, so all four price arrows end visible.
					priceState = 0;
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceDown.setVisibility(View.GONE);
					ivPriceHeaderDown.setVisibility(View.VISIBLE);
					viewPrice.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);
					tvHeaderPrice.setVisibility(View.VISIBLE);//顶部显示激活文字
					ivPriceUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvTime.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
				}
			}
		});
		// Tapping the highlighted price label gives the same layout but leaves tvTime and
		// tvHeaderTime as they were; viewClass is set GONE twice with no effect beyond the first.
		tvHeaderPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (priceState == 0) {
					// Going to 1 shows both plain price arrows and hides both header ones.
					priceState = 1;
					ivPriceHeaderUp.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					viewPrice.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);
					tvHeaderPrice.setVisibility(View.VISIBLE);//顶部显示激活文字
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
				} else {
					// Going back to 0, ivPriceUp is set visible again at the end while ivPriceDown
					// stays hidden, so the header arrows and ivPriceUp end visible.
					priceState = 0;
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceDown.setVisibility(View.GONE);
					ivPriceHeaderDown.setVisibility(View.VISIBLE);
					viewPrice.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					viewClass.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);
					tvHeaderPrice.setVisibility(View.VISIBLE);//顶部显示激活文字
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the plain class label: both branches end with the same visible views (header
		// class label, ivClassUp, class underline, time and price reset to plain labels) and both
		// open the popup; only classState differs.
		tvClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classState == 0) {
					classState = 1;
					tvClass.setVisibility(View.GONE);
					tvHeaderClass.setVisibility(View.VISIBLE);
					ivClassDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					tvHeaderClass.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.VISIBLE);
					ivClassDown.setVisibility(View.GONE);
					viewTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.VISIBLE);
					// A new popup is inflated on every tap with a null parent, so the root's own
					// layout size is replaced by the full-width, content-height size given to the
					// PopupWindow.
					final View contentView = LayoutInflater.from(LittleTimeActivity.this).inflate(R.layout.popwindow, null);
					// The last constructor argument already makes the popup focusable, so it takes
					// key input; setFocusable(true) below repeats that.
					final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setFocusable(true);
					// Opaque white background (ARGB 0xFFFFFFFF); together with
					// setOutsideTouchable, a touch outside the popup dismisses it, which fires the
					// dismiss listener.
					popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
					popupWindow.setOutsideTouchable(true);
					// The popup reference stays local to this handler, so the activity keeps no
					// handle to close it later.
					popupWindow.showAsDropDown(layoutRoot);
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							//reset
							tvClass.setVisibility(View.VISIBLE);
							// Restores the plain class label and down arrow but keeps the class
							// underline, and leaves classState unchanged, so the next tap on a
							// class label takes the other branch.
							tvHeaderClass.setVisibility(View.GONE);
							ivClassDown.setVisibility(View.VISIBLE);
							ivClassUp.setVisibility(View.GONE);
							viewClass.setVisibility(View.VISIBLE);
						}
					});
				} else {
					// Later calls override earlier ones (tvHeaderClass shown, then tvClass hidden,
					// ivClassUp shown last), which is why this branch ends like the one above.
					classState = 0;
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					tvTime.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					tvHeaderClass.setVisibility(View.VISIBLE);
					tvClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.VISIBLE);
					ivClassDown.setVisibility(View.GONE);
					viewTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.VISIBLE);
					final View contentView = LayoutInflater.from(LittleTimeActivity.this).inflate(R.layout.popwindow, null);
					final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(layoutRoot);
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							//reset
							tvClass.setVisibility(View.VISIBLE);
							tvHeaderClass.setVisibility(View.GONE);
							ivClassDown.setVisibility(View.VISIBLE);
							ivClassUp.setVisibility(View.GONE);
							viewClass.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
		// Tapping the highlighted class label: in both branches the later calls win, leaving the
		// plain class label, ivClassDown and the class underline visible, time and price reset to
		// plain, and the same popup opened.
		tvHeaderClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classState == 0) {
					classState = 1;
					tvClass.setVisibility(View.GONE);
					tvHeaderClass.setVisibility(View.VISIBLE);
					ivClassDown.setVisibility(View.VISIBLE);
					ivClassUp.setVisibility(View.GONE);
					viewClass.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.VISIBLE);
					// Same popup setup as the plain-label handler; each tap opens a separate
					// window anchored below layoutRoot.
					final View contentView = LayoutInflater.from(LittleTimeActivity.this).inflate(R.layout.popwindow, null);
					final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(layoutRoot);
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							//reset
							tvClass.setVisibility(View.VISIBLE);
							tvHeaderClass.setVisibility(View.GONE);
							ivClassDown.setVisibility(View.VISIBLE);
							ivClassUp.setVisibility(View.GONE);
							viewClass.setVisibility(View.VISIBLE);
						}
					});
				} else {
					// The first lines are reversed from the branch above but are overridden the
					// same way, so the outcome matches; only classState differs.
					classState = 0;
					tvClass.setVisibility(View.GONE);
					tvHeaderClass.setVisibility(View.VISIBLE);
					ivClassDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.VISIBLE);
					viewClass.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					tvHeaderTime.setVisibility(View.GONE);
					tvPrice.setVisibility(View.VISIBLE);
					tvHeaderPrice.setVisibility(View.GONE);
					tvClass.setVisibility(View.VISIBLE);
					tvHeaderClass.setVisibility(View.GONE);
					ivTimeUp.setVisibility(View.GONE);
					ivTimeHeaderUp.setVisibility(View.VISIBLE);
					ivTimeDown.setVisibility(View.VISIBLE);
					ivTimeHeaderDown.setVisibility(View.GONE);
					ivPriceUp.setVisibility(View.GONE);
					ivPriceHeaderUp.setVisibility(View.VISIBLE);
					ivPriceDown.setVisibility(View.VISIBLE);
					ivPriceHeaderDown.setVisibility(View.GONE);
					ivClassUp.setVisibility(View.GONE);
					ivClassDown.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.GONE);
					viewPrice.setVisibility(View.GONE);
					viewClass.setVisibility(View.VISIBLE);
					final View contentView = LayoutInflater.from(LittleTimeActivity.this).inflate(R.layout.popwindow, null);
					final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(layoutRoot);
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							//reset
							tvClass.setVisibility(View.VISIBLE);
							// This handler already left the class option plain, so the reset puts
							// back the same views.
							tvHeaderClass.setVisibility(View.GONE);
							ivClassDown.setVisibility(View.VISIBLE);
							ivClassUp.setVisibility(View.GONE);
							viewClass.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
		// The back image closes the activity; no state is saved, so a newly created instance
		// starts with all three states at 0.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
