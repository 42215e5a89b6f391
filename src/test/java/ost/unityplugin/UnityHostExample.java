package ost.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, as a Unity script does it: start the game's activity, Init the plug-in, then
 * one round trip through a dialog. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // "GameObject" is the object that receives the plug-in's messages.
        Util.Init(activity, "GameObject");
        Flurry.Init(activity, true, "EXAMPLEFLURRYKEY0000");

        // With the middle label empty only Yes and No show, and Yes reports 1.
        Util.ShowDialog("Hello", "Press a button", "Yes", "", "No");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's message reaches the log only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // Prints "GameObject.OnClick(1)" from the UnityPlayer stub's log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("The game receives: " + item.msg);
    }
}
