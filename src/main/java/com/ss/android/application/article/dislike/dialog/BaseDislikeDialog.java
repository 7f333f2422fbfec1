/*
 * A bottom-anchored dialog that lists dislike reasons in a RecyclerView and slides in and out.
 * Subclasses supply the reasons, the layout mode and the layout manager; onCreate inflates the
 * layout once, wires the adapter with this dialog as its listener, and shows or hides the submit
 * bar by mode. Row events from the adapter come back as onItemSelected, onItemChecked,
 * onItemUnchecked and onItemDismissed; the base versions either dismiss with the slide-out or
 * switch the submit label between hide and report. dismissWithAnimation needs onCreate to have set
 * contentView first.
 */
package com.ss.android.application.article.dislike.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.buzz.base.R;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDislikeDialog<T extends DislikeItem> extends SafeDialog implements DislikeAdapter.ItemActionListener<T> {
    private List<T> items = new ArrayList<T>();
    private ObjectAnimator slideAnimator;
    private RecyclerView recyclerView;
    private View contentView;
    protected DislikeCallback callback;
    /**
     * title view
     */
    protected View titleBar;
    /**
     * submit view
     */
    protected View submitContainer;
    protected TextView submitButton;
    protected TextView titleText;
    protected View titleStrike;
    protected View backButton;
    protected DislikeAdapter adapter;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Values a subclass returns from getLayoutMode; updateSubmitView reads them once during
     * onCreate.
     */
    protected final int modeEmpty = 0;
    protected final int modeSingle = 1;
    protected final int modeDouble = 2;

    public BaseDislikeDialog(Activity context) {
        super(context, R.style.full_screen_dialog);
        this.ownerContext = context;
        this.setOwnerActivity(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept, so a repeated onCreate reuses it instead of inflating a
        // second copy.
        if (contentView == null) {
            contentView = LayoutInflater.from(ownerContext)
                    .inflate(com.ss.android.article.pagenewark.R.layout.negtive_feedback_layout, null);
        }
        initViews(contentView);
        // Must follow initViews, because it reads submitContainer, titleBar and the adapter that
        // initViews sets.
        updateSubmitView();
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (null != window) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // The real listener forwards to dismissListener, and setOnDismissListener below only
        // stores that field, so a listener given before or after onCreate is the one called on
        // dismiss.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void updateSubmitView() {
        // modeEmpty hides the submit bar, modeDouble hides it but shows the title bar and its
        // strike, and any other value, modeSingle included, shows it with a label that depends on
        // whether a row is checked.
        if (getLayoutMode() == modeEmpty) {
            ViewUtils.setVisibility(submitContainer, View.GONE);
        } else if (getLayoutMode() == modeDouble) {
            ViewUtils.setVisibility(submitContainer, View.GONE);
            ViewUtils.setVisibility(titleBar, View.VISIBLE);
            ViewUtils.setVisibility(titleStrike, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(submitContainer, View.VISIBLE);
            if (hasCheckedItems()) {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_report_commit));
            } else {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_hide));
            }

        }
    }

    /**
     * Walks the adapter's selection and returns true at the first item whose isSelected is true; a
     * null or empty selection gives false.
     */
    private Boolean hasCheckedItems() {
        List selectedItems = adapter.getSelectedItems();
        if (selectedItems == null || selectedItems.size() == 0) {
            return false;
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            DislikeItem item = (DislikeItem) selectedItems.get(i);
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void animateSlide(final boolean show) {
        if (null != contentView) {
            // Posted so the height is read after layout; a height of 0 falls back to 2000 px, and
            // e.g. a 600 px panel slides from 600 to 0 when shown and from 0 to 600 when hidden.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    int translationY = contentView.getHeight();
                    if (translationY == 0) {
                        translationY = 2000;
                    }
                    if (show) {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                                PropertyValuesHolder.ofFloat("translationY", translationY, 0));
                    } else {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                                PropertyValuesHolder.ofFloat("translationY", 0, translationY));
                    }
                    // The 250 ms here must match the delay in dismissWithAnimation, or the dialog
                    // is dismissed before or after the slide-out ends.
                    slideAnimator.setDuration(250);
                    slideAnimator.start();
                }
            });
        }
    }

    private void initViews(View contentView) {
        // loadItems is called here, during onCreate, so any subclass field it reads must be set in
        // the constructor.
        items = loadItems();
        titleBar = contentView.findViewById(com.ss.android.article.pagenewark.R.id.dislike_title_bar);
        titleStrike = contentView.findViewById(com.ss.android.article.pagenewark.R.id.dislike_title_strike);
        recyclerView = (RecyclerView) contentView.findViewById(com.ss.android.article.pagenewark.R.id.recycler_list);
        submitButton = (TextView) contentView.findViewById(com.ss.android.article.pagenewark.R.id.submit_btn);
        submitContainer = contentView.findViewById(com.ss.android.article.pagenewark.R.id.submit_container);
        // The title text and back button are looked up inside titleBar, not the whole content
        // view.
        titleText = (TextView) titleBar.findViewById(com.ss.android.R.id.title);
        adapter = new DislikeAdapter.Builder(ownerContext).addItems(items).build();
        adapter.setListener(this);

        backButton = titleBar.findViewById(com.ss.android.module.verify.R.id.back);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Default submit action: slide out, then hand the checked items to the callback; a
        // subclass may replace this listener after super.onCreate.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
                if (null != callback) {
                    callback.onSubmit(adapter.getSelectedItems());
                }
            }
        });
    }

    /** The reasons checked in the list so far. */
    public List<T> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    public void showWithAnimation() {
        // show() runs onCreate on first use and attaches the window, where onAttachedToWindow
        // moves the content down by its height before the slide-in starts.
        if (!isShowing()) {
            show();
        }
        animateSlide(true);
    }

    public void dismissWithAnimation() {
        animateSlide(false);
        // dismiss is delayed so the 250 ms slide-out can finish first.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250);
    }

    @Override
    public void onItemSelected(T it, int position) {
        dismissWithAnimation();
    }

    @Override
    public void onItemDismissed(T it, int position) {
        dismissWithAnimation();
    }

    @Override
    public void onItemChecked(T selectedItem, int position, int selectedNum) {
        // The label follows the current selection size: none checked reads as hide, one or more as
        // report commit.
        List selectedItems = adapter.getSelectedItems();
        if (null != selectedItems) {
            if (selectedItems.size() == 0) {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_hide));
            } else {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_report_commit));
            }
        }
    }

    @Override
    public void onItemUnchecked(T selectedItem, int position, int selectedNum) {
        // Same label rule as onItemChecked, so unchecking the last item turns it back to hide.
        List selectedItems = adapter.getSelectedItems();
        if (null != selectedItems) {
            if (selectedItems.size() == 0) {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_hide));
            } else {
                submitButton.setText(getContext().getResources().getString(com.ss.android.R.string.dislike_dlg_label_report_commit));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measures with UNSPECIFIED before layout so the content can be placed one full height
        // below its resting place, hidden until animateSlide brings it up.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentView.setTranslationY(contentView.getMeasuredHeight());
    }

    /**
     * Called once from initViews; the result must not be null, since the adapter builder adds all
     * of it.
     */
    protected abstract List<T> loadItems();

    protected abstract int getLayoutMode();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

}
