/*
 * Holds a detail screen with the fixed title 详情 and its own layout; it records the qid extra on
 * load and sets its ok flag to 1 when the string event "certify" arrives.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public final class MomentDetailActivity extends BackNavigationActivity {

	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public static final Companion Companion = new Companion(null);
	private int qid;
	private int ok;

	@Override
	public void viewDidLoad(View v) {
		Intrinsics.checkParameterIsNotNull(v, "v");
		// Defaults to 0 when the Intent carries no qid.
		qid = getIntent().getIntExtra("qid", 0);
	}

	/**
	 * EventBus delivers here only while this instance is registered. Any other object or string
	 * leaves ok unchanged, and once ok is set to 1 nothing in this class sets it back.
	 */
	@Subscribe
	public final void onMessageEvent(Object info) {
		if (info instanceof String && Intrinsics.areEqual(info, "certify")) {
			ok = 1;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_moment_detail;
	}

	private HashMap viewCache;

	/**
	 * Per-id view cache: the first lookup is stored and later ones are served from the map.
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

	@Override
	public View getHeaderView() {
		return null;
	}

	@Override
	public String getNavigationTitle() {
		return "详情";
	}
}
