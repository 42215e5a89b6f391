/*
 * Drives Util.RequestPermissions through the AppPermission activity it starts: missing overlay
 * access and missing write-settings access each lead to their settings screen first, then storage
 * is asked for at runtime, and the answer reaches the game as onRequestPermissionsResult before
 * the activity finishes. IsConfirmPermission is false whenever any of these is missing.
 */
package ost.unityplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

public class AppPermissionTest extends GameTest {
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Before
    public void grantNormalPermissionsAsAtInstall() {
        // Robolectric grants nothing by default, so these install-time permissions are granted and
        // only the storage, overlay and write-settings states vary between tests.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private ActivityController<AppPermission> requestPermissions() {
        Util.RequestPermissions();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup() runs create, start and resume, so the activity's first step has already happened
        // when this returns.
        return Robolectric.buildActivity(AppPermission.class, intent).setup();
    }

    /** Comes back from the settings screen that the activity opened, as Android does. */
    private static void returnFromSettings(ActivityController<AppPermission> controller, String action) {
        Intent screen = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        shadowOf(controller.get()).receiveResult(screen, Activity.RESULT_CANCELED, null);
        // The pause and resume after the result let the activity go on to its next step, as it
        // would on coming back to the front.
        controller.pause().resume();
    }

    /** Answers the permission dialog as Android does: paused behind it, the result, then resumed. */
    private void answer(ActivityController<AppPermission> controller, int result) {
        controller.pause();
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        controller.get().onRequestPermissionsResult(300, STORAGE, new int[] { result });
        controller.resume();
    }

    @Test
    public void settingsScreensComeFirstThenTheRuntimeRequestAndGrantedReportsTrue() {
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // With overlay access off and write settings errored, confirmation is false.
        assertFalse(Util.IsConfirmPermission());

        ActivityController<AppPermission> controller = requestPermissions();
        returnFromSettings(controller, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The two screens come in this order: overlay first, then write settings.
        returnFromSettings(controller, Settings.ACTION_MANAGE_WRITE_SETTINGS);

        AppPermission permission = controller.get();
        assertArrayEquals(STORAGE, shadowOf(permission).getLastRequestedPermission().requestedPermissions);
        answer(controller, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("Game.onRequestPermissionsResult(true)"), received());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void permissionDeniedBeforeIsAskedAgainAndDeniedReportsFalse() {
        ShadowSettings.setCanDrawOverlays(true);
        // A rationale to show stands for an earlier denial; the activity still asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        assertFalse(Util.IsConfirmPermission());

        ActivityController<AppPermission> controller = requestPermissions();
        AppPermission permission = controller.get();
        assertArrayEquals(STORAGE, shadowOf(permission).getLastRequestedPermission().requestedPermissions);
        answer(controller, PackageManager.PERMISSION_DENIED);

        assertEquals(List.of("Game.onRequestPermissionsResult(false)"), received());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void nothingLeftToAskReportsTrueAtOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay allowed and storage granted, nothing is asked and true comes back at once.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertTrue(Util.IsConfirmPermission());

        AppPermission permission = requestPermissions().get();

        assertEquals(List.of("Game.onRequestPermissionsResult(true)"), received());
        assertTrue(permission.isFinishing());
    }
}
