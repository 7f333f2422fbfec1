/*
 * Runs MyPostsFragment inside a FragmentActivity built by Robolectric, under the app's
 * ArticleApplication, adding it with commitNow so its view exists before the assertions. The first
 * test checks that a PageLifecycleListener set before the commit receives onViewReady once the
 * RecyclerView exists, and that this is the same list the fragment returns afterwards. The second
 * checks that updateVideoState on a list with no posts makes emptyView visible.
 */
package com.ss.android.application.app.nativeprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.framework.lifecycle.PageLifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.ss.android.article.pagenewark.ArticleApplication.class)
public class MyPostsFragmentTest {

    /** The profile page ties its header scroll to the posts list once the list's view is made. */
    @Test
    public void profileHearsWhenThePostsListIsReady() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final MyPostsFragment fragment = new MyPostsFragment();
        // One-element array, so the anonymous listener can record the list it sees.
        final RecyclerView[] ready = new RecyclerView[1];
        // The listener is set before the fragment is added, so it is in place when the view is
        // created.
        fragment.setLifecycleListener(new PageLifecycleListener() {
            @Override
            public void onViewReady() {
                ready[0] = fragment.getRecyclerView();
            }

            @Override
            public void onViewReleased() {
            }
        });

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertNotNull(ready[0]);
        assertSame(fragment.getRecyclerView(), ready[0]);
    }

    /** A list with no posts shows its empty view when its cells change. */
    @Test
    public void emptyListShowsTheEmptyView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyPostsFragment fragment = new MyPostsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // No posts were loaded, so this call finds the list empty and shows emptyView.
        fragment.updateVideoState();

        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }
}
