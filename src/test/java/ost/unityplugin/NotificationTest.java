/*
 * Checks immediate notifications: one posted under id plus 2000 with a channel, the app_icon
 * drawable and a tap intent to NotiResult, and the tap bringing up the game with that id before
 * NotiResult finishes.
 */
package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends GameTest {
    private NotificationManager manager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    @Test
    public void notifyNowPostsUnderIdPlus2000WithTheDefaultIcon() {
        Util.SetNotification(5, "", "t", "m");

        Notification notification = posted(2005);
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()), notification.getSmallIcon().getResId());
        // The saved intent of the content PendingIntent carries the posted id 2005 as its ID
        // extra, not the public 5.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotiResult.class.getName(), content.getComponent().getClassName());
        assertEquals(2005, content.getIntExtra("ID", 0));
    }

    @Test
    public void tappedNotificationBringsUpTheGameWithItsId() throws Exception {
        Util.SetNotification(5, "", "t", "m");
        posted(2005).contentIntent.send();
        // Robolectric records the activity started by the PendingIntent on the application's
        // shadow.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();

        // Only create() is needed, since NotiResult does all its work in onCreate.
        NotiResult result = Robolectric.buildActivity(NotiResult.class, opened).create().get();

        // The launch intent resolves to the game's activity and keeps the ID extra.
        Intent game = shadowOf(result).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2005, game.getIntExtra("ID", 0));
        assertTrue(result.isFinishing());
    }
}
