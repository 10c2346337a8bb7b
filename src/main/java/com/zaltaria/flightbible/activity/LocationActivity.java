/*
 * Lets the user pick a place by searching AMap points of interest. onCreate starts a one-shot
 * location lookup and writes the resolved address into the search box. Each text change then
 * starts an asynchronous POI search, and onPoiSearched rebuilds the shared items list that the
 * inner adapter displays. Tapping a row posts the chosen LocationItem on the default EventBus and
 * closes the activity.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.LocationManger;
import com.zaltaria.flightbible.utils.TaggedValue;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LocationActivity extends AppCompatActivity implements
		PoiSearch.OnPoiSearchListener, View.OnClickListener{


	private ListView listView;
	private LocationManger locationManager;
	/**
	 * Assigned by the LocationAdapter constructor and read in its getView, so the adapter must be
	 * built before any row is drawn; initViews does this before the adapter is attached to the
	 * ListView.
	 */
	protected LayoutInflater inflater;
	private LocationAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here changes what the
	 * adapter shows once it is notified.
	 */
	private ArrayList<LocationItem> items = new ArrayList<>();
	private EditText searchEdit;
	private ImageView backButton;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
    /**
     * Nothing here changes it, so every search asks for page 0.
     */
    private int pageNum = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
		initViews();
		bindListeners();

        // 定位
		if (locationManager == null) {
			locationManager = new LocationManger(this);
			locationManager.startLocation(new LocationManger.LocationCallback() {
				@Override
				public void onLocation(AMapLocation aMapLocation) {
					// Setting the text fires afterTextChanged, so a located address immediately
					// becomes the first POI search.
					searchEdit.setText(aMapLocation.getAddress());
				}

				@Override
				public void onError(String error) {

				}
			});
		}
	}

	private void initViews() {
		adapter = new LocationAdapter(this, items);
		searchEdit = (EditText) findViewById(R.id.et_search);
		backButton = (ImageView) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.lv_address);
		listView.setAdapter(adapter);
	}

	/**
	 * 开始进行poi搜索
	 */
	private void searchPoi(String key) {
		// Empty type and city strings leave both filters unset, and one page of up to 300 results
		// is requested.
		query = new PoiSearch.Query(key, "", "");
		query.setPageSize(300);
		query.setPageNum(pageNum);
		poiSearch = new PoiSearch(this, query);
		poiSearch.searchPOIAsyn();
		poiSearch.setOnPoiSearchListener(this);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newText = searchEdit.getText().toString();
				// An empty box starts no search, so clearing the text leaves the previous results
				// on screen.
				if (newText.length() > 0) {
					searchPoi(newText);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes items directly because the ListView has no header rows; the
				// item travels under tag 1004 to whatever subscribes to TaggedValue events.
				EventBus.getDefault().post(new TaggedValue<>(1004,items.get(position)));
				finish();
			}
		});

	}

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The list is cleared before the result code is checked, so a failed or empty search
        // leaves an empty list.
        items.clear();
		// Results are read only when the code is 1000; any other code falls through with the list
		// already cleared.
		if (i == 1000) {
			if (poiResult != null) {
                ArrayList<PoiItem> pois = poiResult.getPois();
				for (PoiItem poi : pois) {
					LatLonPoint latLonPoint = poi.getLatLonPoint();
					double longitude = latLonPoint.getLongitude();
					double latitude = latLonPoint.getLatitude();
					String title = poi.getTitle();
					String snippet = poi.getSnippet();
					String adName = poi.getAdName();
					String cityName =  poi.getCityName();
					String adCode =  poi.getBusinessArea();
					String provinceName =poi.getProvinceName();
					// The area name and snippet are joined with no separator, so adName "A" and
					// snippet "B" give "AB".
					String address = adName+snippet;

					items.add(new LocationItem(longitude,latitude,title,snippet,address,cityName,provinceName,adCode));
				}
			}
		}
		// The list was cleared above, so the adapter is told even when nothing came back.
		adapter.setData(items);
	}


	private class LocationAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<LocationItem> items;

		public LocationAdapter(final LocationActivity context,
							   ArrayList<LocationItem> infos) {
			this.context = context;
			this.items = infos;
			// Fills the outer activity's inflater, which getView relies on.
			inflater = LayoutInflater.from(context);
		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_location,
						parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(com.gxz.R.id.title);
				holder.subtitleView = (TextView) convertView
						.findViewById(R.id.sub_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LocationItem item = items.get(position);

			holder.titleView.setText(item.getTitle());
			holder.subtitleView.setText(item.getSubtitle());

			return convertView;
		}

		public void setData(ArrayList<LocationItem> infos) {
			// The adapter already holds the activity's items list, so notifying it is enough to
			// redraw with the new contents.
			notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView subtitleView;
			TextView titleView;
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btnBack) {
			finish();

		}
	}


}
