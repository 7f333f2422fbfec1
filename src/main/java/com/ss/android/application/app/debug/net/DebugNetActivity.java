/*
 * Opens the network debug screen inside the base activity's layout.
 */
package com.ss.android.application.app.debug.net;

import com.ss.android.framework.page.BaseActivity;
import com.ss.android.media.R;

public class DebugNetActivity extends BaseActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // A plain commit throws once state is saved; this variant skips that check, and the change
        // can be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new DebugNetFragment())
                .commitAllowingStateLoss();
    }
}
