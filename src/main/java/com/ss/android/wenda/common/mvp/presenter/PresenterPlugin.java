/*
 * Presenter helper that holds the view between attachView and detachView, whose onCreate does
 * nothing unless overridden.
 */
package com.ss.android.wenda.common.mvp.presenter;

import android.os.Bundle;

public abstract class PresenterPlugin<V extends MvpView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void onCreate(Bundle params, Bundle savedState) {}

}
