/*
 * Hosts the discovery feed in a slide-back screen. It reads the title, category and category
 * parameter from the launching intent, shows the title in the header and hands all three to a
 * DiscoveryFragment through its arguments. On first setup, a fragment restored by the fragment
 * manager is removed and a fresh one is added in its place. Back clicks go through the slide-back
 * base class's handler.
 */
package com.ss.android.application.article.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.article.feed.FeedItemModel;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class DiscoveryMoreActivity extends AbsSlideBackActivity {
    /**
     * Null for each new activity instance, including one recreated after a restart, which drives
     * the restored-fragment removal below.
     */
    private DiscoveryFragment discoveryFragment = null;
    private String category;
    private String categoryParameter;
    private String discoveryTitle;

    @Override
    protected void onInitViews() {
        super.onInitViews();
        setupViews();
    }

    private void setupViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        Intent intent = getIntent();
        // Without an intent the three extras stay null and are still put into the fragment bundle
        // as null.
        if (intent != null) {
            discoveryTitle = intent.getStringExtra("discovery_title");
            categoryParameter = intent.getStringExtra("category_parameter");
            category = intent.getStringExtra("category");

            titleView.setText(discoveryTitle);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.discover_list_fragment);
        // A fragment left in the container from saved state is removed, so only the newly
        // configured fragment is shown there.
        if (discoveryFragment == null && restored != null) {
            transaction.remove(restored);
        }

        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryFragment();
            Bundle bundle = new Bundle();

            bundle.putString("category_parameter", categoryParameter);
            bundle.putString("category", category);
            bundle.putString("discovery_title", discoveryTitle);
            // Sent with the other arguments; this flag is read outside the code here.
            bundle.putBoolean("do_not_use_memory_cache", true);
            discoveryFragment.setArguments(bundle);
            // Gives the feed model key "Discovery" and type 10.
            discoveryFragment.setFeedItemModel(new FeedItemModel() {
                @Override
                public String getKey() {
                    return "Discovery";
                }

                @Override
                public int getType() {
                    return 10;
                }

            });

            // add() with the discover_list_fragment container runs only when the fragment is new.
            transaction.add(R.id.discover_list_fragment, discoveryFragment);
        }

        // show() with the fragment runs on both paths, then the transaction is committed.
        transaction.show(discoveryFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_activity;
    }

}
