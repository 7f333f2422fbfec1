/*
 * Shows interest categories in a bottom-anchored dialog laid out in centered wrapping rows, and
 * submits the chosen ones through an InterestDialogLoader. The builder collects the activity,
 * items, callback and mode. onCreate inflates the layout, wires the buttons, builds the adapter
 * and sizes the window by mode. The adapter reports selection changes back, and these toggle the
 * done button's selected look. Skip, close and outside touches log an action with the current
 * selection count and ids, and then close through a 100 ms slide-down before dismiss; done does
 * the same only when something is selected.
 */
package com.ss.android.application.article.interest;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.ss.android.application.article.interestdialog.InterestDialogLoader;
import com.ss.android.application.article.interestdialog.InterestDialogStats;
import com.ss.android.application.article.interestmodel.InterestDialogData.InterestCategory;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.media.R;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestDialog extends SafeDialog implements View.OnClickListener, InterestAdapter.SelectionListener {

    Window window = null;
    private View contentView;
    private View doneButton;
    private TextView skipButton;
    private IconFontImageView closeButton;
    private RecyclerView recyclerView;
    private ObjectAnimator slideAnimator;


    private InterestAdapter adapter;
    private List<InterestCategory> initialItems;
    private InterestDialogLoader callback;
    /**
     * Mode 1 shows the skip button and fills the screen height, and mode 2 shows the close button;
     * any other value shows neither button and wraps the content.
     */
    private int mode;

    public InterestDialog(Activity activity, int theme) {
        super(activity, theme);
        // The owner context is used later to inflate the content view.
        ownerContext = activity;
        setOwnerActivity(activity);
    }

    @Override
    public void onItemsSelected(List<InterestCategory> items) {
        if (null != items) {
            // Done looks enabled only while at least one item is selected. This changes its
            // selected state, not whether it can be clicked, so submitSelection checks the count
            // again.
            setDoneEnabled(items.size() > 0);
        }
    }

    @Override
    public void onItemSelected(InterestCategory item) {

    }

    private void setDoneEnabled(boolean enabled) {
        doneButton.setSelected(enabled);
    }

    public InterestDialog(Activity activity, List<InterestCategory> items, InterestDialogLoader callback, int mode) {
        // Applies the dialog theme first; the fields set after it are in place before onCreate
        // reads them when the dialog is shown.
        this(activity, R.style.detail_more_dlg);
        initialItems = items;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses a view inflated earlier instead of inflating it a second time.
        if (contentView == null) {
            contentView = LayoutInflater.from(ownerContext).inflate(com.ss.android.article.pagenewark.R.layout.user_attribute_info, null);
        }

        window = getWindow();
        // FLAG_WATCH_OUTSIDE_TOUCH makes the window receive ACTION_OUTSIDE events, which
        // onTouchEvent turns into an animated dismiss.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // initViews must run before setupRecycler, which uses the recyclerView found here.
        initViews();
        setContentView(contentView);

        setupRecycler();

        // mode 1 fills the screen, other modes wrap their content
        int height = (mode == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);

        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setCanceledOnTouchOutside(true);
        // setCancelable(false) keeps the back key from cancelling the dialog; outside touches are
        // handled in onTouchEvent instead.
        setCancelable(false);
    }

    private void initViews() {
        recyclerView = contentView.findViewById(com.ss.android.article.pagenewark.R.id.recycler_list);
        doneButton = contentView.findViewById(com.ss.android.article.pagenewark.R.id.user_attribute_done);
        skipButton = contentView.findViewById(com.ss.android.article.pagenewark.R.id.skip_choose);
        closeButton = contentView.findViewById(com.ss.android.article.pagenewark.R.id.close_doalog);
        doneButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        updateButtonVisibility();
    }

    /**
     * Mode 1 shows only skip, mode 2 shows only close, and other modes hide both.
     */
    private void updateButtonVisibility() {
        boolean isSkip = (mode == 1);
        boolean isClose = (mode == 2);
        ViewUtils.setVisibility(skipButton, (isSkip ? View.VISIBLE : View.GONE));
        ViewUtils.setVisibility(closeButton, (isClose ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.ss.android.article.pagenewark.R.id.close_doalog) {
            trackAction("dismiss");
            dismissAnimated();
        } else if (id == com.ss.android.article.pagenewark.R.id.skip_choose) {
            trackAction("skip");
            dismissAnimated();
        } else if (id == com.ss.android.article.pagenewark.R.id.user_attribute_done) {
            submitSelection();
        }
    }


    /**
     * With no callback or an empty selection this does nothing and the dialog stays open.
     * Otherwise it hands the list to the callback, starts the dismiss and logs done.
     */
    private void submitSelection() {
        if (adapter == null) {
            return;
        }
        List<InterestCategory> items = adapter.getSelectedItems();
        if (callback != null && items.size() > 0) {
            callback.submitCategories(items);
            dismissAnimated();
            // Logged after dismissAnimated, which clears callback but leaves the adapter, so the
            // count and ids are still those of the submitted selection.
            trackAction("done");
        }
    }

    /**
     * Each call to getSelectedItems rebuilds the same reused list, so the count and the joined ids
     * come from one selection.
     */
    private void trackAction(String newAction) {
        InterestDialogStats.reportInterestChoose("new_user_interests_election",
                newAction,
                adapter.getSelectedItems().size(),
                InterestDialogStats.joinCategoryIds(adapter.getSelectedItems()));
    }

    /**
     * Acts only when the dialog is not already showing, and reports the alert show each time it
     * does.
     */
    public void showWithAnimation() {
        if (!isShowing()) {
            slide(true);
            show();
            InterestDialogStats.reportAlertShow("new_user_interests_election");
        }
    }

    private void setupRecycler() {
        adapter = new InterestAdapter(getContext(), initialItems);
        adapter.setSelectionListener(this);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);

        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void slide(final boolean isShow) {
        if (contentView != null) {
            // Posting defers the work until the view has been laid out, so getHeight can return
            // the real height.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    int height = contentView.getHeight();
                    // A height of 0 means no layout yet, so 2000 px is used to start or end the
                    // slide off screen.
                    if (height == 0) {
                        height = 2000;
                    }
                    if (isShow) {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView, PropertyValuesHolder.ofFloat("translationY", height, 0));
                    } else {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView, PropertyValuesHolder.ofFloat("translationY", 0, height));
                    }
                    // This matches the 100 ms delay in dismissAnimated, so the dialog closes as
                    // the slide ends.
                    slideAnimator.setDuration(100);
                    slideAnimator.start();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Slides down, then dismisses after 100 ms so that the animation can run first. The callback
     * is cleared at once, so a later done click submits nothing.
     */
    public void dismissAnimated() {
        slide(false);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
        callback = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH; this handler consumes it.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            dismissAnimated();
            trackAction("dismiss");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Items default to an empty list and mode to 0, which wraps the content and shows neither skip
     * nor close.
     */
    public static class InterestDialogBuilder {

        Activity activity;
        List<InterestCategory> items = new ArrayList<>();
        int mode;
        private InterestDialogLoader callback;

        public InterestDialogBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public InterestDialogBuilder setCallback(InterestDialogLoader callback) {
            this.callback = callback;
            return this;
        }

        public InterestDialogBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public InterestDialogBuilder setItems(List<InterestCategory> items) {
            this.items = items;
            return this;
        }

        public InterestDialog build() {
            return new InterestDialog(activity, items, callback, mode);
        }
    }
}
