/*
 * Shows the notification settings. After inflating its layout, it finds the recycler view, gives
 * it a vertical linear layout and attaches a new adapter that holds the preset toggles.
 */
package com.ss.android.application.app.mine.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;

public class NotificationSettingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NotificationSettingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(com.ss.android.detailaction.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made each time the view is created. The toggle values come from the
        // stored preferences, so nothing is lost when the view is rebuilt.
        adapter = new NotificationSettingAdapter();
        recyclerView.setAdapter(adapter);
    }

}
