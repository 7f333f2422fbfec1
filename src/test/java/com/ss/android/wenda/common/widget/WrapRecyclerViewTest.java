/*
 * Checks WrapRecyclerView, which wraps the adapter it is given so that header views come before
 * its rows and footer views after, and reports counts and positions through that wrapper.
 * ThreeRows supplies three plain rows. The tests cover headers and footers added before
 * setAdapter, removing a footer, and whether a remaining footer's view type still creates its own
 * view after an earlier footer is removed.
 */
package com.ss.android.wenda.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WrapRecyclerViewTest {

    /**
     * Three blank rows keep the positions simple: with one header and one footer, 0 is the header,
     * 1 to 3 are rows and 4 is the footer.
     */
    private static class ThreeRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps each plain row view.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /** The question header is added before the list's adapter is set; it still comes first. */
    @Test
    public void viewsAddedBeforeAdapterWrapTheRows() {
        WrapRecyclerView list = new WrapRecyclerView(RuntimeEnvironment.getApplication());
        View header = new View(RuntimeEnvironment.getApplication());
        View loadMore = new View(RuntimeEnvironment.getApplication());
        list.addHeaderView(header);
        list.appendFooterView(loadMore);

        list.setAdapter(new ThreeRows());

        // 1 header, 3 rows and 1 footer make 5; position 3 is the last row, not a footer.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getHeadersCount());
        assertTrue(list.isHeaderPosition(0));
        assertFalse(list.isHeaderPosition(1));
        assertTrue(list.isFooterPosition(4));
        assertFalse(list.isFooterPosition(3));
    }

    /** The fold footer replaces the spacer footer once the last page is in. */
    @Test
    public void removedFooterLeavesTheList() {
        WrapRecyclerView list = new WrapRecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ThreeRows());
        View spacer = new View(RuntimeEnvironment.getApplication());
        list.addFooterView(spacer);
        // A footer added after setAdapter counts too: 3 rows plus 1 footer make 4.
        assertEquals(4, list.getAdapter().getItemCount());

        // Removal gives true the first time and false once the view is no longer held, and the
        // count drops back to the three rows.
        assertTrue(list.removeFooterView(spacer));

        assertEquals(0, list.getFootersCount());
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(list.removeFooterView(spacer));
    }

    /** With the first of two footers gone, the remaining footer's row still shows that footer. */
    @Test
    public void remainingFooterKeepsItsRowAfterTheFirstIsRemoved() {
        WrapRecyclerView list = new WrapRecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ThreeRows());
        View spacer = new View(RuntimeEnvironment.getApplication());
        View loadMore = new View(RuntimeEnvironment.getApplication());
        list.appendFooterView(spacer);
        list.appendFooterView(loadMore);

        assertTrue(list.removeFooterView(spacer));

        // With the spacer gone, rows take 0 to 2 and loadMore sits at 3; its view type must create
        // a holder whose itemView is loadMore itself, not the removed spacer.
        RecyclerView.Adapter adapter = list.getAdapter();
        assertSame(loadMore, adapter.onCreateViewHolder(list, adapter.getItemViewType(3)).itemView);
    }
}
