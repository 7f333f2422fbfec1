/*
 * Reads the profile or category extras from the launching intent, picks a title and passes the
 * same values to a new SubscribeSourceListFragment, which it places in the container. The back
 * button calls onBackPressed, and the add button is always hidden. The fragment is kept in the
 * package-visible sourceFragment field, which LoadingResetClickListener reads.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.ViewUtils;

public class SubscribeSourceListActivity extends AbsSlideBackActivity {
    /**
     * A value of -1 means no category. It also decides the default title in initViews.
     */
    private long categoryId = -1;
    private boolean isFollower = false;
    private boolean isFollowing = false;
    private boolean isMyself;
    private int anonymousFollowers = -1;
    /**
     * Without an intent this stays at the field default of 0, not the -1 that a missing extra
     * would give.
     */
    private long userId;
    private String userName;

    /**
     * Package-visible so LoadingResetClickListener can reach the fragment. It is null until
     * initViews runs.
     */
    BaseFragment sourceFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.subscribe_source_list_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView backButton = findViewById(R.id.subscribe_sources_back);
        TextView topic_name = findViewById(R.id.subscribe_sources_title);
        ImageView addButton = findViewById(R.id.subscribe_sources_add);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            isFollower = intent.getBooleanExtra("is_follower", false);
            isFollowing = intent.getBooleanExtra("is_following", false);
            anonymousFollowers = intent.getIntExtra("anonymous_followers", -1);
            categoryId = intent.getLongExtra("category_id", -1);
            userId = intent.getLongExtra("user_id", -1);
            userName = intent.getStringExtra("user_name");
            isMyself = intent.getBooleanExtra("is_myself", false);
            String category_name = intent.getStringExtra("category_name");
            // The title is chosen in this order. No category and neither flag gives the
            // "following" string; for example, category_id -1 with both flags false does this.
            // Otherwise a follower gets the follower title, even when is_following is also set.
            // Then comes following. Finally the category_name extra is used, with a generic list
            // title when it is empty.
            boolean useFollowingName = (categoryId < 0 && !isFollowing && !isFollower);
            if (useFollowingName) {
                category_name = getResources().getString(com.ss.android.R.string.subscribe_following);
            } else if (isFollower) {
                category_name = getResources().getString(com.ss.android.R.string.profile_follower);
            } else if (isFollowing) {
                category_name = getResources().getString(com.ss.android.R.string.subscribe_following);
            } else if (TextUtils.isEmpty(category_name)) {
                category_name = getResources().getString(com.ss.android.R.string.subscribe_source_list_title);
            }

            // With the fallbacks above, the title is empty only when the chosen resource string is
            // empty. With a null intent the title view is never touched.
            if (!TextUtils.isEmpty(category_name)) {
                topic_name.setText(category_name);
            }
        }
        ViewUtils.setVisibility(addButton, View.GONE);

        // The user name is cleared when the list is the viewer's own, so the fragment gets a null
        // user_name.
        if (isMyself) {
            userName = null;
        }
        // With a null intent the bundle still carries the defaults: category -1, both flags false,
        // anonymous_followers -1, user_id 0 and user_name null.
        sourceFragment = new SubscribeSourceListFragment();
        Bundle data = new Bundle();
        data.putLong("category_id", categoryId);
        data.putBoolean("is_follower", isFollower);
        data.putBoolean("is_following", isFollowing);
        data.putInt("anonymous_followers", anonymousFollowers);
        data.putLong("user_id", userId);
        data.putString("user_name", userName);
        data.putBoolean("is_myself", isMyself);
        sourceFragment.setArguments(data);

        // add fragment to container
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.subscribe_sources_fragment_container, sourceFragment)
                .commit();
    }
}
