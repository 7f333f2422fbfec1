package com.ss.android.application.app.mainpage;

import androidx.fragment.app.Fragment;

/**
 * Tells a feed page whether it is the page the user looks at now.
 */
public interface PrimaryPageChecker {

    /**
     * Hands the checker a page it should answer for.
     */
    void registerPage(Fragment page);

    boolean isPrimaryPage(Fragment page);
}
