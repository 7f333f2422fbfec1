/*
 * Lets the city picker search its list. Text queries match, ignoring case, any city whose shown
 * name contains them, and all-digit queries go to the server's city search. A Filter does the
 * work: performFiltering builds the matches off the main thread, as Android's Filter runs it, and
 * publishResults hands them to the CityAdapter made in onCreateView. setCityList supplies the
 * searched cities, and a tapped result goes to the parent CityPickFragment.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results of the city picker: the known cities whose name contains the query, or,
 * for a zip code, the server's matches. Picking one selects it as the local category.
 */
public class CitySearchFragment extends BaseFragment implements Filterable {

    /**
     * Final so the filter and setCityList share one list; setCityList replaces its contents, never
     * the reference.
     */
    private final List<City> cityList = new ArrayList<>();
    /**
     * Null until onCreateView runs; results published before then are dropped by the check in
     * publishResults.
     */
    private CityAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new CityAdapter(inflater.getContext());
        // The parent fragment must be a CityPickFragment, since the listener casts it on every
        // tap.
        adapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(View itemView, int position, City city) {
                // selected as a city of the picker's list is: it becomes the local channel, and a
                // picker on its own screen closes
                ((CityPickFragment) getParentFragment()).onCitySelected(city);
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** The cities the search looks through. */
    public void setCityList(List<City> cities) {
        // A null list leaves the search empty, so every name query then finds nothing.
        cityList.clear();
        if (cities != null) {
            cityList.addAll(cities);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<City> matches = new ArrayList<>();
                // A null constraint counts as empty; trimming lets "  94103 " count as a zip code.
                String query = constraint == null ? "" : constraint.toString().trim();
                // An empty query gives zero matches, so clearing the text empties the results
                // instead of listing every city.
                if (!TextUtils.isEmpty(query)) {
                    // "94103" goes to the server, while "San 94" or "york" is a name search; the
                    // remote call blocks the filter's worker thread until it ends.
                    if (TextUtils.isDigitsOnly(query)) {
                        matches.addAll(searchRemote(query));
                    } else {
                        // Both sides are lowercased, so "york" finds "New York".
                        String lower = query.toLowerCase();
                        // Iterates a snapshot instead of the field that setCityList clears and
                        // refills.
                        for (City city : new ArrayList<>(cityList)) {
                            String name = city.getIndexName();
                            if (name != null && name.toLowerCase().contains(lower)) {
                                matches.add(city);
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (adapter != null) {
                    adapter.setCities((List<City>) results.values);
                }
            }
        };
    }

    /** The server's cities for a zip code; empty when the search fails. */
    private List<City> searchRemote(String zipCode) {
        // Any exception, from the request or from parsing, ends in the same empty list as no
        // match.
        try {
            String json = FeedApi.getInstance().postCitySearch(new CitySearchRequest(zipCode));
            // The TypeToken keeps the generic types, so Gson can build ApiResponse with its
            // CityListData.
            ApiResponse<CityListData> response = GsonProvider.getGson().fromJson(json,
                    new TypeToken<ApiResponse<CityListData>>() {
                    }.getType());
            // Each step of the chain is checked, so a failed answer or one without cities gives an
            // empty list.
            if (response != null && response.isSuccess() && response.getData() != null
                    && response.getData().mCities != null) {
                return response.getData().mCities;
            }
        } catch (Exception ignored) {
            // no results
        }
        return new ArrayList<>();
    }
}
