/*
 * Shows the network debug list: onCreateView inflates debug_net_fragment, then onViewCreated finds
 * its RecyclerView and attaches a DebugNetAdapter, a LinearLayoutManager and a
 * SpaceItemDecoration, all built from the fragment's context.
 */
package com.ss.android.application.app.debug.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;

public class DebugNetFragment extends BaseFragment {

    /**
     * Both are set only in onViewCreated, so they stay null until the view exists.
     */
    private RecyclerView recyclerView;
    private DebugNetAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.debug_net_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The id is read from the detailaction module's R class; if the inflated layout lacks it,
        // findViewById returns null and setAdapter below throws.
        recyclerView = (RecyclerView) view.findViewById(com.ss.android.detailaction.R.id.recycler_view);
        adapter = new DebugNetAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // With no orientation given, LinearLayoutManager lays items out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getContext());
        recyclerView.addItemDecoration(spaceItemDecoration);
    }
}
