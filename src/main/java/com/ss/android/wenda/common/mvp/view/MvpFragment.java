/*
 * Fragment that owns a presenter and drives its lifecycle. The presenter is created in onCreate,
 * then gets the view and its own onCreate during onCreateView, and after that start, resume,
 * pause, stop, state saving and activity results as they arrive. The presenter's onDestroy and
 * detachView run in onDestroyView, so each view teardown ends the presenter's work while the
 * presenter object stays for the next view.
 */
package com.ss.android.wenda.common.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.wenda.common.mvp.presenter.AnswerListModel;
import com.ss.android.wenda.common.mvp.presenter.MvpView;

public abstract class MvpFragment<P extends AnswerListModel> extends LayoutFragment implements MvpView {
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built only when missing, so a fragment whose view is recreated keeps the same presenter
        // instance.
        if(presenter == null) {
            presenter = createPresenter(getActivity());
        }
    }

    protected abstract P createPresenter(Context context);

    @Override
    protected final void onLoadData(Bundle savedInstanceState) {
        // Attaching comes before onCreate, so work the presenter starts in onCreate can already
        // reach the view, and the fragment arguments become its params.
        presenter.attachView(this);
        presenter.onCreate(getArguments(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed while the view is still attached and detached afterwards, so
        // its teardown can still use the view.
        super.onDestroyView();
        presenter.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    protected P getPresenter() {
        return presenter;
    }
}
