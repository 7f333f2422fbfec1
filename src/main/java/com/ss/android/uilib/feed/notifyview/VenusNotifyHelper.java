/*
 * Shows and hides a NotifyView together with the base class's placeholder, using a taller height
 * dimension. Showing resets any slide, makes the view visible and plays its show animation, and
 * can also expand the placeholder. Hiding collapses the placeholder and slides the view up by its
 * own height. When the slide ends, the text is cleared and the view is set to GONE back at its
 * origin.
 */
package com.ss.android.uilib.feed.notifyview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ss.android.uilib.R;
import com.ss.android.uilib.utils.ViewUtils;

public class VenusNotifyHelper extends BaseNotifyHelper{

    public VenusNotifyHelper(Context context) {
        super(context);
        // Replaces the height that the base constructor read, so the placeholder uses this
        // helper's own dimension.
        placeholderHeight = context.getResources().getDimensionPixelOffset(R.dimen.notify_view_height_venus);
    }

    /** Finds the notify placeholder in the feed header's content view. */
    public View bindView(View contentView) {
        return bindPlaceholder(contentView);
    }

    public void hideNotify(final NotifyView notifyView) {
        // Checked before anything changes, so the placeholder is animated, rather than collapsed
        // at once, only while both it and the notify view are on screen.
        boolean fromShown = isPlaceholderShown(notifyView);
        animatePlaceholder(fromShown);
        if (notifyView == null || notifyView.getVisibility() != View.VISIBLE) {
            return;
        }
        notifyView.animate().cancel();
        notifyView.animate().translationY(-notifyView.getHeight()).setDuration(200)
            .setInterpolator(new DecelerateInterpolator())
            .setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyView.setText("");
                    notifyView.setVisibility(View.GONE);
                    notifyView.setTranslationY(0);
                }
            }).start();
    }

    public void showNotify(NotifyView notifyView, boolean showPlaceholder){
        if (notifyView == null) {
            return;
        }

        // The listener is cleared before the cancel so that a pending hide's end action cannot
        // blank and hide the view that is about to be shown.
        notifyView.animate().setListener(null);
        notifyView.animate().cancel();
        // Undoes any partial slide left by an interrupted hide.
        notifyView.setTranslationY(0);
        ViewUtils.setViewVisibility(notifyView, View.VISIBLE);
        notifyView.show(true);
        if (showPlaceholder) {
            showPlaceholder();
        }
    }
}
