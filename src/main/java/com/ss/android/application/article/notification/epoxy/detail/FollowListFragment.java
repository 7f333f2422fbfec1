/*
 * Fragment that shows the follow list. After its view is created, it binds its views, puts a
 * FollowListController's adapter into a vertical RecyclerView, and builds a FollowListPresenter
 * from the message id and type in its arguments. The first onResume starts the initial load, and
 * onDestroyView unregisters the presenter's follow-status listener.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;

/**
 * Displays detailed information for a follow type notification item
 */
public class FollowListFragment extends BaseFragment {
    FollowListController controller;
    FollowListPresenter presenter;
    private long msgId;
    private int msgType;
    /**
     * Makes only the first onResume load, so returning from a profile screen does not fetch again;
     * follow changes reach the list through the presenter's listener instead.
     */
    private boolean firstLoad = true;

    @BindView(com.ss.android.article.pagenewark.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.ss.android.article.pagenewark.R.id.notification_status_layout)
    ViewGroup statusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        controller = new FollowListController(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(controller.getAdapter());
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        // Arguments must be present; FollowListActivity supplies them from its intent extras.
        msgId = getArguments().getLong("notification_detail_msg_id");
        msgType = getArguments().getInt("notification_detail_msg_type");
        presenter = new FollowListPresenter(getContext(), msgId, msgType, controller);
        // The status views must be bound before any load finishes, because showStatus uses them;
        // onViewCreated runs before onResume, where the first load starts.
        presenter.bindStatusLayout(statusLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            presenter.loadPage(FollowListPresenter.LOAD_POSITION_LATEST_ITEM);
            this.firstLoad = false;
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener the presenter registered in its constructor; without this
        // SubscribeManager would keep calling a presenter whose views are gone.
        presenter.stop();
    }
}
