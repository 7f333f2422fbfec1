/*
 * Gives the app's dialog fragments the same EventParams as its other pages. The params are built
 * from the arguments and any saved state in onCreate, or on first request, and are written back in
 * onSaveInstanceState. show and dismiss commit in ways that allow state loss, so they do not throw
 * after the host has saved its state. The PageHost checks come from the fragment's own lifecycle.
 */
package com.ss.android.uilib.base.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * Base of the app's dialog pages: keeps the page's event params like BasePageFragment and shows
 * and dismisses without failing once the host's state is saved.
 */
public class DialogBaseFragment extends AppCompatDialogFragment implements PageHost, PageLauncher {
    /** The page's event params; mEventParamHelper is the same object under the name some pages use. */
    protected EventParams eventParamHelper;
    protected EventParams mEventParamHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh create, params already fetched through getEventParamHelper are kept. When the
        // dialog is recreated from saved state, they are rebuilt so the saved values are read
        // back.
        if (eventParamHelper == null || savedInstanceState != null) {
            setEventParamHelper(new EventParams(getArguments(), savedInstanceState, getClass().getName()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (eventParamHelper != null) {
            eventParamHelper.saveState(outState);
        }
    }

    /**
     * Both fields are set together so that they always point at the same object, so assign only
     * through this method.
     */
    private void setEventParamHelper(EventParams params) {
        eventParamHelper = params;
        mEventParamHelper = params;
    }

    /**
     * The params are built lazily from the arguments alone, so this can be called before onCreate.
     * onCreate then keeps that object unless it is restoring.
     */
    public EventParams getEventParamHelper() {
        if (eventParamHelper == null) {
            setEventParamHelper(new EventParams(getArguments(), null, getClass().getName()));
        }
        return eventParamHelper;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // After state is saved, the base show would commit normally and throw
        // IllegalStateException. The add is committed allowing state loss instead, so the dialog
        // may not come back if the activity is recreated.
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // With no manager the fragment is not attached, so there is nothing to dismiss.
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public boolean isActive() {
        return isResumed() && !isHidden();
    }

    @Override
    public boolean isViewValid() {
        // The view counts as valid only while the fragment is attached, has a view, and its
        // activity exists and is not finishing.
        return isAdded() && getView() != null && getActivity() != null && !getActivity().isFinishing();
    }
}
