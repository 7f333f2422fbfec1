package com.ss.android.wenda.common.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter as MvpFragment drives it: attached to its view and told of each lifecycle step.
 */
public interface AnswerListModel<V extends MvpView> {
    void onCreate(Bundle params, Bundle savedState);

    void attachView(V view);

    void detachView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
