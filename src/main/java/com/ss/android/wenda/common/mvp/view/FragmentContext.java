/*
 * ContextWrapper that delegates to the given context and holds the fragment it was made for.
 */
package com.ss.android.wenda.common.mvp.view;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public class FragmentContext extends ContextWrapper {
    private Fragment fragment;

    public FragmentContext(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }
}
