/*
 * Shows the language list. After the layout is inflated, it binds the recycler view and attaches
 * the controller's adapter with a vertical layout and item spacing. It then feeds the controller
 * the supported languages and the current locale from AppData, and feeds them again on every
 * resume.
 */
package com.ss.android.application.app.mine.locale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;

import java.util.Arrays;

public class LocaleSettingFragment extends BaseFragment {

    @BindView(com.ss.android.detailaction.R.id.recycler_view) RecyclerView recyclerView;

    private LocaleSettingController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.locale_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come first, because recyclerView stays null until ButterKnife fills it
        // and the next lines use it.
        ButterKnife.bind(this, view);

        controller = new LocaleSettingController(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(controller.getAdapter());
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        // setData makes the controller build one row per language, with the current locale
        // deciding which row is checked.
        controller.setData(Arrays.asList(LocaleUtils.getSupportedLanguages()), AppData.getInstance().getCurrentLocale());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so controller is already set here. Sending the data
        // again on each resume picks up a locale that changed while the fragment was paused, so
        // the check mark follows it.
        controller.setData(Arrays.asList(LocaleUtils.getSupportedLanguages()), AppData.getInstance().getCurrentLocale());
    }
}
