/*
 * Extends the browser screen with one rule: after the base setup, the integer from extra decides
 * whether the overflow button stays. Values 1 and 4, and any value other than 1 to 4, hide it; 2
 * and 3 leave it, and a missing extra (read as -1) changes nothing.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.view.View;

import com.ss.android.uilib.utils.ViewUtils;

public class MiscBrowserActivity extends BrowserActivity {
    private int fromSource;

    @Override
    protected void initViews() {
        // super runs first so moreButton is already bound; this still runs when the base finished
        // the activity on an invalid URL.
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("from", -1);
            if (fromSource != -1) {
                switch (fromSource) {
                    case 1:
                        // INVISIBLE keeps the button's layout space, so the title does not shift.
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                    default:
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                }
            }
        }

    }
}
