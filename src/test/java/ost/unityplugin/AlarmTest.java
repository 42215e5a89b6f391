/*
 * Checks local notification alarms against Robolectric's alarm and notification shadows:
 * scheduling stores data and sets an alarm under id plus 1000, a fired alarm posts under id plus
 * 2000 and repeats by its interval, the boot broadcast restores saved alarms, and cancelling
 * clears both the alarm and the stored entry.
 */
package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlarmTest extends GameTest {
    private static final long HOUR = 3600 * 1000L;

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Each scheduled alarm as "request code@trigger time". */
    private List<String> scheduled() {
        List<String> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            list.add(shadowOf(alarm.operation).getRequestCode() + "@" + alarm.triggerAtTime);
        // Sorted as text so the result does not depend on the shadow's alarm order; codes of equal
        // width, as here, then come in numeric order.
        Collections.sort(list);
        return list;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Sending only queues the broadcast; idling the main looper runs the receiver before the
        // test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleSetsAndStoresTheAlarmUnderIdPlus1000WithMonthsFrom1() {
        // Month 3 lands in March although Calendar.MARCH is 2, so the plug-in counts months from
        // 1, and the public id 7 is stored as 1007.
        Util.ScheduleLocalNotification(7, "", "t", "m", 2030, 3, 15, 10, 30, 0, 0, false);

        Calendar march = Calendar.getInstance();
        // clear() zeroes the milliseconds that getInstance() carries, so the expected time can
        // match exactly.
        march.clear();
        march.set(2030, Calendar.MARCH, 15, 10, 30, 0);
        assertEquals(List.of("1007@" + march.getTimeInMillis()), scheduled());
        assertEquals(march.getTimeInMillis(), Util.GetScheduleLocalData(activity, 1007).TARGET_TIME_MILLS);
    }

    @Test
    public void firedRepeatingAlarmMovesOneIntervalOnAndPostsUnderIdPlus2000() throws Exception {
        long target = System.currentTimeMillis() + HOUR;
        // This overload takes the stored id as it is, so 1005 already includes the 1000 offset;
        // the interval 3600 is in seconds, one hour.
        Util.ScheduleLocalNotification(activity, 1005, "", "t", "m", target, 3600, true);

        fire(alarms().getNextScheduledAlarm());

        // Target plus 3600 seconds: an hourly alarm fired at T is set again for T plus one hour.
        assertEquals(List.of("1005@" + (target + HOUR)), scheduled());
        assertNotNull(shadowOf(notifications()).getNotification(2005));
    }

    @Test
    public void firedOneShotWhileTheAppIsInFrontPostsNothing() throws Exception {
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        front.processState = 2;
        // Marking this process as foreground makes the app count as in front when the alarm fires.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(front));
        Util.ScheduleLocalNotification(activity, 1005, "", "t", "m", System.currentTimeMillis() + HOUR, 0, false);

        fire(alarms().getNextScheduledAlarm());

        assertTrue(scheduled().isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void bootReRegistersFutureAndPastRepeatingAlarmsOnly() {
        long now = System.currentTimeMillis();
        Util.SaveScheduleLocalData(activity, 1001, "", "future", "m", now + HOUR, 3600, false);
        Util.SaveScheduleLocalData(activity, 1002, "", "past repeating", "m", now - 3 * HOUR, 3600, true);
        Util.SaveScheduleLocalData(activity, 1003, "", "past one-shot", "m", now - HOUR, 0, false);

        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // The past repeating entry moves on by one interval only, from now minus 3 hours to now
        // minus 2, even though that is still in the past; the past one-shot is dropped.
        assertEquals(List.of("1001@" + (now + HOUR), "1002@" + (now - 2 * HOUR)), scheduled());
    }

    @Test
    public void cancelDropsOneEntryAndCancelAllEmptiesTheStore() {
        for (int id = 1; id <= 3; id++)
            Util.ScheduleLocalNotification(id, "", "t", "m", 2030, 1, id, 0, 0, 0, 0, false);

        Util.CancelScheduleLocalNotification(2);
        assertEquals(2, scheduled().size());
        assertTrue(scheduled().get(0).startsWith("1001@") && scheduled().get(1).startsWith("1003@"));
        assertNull(Util.GetScheduleLocalData(activity, 1002));
        // The stored id list keeps the remaining codes in order, separated by commas.
        assertEquals("1001,1003", Util.GetPreferences(activity, Util.LOCAL_ALARAM_ACCESS, Util.LOCAL_ALARAM_ACCESS_KEY_ID));

        Util.CancelScheduleLocalNotificationAll();
        assertTrue(scheduled().isEmpty());
        assertNull(Util.GetScheduleLocalDataAll(activity));
    }
}
