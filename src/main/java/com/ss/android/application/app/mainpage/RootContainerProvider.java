package com.ss.android.application.app.mainpage;

import android.view.ViewGroup;

/**
 * A screen that offers the container its overlays (guides, floating views) go into.
 */
public interface RootContainerProvider {

    ViewGroup getRootContainer();
}
