/*
 * Shows a city list loaded from the local city database, optionally narrowed to the cities named
 * in a JSON intent extra, with a letter side bar for jumping and a search box for filtering.
 * viewDidLoad builds everything: it fills allCities, wires the list adapter, side bar and search
 * field, and sends every pick through returnPickedCity. Typing calls filterCities, which refills
 * the shared searchResults list that afterTextChanged then shows. A picked name goes back to the
 * caller as the activity result.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.text.StringsKt;

import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.citypicker.City;
import com.zaltaria.flightbible.components.citypicker.CityAdapter;
import com.zaltaria.flightbible.components.citypicker.DBManager;
import com.zaltaria.flightbible.components.citypicker.SearchResultAdapter;
import com.zaltaria.flightbible.components.citypicker.SideLetterBar;
import com.zaltaria.flightbible.network.api.AppUpdateReqManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

@Metadata
public final class CityPickerActivity extends BackNavigationActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Created and prepared in viewDidLoad; filterCities also uses it to build its comparator, so
     * searching relies on viewDidLoad having run first.
     */
    private DBManager dbManager;
    /**
     * Maps view ids to views for findViewCached and is created on first use.
     */
    private HashMap viewCache;
    /**
     * Every city in the main list; viewDidLoad replaces it with the database list and may narrow
     * it there, and filterCities searches it.
     */
    private ArrayList<City> allCities = new ArrayList();
    /**
     * One list instance reused for every search: filterCities clears and refills it, and the
     * search box reads it back through getSearchResults.
     */
    private final ArrayList<City> searchResults = new ArrayList();

    @Metadata
    public final static class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Context ctx = this;
        boolean isEmpty = false;
        this.dbManager = new DBManager(ctx);
        DBManager dBManager = this.dbManager;
        // The database is prepared before getAllCities is read from it.
        if (dBManager != null) {
            dBManager.prepareDatabase();
        }
        DBManager dBManager2 = this.dbManager;
        if (dBManager2 == null) {
            Intrinsics.throwNpe();
        }
        ArrayList allCities = dBManager2.getAllCities();
        Intrinsics.checkExpressionValueIsNotNull(allCities, "dbManager!!.allCities");
        this.allCities = allCities;
        // An optional JSON array of CityInfo objects; a missing or empty extra leaves the full
        // database list.
        String stringExtra = getIntent().getStringExtra("param_cities");
        CharSequence charSequence = stringExtra;
        if (charSequence != null && charSequence.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        // Restrict the list to the cities passed in by the caller, if any
        if (!isEmpty) {
            // The type token carries the generic element type, which a plain class literal cannot
            // give Gson.
            Type listType = new CityListTypeToken().getType();
            try {
                Object parsed = new Gson().fromJson(stringExtra, listType);
                Intrinsics.checkExpressionValueIsNotNull(parsed, "Gson().fromJson(currentCities, type)");
                ArrayList existingCities = (ArrayList) parsed;
                Collection cityNames = new ArrayList();
                // Only city names are compared; other CityInfo fields are ignored.
                for (Object cityInfo : existingCities) {
                    cityNames.add(((AppUpdateReqManager.AppUpdateResponseModel.CityInfo) cityInfo).getCityName());
                }
                ArrayList cityNames2 = (ArrayList) cityNames;
                Collection matched = new ArrayList();
                // Matches are taken from allCities itself, so the kept cities stay in database
                // order. For example, database A, B, C with an extra listing C and A leaves A, C.
                for (Object city : this.allCities) {
                    if (cityNames2.contains(((City) city).getName())) {
                        matched.add(city);
                    }
                }
                // retainAll keeps exactly the collected elements, so an extra that names no
                // database city empties the list.
                this.allCities.retainAll((ArrayList) matched);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same allCities list feeds this adapter and the side bar's letters, so both reflect
        // any narrowing.
        CityAdapter mAdapter = new CityAdapter(ctx, this.allCities);
        mAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                returnPickedCity(name);
            }
        });
        // Starts without data; each non-empty search hands it the current results.
        SearchResultAdapter mResultAdapter = new SearchResultAdapter(ctx, null);
        ListView listView = (ListView) v.findViewById(R.id.cp_list_city);
        Intrinsics.checkExpressionValueIsNotNull(listView, "v.cp_list_city");
        listView.setAdapter(mAdapter);
        SideLetterBar sideLetterBar = (SideLetterBar) v.findViewById(R.id.cp_side_bar);
        TextView textView = (TextView) v.findViewById(R.id.cp_letter_overlay);
        Intrinsics.checkExpressionValueIsNotNull(textView, "v.cp_letter_overlay");
        sideLetterBar.setOverlay(textView);
        ((SideLetterBar) v.findViewById(R.id.cp_side_bar)).setLetters(this.allCities);
        ((SideLetterBar) v.findViewById(R.id.cp_side_bar)).setOnLetterChangedListener(new LetterChangeListener(mAdapter, v));
        ((EditText) v.findViewById(R.id.cp_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkParameterIsNotNull(s, "s");
                String keyword = s.toString();
                // An empty box hides both the results list and the empty-text view; 8 is View.GONE
                // and 0 is View.VISIBLE.
                if (keyword.length() == 0) {
                    TextView emptyView = (TextView) v.findViewById(R.id.cp_empty_view);
                    Intrinsics.checkExpressionValueIsNotNull(emptyView, "v.cp_empty_view");
                    emptyView.setVisibility(8);
                    ListView resultView = (ListView) v.findViewById(R.id.cp_search_result);
                    Intrinsics.checkExpressionValueIsNotNull(resultView, "v.cp_search_result");
                    resultView.setVisibility(8);
                } else {
                    ListView resultView = (ListView) v.findViewById(R.id.cp_search_result);
                    Intrinsics.checkExpressionValueIsNotNull(resultView, "v.cp_search_result");
                    resultView.setVisibility(0);
                    // filterCities must run before the empty-view check and setData, because both
                    // read the refilled searchResults.
                    filterCities(keyword);
                    TextView emptyView = (TextView) v.findViewById(R.id.cp_empty_view);
                    Intrinsics.checkExpressionValueIsNotNull(emptyView, "v.cp_empty_view");
                    // The empty view is shown only when no city matched.
                    emptyView.setVisibility(getSearchResults().size() != 0 ? 8 : 0);
                    mResultAdapter.setData(getSearchResults());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkParameterIsNotNull(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkParameterIsNotNull(s, "s");
            }
        });
        ListView listView2 = (ListView) v.findViewById(R.id.cp_search_result);
        Intrinsics.checkExpressionValueIsNotNull(listView2, "v.cp_search_result");
        listView2.setAdapter(mResultAdapter);
        ListView listView3 = (ListView) v.findViewById(R.id.cp_search_result);
        Intrinsics.checkExpressionValueIsNotNull(listView3, "v.cp_search_result");
        // A tap on a search result looks the city up through the result adapter and returns its
        // name, the same way a main-list click does.
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = mResultAdapter.getItem(position);
                if (city == null) {
                    Intrinsics.throwNpe();
                }
                String name = city.getName();
                Intrinsics.checkExpressionValueIsNotNull((Object) name, "mResultAdapter.getItem(position)!!.name");
                returnPickedCity(name);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so its contents change on every filterCities call.
     */
    public final ArrayList<City> getSearchResults() {
        return this.searchResults;
    }

    // Collects the cities whose name or pinyin contains the keyword, sorted
    private final ArrayList<City> filterCities(String keyword) {
        this.searchResults.clear();
        Iterable cities = this.allCities;
        Collection destination = this.searchResults;
        for (Object element : cities) {
            boolean matches;
            City it = (City) element;
            String name = it.getName();
            Intrinsics.checkExpressionValueIsNotNull((Object) name, "it.name");
            CharSequence charSequence = name;
            CharSequence charSequence2 = keyword;
            // Both tests are case-sensitive because ignoreCase is false, and the pinyin is checked
            // only when the name does not match. For example, keyword "an" keeps a city whose
            // pinyin contains "an" even if its name does not, while "AN" would not match that
            // lowercase text.
            if (StringsKt.contains(charSequence, charSequence2, false)) {
                matches = true;
            } else {
                String pinyin = it.getPinyin();
                Intrinsics.checkExpressionValueIsNotNull((Object) pinyin, "it.pinyin");
                matches = StringsKt.contains((CharSequence) pinyin, charSequence2, false);
            }
            if (matches) {
                destination.add(element);
            }
        }
        // The comparator is an inner instance bound to dbManager; the sorted list is the same
        // searchResults object that is returned.
        Collections.sort(this.searchResults, dbManager.new CityComparator());
        return this.searchResults;
    }

    /**
     * -1 is Activity.RESULT_OK; the name travels in the "picked_city" extra, and finish closes the
     * picker so the caller receives it.
     */
    private final void returnPickedCity(String cityName) {
        Intent data = new Intent();
        data.putExtra("picked_city", cityName);
        setResult(-1, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cp_activity_city_list;
    }

    @Override
    public String getTitleText() {
        return "选择城市";
    }

    @Override
    public View getTitleBarView() {
        return null;
    }

    /**
     * Looks each id up once and keeps the view in viewCache; an id that finds nothing stores null
     * and is looked up again on the next call.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
