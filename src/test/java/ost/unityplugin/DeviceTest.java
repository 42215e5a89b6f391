/*
 * Checks Util's device queries against Robolectric shadows: network state, storage sizes and
 * paths, the case with no SD card, and the install referrer kept by ReferrerReceiver.
 */
package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceTest extends GameTest {
    @Test
    public void internetIsConnectedOnlyWithAConnectedActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network at all counts as not connected.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Util.IsInternetConnected());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Util.IsInternetConnected());
    }

    @Test
    public void storageSizesAndPaths() {
        // The arguments are block count, free blocks and available blocks; free space follows the
        // available count (500 and 100), not the free count (900 and 200).
        ShadowStatFs.registerStats(Util.GetInternalPath(), 2000000, 900, 500);
        ShadowStatFs.registerStats(Util.GetExternalPath(), 300, 200, 100);

        assertEquals(2000000L * ShadowStatFs.BLOCK_SIZE, Util.GetTotalSpace(false));
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, Util.GetFreeSpace(false));
        // true picks the external files path and false the internal one.
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, Util.GetTotalSpace(true));
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, Util.GetFreeSpace(true));
        assertEquals(activity.getFilesDir().getAbsolutePath(), Util.GetInternalPath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), Util.GetExternalPath());
    }

    @Test
    public void noSdCardGivesEmptyPathAndNoSpace() {
        // Only the phone's own, emulated storage is mounted.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // Emulated external storage is not taken as an SD card, so the path is empty and the free
        // space zero.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);

        assertEquals("", Util.GetSDCardPath());
        assertEquals(0, Util.GetSDCardFreeSpace());
    }

    @Test
    public void installReferrerIsKeptForTheGame() {
        // Without the referrer extra nothing is stored, and GetStrReferrer gives an empty string.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // Broadcasts reach the receiver only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Util.GetStrReferrer());

        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=a", Util.GetStrReferrer());
    }
}
