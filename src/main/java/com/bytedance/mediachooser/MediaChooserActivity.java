/*
 * Builds the chooser screen in code: a bar at the top holding the count and the complete button,
 * both hidden at first, and below it a container that fills the rest of the height and holds the
 * chooser fragment. Back presses go to the fragment, and slideOutAndFinish closes the screen with
 * the slide-down animation.
 */
package com.bytedance.mediachooser;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.mediachooser.selection.SelectionManager;
import com.ss.android.uilib.base.page.AbsActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Hosts the media chooser: the fragment gets the intent's extras as arguments and sets the
 * result. The list is held back (animationLatch) until the slide-in has ended.
 */
public class MediaChooserActivity extends AbsActivity {

    /**
     * Starts at 1 and is counted down once, so anything awaiting it is released at that moment and
     * any later await returns at once.
     */
    final CountDownLatch animationLatch = new CountDownLatch(1);
    TextView completeButton;
    TextView selectCountView;
    /**
     * The intent's "term" extra, which is null when the caller passed none.
     */
    String sourceTag;

    private MediaChooserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the screen slides up from the bottom while the
        // previous one stays.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
        sourceTag = getIntent().getStringExtra("term");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        selectCountView = new TextView(this);
        selectCountView.setVisibility(View.GONE);
        completeButton = new TextView(this);
        completeButton.setText(R.string.mediachooser_finish);
        completeButton.setPadding(24, 12, 24, 12);
        completeButton.setVisibility(View.GONE);
        bar.addView(selectCountView);
        bar.addView(completeButton);
        root.addView(bar);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.mediachooser_container);
        // A height of 0 with weight 1 makes the container take all the height the bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            // a new chooser starts with no picks: the selection is shared by the process
            SelectionManager.getInstance().clear();
            fragment = new MediaChooserFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.mediachooser_container, fragment).commit();
        } else {
            // After a recreation the fragment manager has already restored the fragment into the
            // container, so it is looked up here rather than added a second time.
            fragment = (MediaChooserFragment) getSupportFragmentManager().findFragmentById(R.id.mediachooser_container);
        }
        // Runs on every creation, restored ones too, and fires 300 ms later on the main thread
        // through the root view's queue.
        root.postDelayed(animationLatch::countDown, 300);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // With a fragment, the back press is left wholly to it and this activity does not
            // finish here.
            fragment.onBackPressed();
        } else {
            slideOutAndFinish();
        }
    }

    public void slideOutAndFinish() {
        finish();
        // Set after finish, so the closing screen slides down while the one beneath stays in
        // place.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
    }
}
