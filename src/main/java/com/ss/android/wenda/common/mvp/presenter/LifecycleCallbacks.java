/*
 * Listener contract for the lifecycle events BasePresenter forwards, from onStart through
 * onActivityResult, each receiving the presenter's own arguments.
 */
package com.ss.android.wenda.common.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleCallbacks {
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
