/*
 * Checks that ShareProvider reports share item 29 as available only after a package named
 * cn.xender is installed in Robolectric's package manager.
 */
package com.ss.android.application.article.share.base;

import android.content.pm.PackageInfo;

import com.ss.android.application.article.share.ShareItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Xender entry (type 29) is offered exactly when the Xender app is installed. */
@RunWith(RobolectricTestRunner.class)
public class XenderShareTest {

    @Test
    public void xenderIsOfferedOnlyWithTheAppInstalled() {
        ShareProvider provider = ShareProvider.getInstance();
        // At this point nothing is installed in the test package manager, so the entry is not
        // offered.
        assertFalse(provider.isAvailable(ShareItemRegistry.getShareItem(29), RuntimeEnvironment.getApplication()));

        PackageInfo xender = new PackageInfo();
        xender.packageName = "cn.xender";
        // Robolectric's shadow package manager registers the package, so later package lookups can
        // find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(xender);
        assertTrue(provider.isAvailable(ShareItemRegistry.getShareItem(29), RuntimeEnvironment.getApplication()));
    }
}
