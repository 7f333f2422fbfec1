/*
 * Checks FollowPresenter against a SubscribeEvents registered as the subscribe manager, with
 * updateSubscription turned into a no-op. The view starts disabled, becomes enabled once a model
 * and refresh arrive, and shows "Follow". Follows are then added straight to the events, and the
 * main looper runs after each. A follow of another source (42) leaves the button alone, while a
 * follow of the model's source (41) selects it and shows "Following".
 */
package com.ss.android.article.community.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeConfig;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.application.subscribe.SubscribeRegistry;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.feed.component.follow.FollowModel;
import com.ss.android.framework.statistic.params.EventParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The detail page's follow button shows the author's state and follows changes made elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowPresenterTest {

    private static SubscribeItem item(long id) {
        SubscribeItem item = new SubscribeItem();
        item.setId(id);
        item.setName("source " + id);
        return item;
    }

    @Test
    public void buttonFollowsTheAuthorsStateOnlyForItsOwnSource() {
        SubscribeEvents events = new SubscribeEvents() {
            @Override
            public void updateSubscription(boolean subscribe, SubscribeItem item,
                    SubscribeCallbacks.ToggleCallback callback) {
            }
        };
        // Registering the events object as the manager gives the presenter a follow state the test
        // can change directly.
        SubscribeRegistry.getInstance().register(new SubscribeConfig.Builder().setManager(events).build());

        FollowView view = new FollowView(RuntimeEnvironment.getApplication());
        FollowPresenter presenter = new FollowPresenter(view, new EventParams("test"), 2);
        // Before any model arrives the view is disabled.
        assertFalse(view.isEnabled());

        // The model carries the not-followed state and source id 41, which the later follows are
        // checked against.
        presenter.onModelChanged(new FollowModel(false, 41L, "author"));
        presenter.refresh();
        TextView button = view.findViewById(R.id.follow_btn);
        assertTrue(view.isEnabled());
        assertFalse(view.isSelected());
        assertEquals("Follow", button.getText().toString());

        // another source's follow leaves the button as it is
        events.addSubscribed(item(42L));
        // The change reaches the view only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isSelected());

        events.addSubscribed(item(41L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isSelected());
        // The label and the selected state change together.
        assertEquals("Following", button.getText().toString());
    }
}
