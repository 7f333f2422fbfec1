/*
 * Checks the city picker built from IndexableLayout and CityListAdapter by reading rows straight
 * from the inner RecyclerView's adapter. textAt creates and binds a holder for any position,
 * whether or not it is on screen, and returns its text. The first test checks the row order: top
 * section first, then header letters, then cities. The second test binds one city row, clicks it,
 * and checks the city and position the click listener receives.
 */
package com.ss.android.application.article.local;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.local.indexableview.IndexableLayout;
import com.ss.android.application.article.local.indexableview.ListTopSectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityListTest {

    /**
     * name and listName get the same text, so the grouping is driven by that one string.
     */
    private static City city(long id, String name) {
        City c = new City();
        c.id = id;
        c.name = name;
        c.listName = name;
        return c;
    }

    /**
     * Creating and binding the holder by hand avoids needing a layout pass. It also means rows off
     * the screen can still be read.
     */
    private static String textAt(RecyclerView list, RecyclerView.Adapter<RecyclerView.ViewHolder> rows, int position) {
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(com.ss.android.R.id.text)).getText().toString();
    }

    /** The picker lists the top section first, then the cities under their initials, in order. */
    @Test
    @SuppressWarnings("unchecked")
    public void citiesAreGroupedUnderTheirInitials() {
        IndexableLayout layout = new IndexableLayout(RuntimeEnvironment.getApplication());
        CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication());
        layout.setAdapter(adapter);
        layout.setFastCompare(false);
        List<City> nearby = Collections.singletonList(city(9, "Austin"));
        layout.addSection(new ListTopSectionAdapter<>(adapter, "#", "Nearby", nearby));
        // The data goes in unsorted and in mixed case, to show the picker sorts and groups it
        // itself.
        adapter.setData(Arrays.asList(city(1, "boston"), city(2, "Austin"), city(3, "Albany"), city(4, "42nd")));

        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The top section comes first, its title and then Austin. Next comes A with Albany before
        // Austin, then B with the lower-case boston, and last # for 42nd, which starts with a
        // digit.
        String[] expected = {"Nearby", "Austin", "A", "Albany", "Austin", "B", "boston", "#", "42nd"};
        // 9 rows in all: 2 for the top section plus 3 + 2 + 2 for the letter groups.
        assertEquals(expected.length, rows.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], textAt(list, rows, i));
        }
    }

    /** A tap on a city hands on the city and its place in the data. */
    @Test
    @SuppressWarnings("unchecked")
    public void tapReportsTheCity() {
        IndexableLayout layout = new IndexableLayout(RuntimeEnvironment.getApplication());
        CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication());
        // One-element arrays let the lambda store values the test reads afterwards.
        final City[] picked = new City[1];
        final int[] original = new int[1];
        adapter.setOnItemClickListener((v, originalPosition, currentPosition, entity) -> {
            picked[0] = entity;
            original[0] = originalPosition;
        });
        layout.setAdapter(adapter);
        adapter.setData(Arrays.asList(city(1, "Boston"), city(2, "Austin")));
        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // With no top section, position 0 is the "A" header and position 1 is Austin, once sorted
        // ahead of Boston.
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(1));
        rows.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(2, picked[0].id);
        // Austin was index 1 in the list passed to setData, so originalPosition refers to the
        // data, not the sorted rows.
        assertEquals(1, original[0]);
    }
}
