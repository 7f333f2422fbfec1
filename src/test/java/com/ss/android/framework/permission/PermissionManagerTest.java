/*
 * Tests the PermissionManager singleton. It checks permissions on an Activity, asks the system
 * only for those not held, may show a rationale dialog first, and reports back through a
 * PermissionCallback. A request settles when onRequestPermissionsResult arrives for the Activity
 * that asked; results from another Activity leave it waiting, and it settles once. setUp grants
 * CAMERA on the application, so CAMERA is held throughout while audio and location start missing.
 * ShadowActivity shows whether the system was asked, and ShadowDialog exposes the rationale
 * AlertDialog so its buttons can be clicked.
 */
package com.ss.android.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /** Keeps the outcomes it is told, through the last names of the callback's alias chain. */
    static class Outcomes implements PermissionCallback {
        /**
         * granted counts grant calls; denied keeps each denied list in order, so its size shows
         * how many times a request settled as denied.
         */
        int granted;
        final List<List<String>> denied = new ArrayList<>();

        @Override
        public void onPermissionsGranted() {
            granted++;
        }

        @Override
        public void onPermissionsDenied(List<String> deniedPermissions) {
            denied.add(deniedPermissions);
        }
    }

    private final PermissionManager manager = PermissionManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting on the application's shadow makes CAMERA held for every Activity built in the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
    }

    @Test
    public void asksForMissingPermissionsAfterAnyRationaleAndSettlesWithThePageResult() {
        Outcomes held = new Outcomes();
        // CAMERA is already held, so the callback is granted at once and the system is not asked.
        manager.requestPermissions(activity, new String[]{CAMERA}, held);
        assertEquals(1, held.granted);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Outcomes outcomes = new Outcomes();
        manager.requestPermissions(activity, new String[]{CAMERA, AUDIO, LOCATION}, outcomes);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the two missing permissions are asked, in the order given.
        assertArrayEquals(new String[]{AUDIO, LOCATION}, asked.requestedPermissions);

        // Another page's result leaves this request waiting.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onRequestPermissionsResult(other, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, outcomes.granted);
        assertTrue(outcomes.denied.isEmpty());

        // A permission missing from the result counts as the system says: not held.
        manager.onRequestPermissionsResult(activity, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // AUDIO is granted but LOCATION is absent from the result, so the callback gets LOCATION
        // alone as denied and no grant.
        assertEquals(Arrays.asList(Arrays.asList(LOCATION)), outcomes.denied);
        // Settled once only.
        manager.onRequestPermissionsResult(activity, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, outcomes.denied.size());
        assertEquals(0, outcomes.granted);

        Outcomes all = new Outcomes();
        manager.requestPermissions(activity, new String[]{AUDIO}, all);
        // Every requested permission is granted, so onPermissionsGranted fires once.
        manager.onRequestPermissionsResult(activity, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, all.granted);

        // With a rationale, and the system saying to explain, the rationale comes first.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The rationale is an androidx AlertDialog, which needs an AppCompat theme on its
        // Activity.
        page.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Makes the system report that LOCATION needs an explanation, the case in which the
        // rationale is shown.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        PermissionManager.Rationale rationale = new PermissionManager.Rationale("We need your location");
        final List<Integer> positive = new ArrayList<>();
        rationale.setPositiveListener((dialog, which) -> positive.add(which));

        Outcomes declined = new Outcomes();
        // CAMERA is held, so only LOCATION is pending; the dialog shows and the system has not
        // been asked yet.
        manager.requestPermissions(page, new String[]{LOCATION, CAMERA}, declined, rationale);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(page).getLastRequestedPermission());
        // The negative button settles the request as denied with LOCATION, without asking the
        // system.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper so any callback it carries fires before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList(LOCATION)), declined.denied);
        assertNull(shadowOf(page).getLastRequestedPermission());

        // OK does what the caller's positive listener does (its own way to the permission), and asks nothing
        Outcomes accepted = new Outcomes();
        manager.requestPermissions(page, new String[]{LOCATION}, accepted, rationale);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Because the rationale has a positive listener, OK calls it with BUTTON_POSITIVE and the
        // manager makes no system request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), positive);
        assertNull(shadowOf(page).getLastRequestedPermission());

        // without a listener, OK asks the system
        manager.requestPermissions(page, new String[]{LOCATION}, accepted, new PermissionManager.Rationale("We need your location"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system is asked for LOCATION, and the denied result then settles the same accepted
        // callback as denied.
        assertArrayEquals(new String[]{LOCATION},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        manager.onRequestPermissionsResult(page, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Arrays.asList(LOCATION)), accepted.denied);
    }

    @Test
    public void cancellingTheRationaleTellsTheCallerDenied() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);

        Outcomes outcomes = new Outcomes();
        manager.requestPermissions(page, new String[]{LOCATION}, outcomes,
                new PermissionManager.Rationale("We need your location"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the dialog settles the request the same way the negative button does.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Arrays.asList(LOCATION)), outcomes.denied);
        assertEquals(0, outcomes.granted);
        assertNull(shadowOf(page).getLastRequestedPermission());
    }
}
