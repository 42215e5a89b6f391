/*
 * Gives a Unity game static Android helpers: immediate and scheduled local notifications, one
 * progress indicator and one popup at a time, toasts, connectivity and storage queries, and
 * permission checks. Init must run first, because most entry points read the Activity and Unity
 * object name it stores in static fields. A scheduled notification is set as an AlarmManager
 * broadcast to AlarmReceiver. It is also recorded in the "ScheduleLocalAccess" SharedPreferences
 * file, as a comma-separated ID list under one key plus one JSON AlarmData per ID, so all alarms
 * can be found and cancelled later. The overloads without a Context add 1000 to alarm IDs and 2000
 * to shown notification IDs.
 */
package ost.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public class Util
{
    /**
     * Name of the SharedPreferences file that holds scheduled alarms;
     * CancelScheduleLocalNotificationAll clears this whole file.
     */
    public static final String LOCAL_ALARAM_ACCESS = "ScheduleLocalAccess";
    /**
     * Key whose value is the comma-separated list of stored alarm IDs, e.g. "1003,1007"; every
     * other key in the file is one ID mapped to its JSON.
     */
    public static final String LOCAL_ALARAM_ACCESS_KEY_ID = "ScheduleLocalAccessID";
    /**
     * Added to game IDs for alarms, keeping them apart from shown notifications: game ID 3 becomes
     * alarm request code 1003.
     */
    public static final int DEFAULT_ALARM_REQUEST = 1000;
    /**
     * Offset for immediate notifications: game ID 3 is posted as notification 2003.
     */
    public static final int DEFAULT_NOTICE_REQUEST = 2000;
    /**
     * Passed to both the channel and the builder, so notifications go into the channel created in
     * SetNotification.
     */
    public static final String NOTICE_CHANNEL_ID = "notice";
    /**
     * The indicator dialog currently shown, or null; it is written only inside runnables on the UI
     * thread.
     */
    private static Dialog mIndicator = null;
    /**
     * Set by Init; every method without a Context parameter uses this Activity.
     */
    private static Activity mActivity = null;
    private static String mUnityObj = null;
    /**
     * The popup currently shown, or null; at most one exists at a time.
     */
    private static DialogPopup mAlertDialog = null;

    /**
     * Must run before any method that reads mActivity or mUnityObj; a later call replaces both
     * values.
     */
    public static void Init(Activity _activity, String _unityObj)
    {
        mActivity = _activity;
        mUnityObj = _unityObj;
    }

    /**
     * Calls method _func on the Unity GameObject named at Init, with _param as its single string
     * argument.
     */
    public static void UnitySendMsg(String _func, String _param)
    {
        UnityPlayer.UnitySendMessage(mUnityObj, _func, _param);
    }

    /**
     * Fixed tag plus a marker prefix, so these lines are easy to filter in logcat.
     */
    public static void DebugLog(String _msg)
    {
        Log.i("NativeUtil", "========== " + _msg);
    }

    /**
     * Adds 2000, then uses the Activity from Init: game ID 5 becomes 2005, which serves as both
     * the notification ID and the PendingIntent request code.
     */
    public static void SetNotification(int _resultID, String _icon, String _title, String _msg)
    {
        SetNotification(mActivity, _resultID + DEFAULT_NOTICE_REQUEST, _icon, _title, _msg);
    }

    /**
     * @param context
     * @param _resultID - 리절트의 결과로 받는 id
     * @param _icon     - drawable 파일명
     * @param _title    - 푸시가 나타나는 영역의 타이틀
     * @param _msg      - 푸시가 나타나는 영역의 내용
     **/
    public static void SetNotification(Context context, int _resultID, String _icon, String _title, String _msg)
    {
        //_icon의 값이 없으면 기본 아이콘으로 처리한다.
        String _icon_name = (_icon == null || _icon.isEmpty()) ? "app_icon" : _icon;
        // Looks the drawable up by name at run time, so the name must match a drawable resource in
        // this package; getIdentifier yields 0 when none matches.
        int _icon_id = context.getResources().getIdentifier(_icon_name, "drawable", context.getPackageName());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 the system drops a notification that has no channel, so one channel,
        // named after the app, carries them all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(NOTICE_CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        // DEFAULT_ALL requests the default sound, vibration and lights; the ticker repeats the
        // message for status bars that show ticker text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTICE_CHANNEL_ID)
                .setSmallIcon(_icon_id)
                .setContentTitle(_title)
                .setContentText(_msg)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(_msg);

        // A tap opens NotiResult as a fresh task and clears any existing task.
        Intent intent = new Intent(context, NotiResult.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //현재 아이디 노티피케이션에서 선택한 아이디 값을 받기 위해 처리함.
        intent.putExtra("ID", _resultID);
        // The request code equals the notification ID, so each ID gets its own PendingIntent and
        // its own ID extra. FLAG_UPDATE_CURRENT refreshes the extras when the same ID is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, _resultID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Posting with an ID that is already shown replaces that notification instead of adding a
        // second one.
        manager.notify(_resultID, builder.build());
    }

    /**
     * Shows the circle indicator, or does nothing if any indicator exists; the Activity is copied
     * to a final local so the runnable can use it.
     */
    public static void StartActivityIndicator()
    {
        final Activity activity = mActivity;
        if (mIndicator == null)
        {
            // The indicator dialog is built on the UI thread; until that runs, mIndicator stays
            // null, so it is checked again there and a second start shows no second indicator.
            mActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (mIndicator == null) mIndicator = new CircleIndicator(activity);
                }
            });
        }
    }

    /**
     * Like the no-argument form, but builds a MsgIndicator with the text; if an indicator is
     * already up, the call does nothing and the text is not applied.
     */
    public static void StartActivityIndicator(final String _msg)
    {
        final Activity activity = mActivity;
        if (mIndicator == null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (mIndicator == null) mIndicator = new MsgIndicator(activity, _msg);
                }
            });
        }
    }

    public static void StopActivityIndicator()
    {
        // Runs on the UI thread too, after any start posted before it.
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mIndicator != null) mIndicator.dismiss();
                // The field is cleared even when nothing was shown, so the next start always
                // builds a new indicator.
                mIndicator = null;
            }
        });
    }

    /**
     * Posting to the UI thread lets callers on any thread show the short toast.
     */
    public static void ShowToast(final String _msg)
    {
        final Activity activity = mActivity;
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(activity, _msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * While a popup exists, further calls are dropped, not queued; the title, message and three
     * labels are handed unchanged to DialogPopup.
     */
    public static void ShowDialog(final String _title, final String _msg, final String _left, final String _center, final String _right)
    {
        final Activity activity = mActivity;
        if (mAlertDialog == null)
        {
            // The popup is built on the UI thread; until that runs, mAlertDialog stays null, so it
            // is checked again there.
            mActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (mAlertDialog == null) mAlertDialog = new DialogPopup(activity, _title, _msg, _left, _center, _right);
                }
            });
        }
    }

    public static void HideDialog()
    {
        // Runs on the UI thread too, after any show posted before it.
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The field is reset after Destroy so ShowDialog can open a new popup.
                if (mAlertDialog != null) mAlertDialog.Destroy();
                mAlertDialog = null;
            }
        });
    }

    /**
     * @param _id      - 리절트의 결과로 받는 id
     * @param _icon    - drawable 파일명
     * @param _title   - 푸시가 나타나는 영역의 타이틀
     * @param _msg     - 푸시가 나타나는 영역의 내용
     * @param _time_y  - 푸시 발생시간 연
     * @param _time_m  - 푸시 발생시간 월 (1월이 0이 아니라 1월은 1)
     * @param _time_d  - 푸시 발생시간 일
     * @param _time_h  - 푸시 발생시간 시
     * @param _time_mi - 푸시 발생시간 분
     * @param _time_s  - 푸시 발생시간 초
     * @param _repeat  - 반복주기
     * @param _rept_d  - 반복 유무 (_repeat 타임으로 반복작업 필요면 true, 한번만 필요하면 false)
     **/
    public static void ScheduleLocalNotification(int _id, String _icon, String _title, String _msg, int _time_y, int _time_m, int _time_d, int _time_h, int _time_mi, int _time_s, int _repeat, boolean _rept_d)
    {
        // Starts from the current time in the default time zone; milliseconds are zeroed because
        // the six-field set below leaves them untouched.
        Calendar localTime = Calendar.getInstance();
        localTime.set(Calendar.MILLISECOND, 0);
        // Calendar months are 0-based while the caller's are 1-based, so month 3 becomes Calendar
        // value 2, which is March.
        localTime.set(_time_y, _time_m - 1, _time_d, _time_h, _time_mi, _time_s);

        // Game ID 7 becomes 1007, which serves as request code, preference key and ID extra.
        ScheduleLocalNotification(mActivity, _id + DEFAULT_ALARM_REQUEST, _icon, _title, _msg, localTime.getTimeInMillis(), _repeat, _rept_d);
    }

    /**
     * Takes a raw ID and an epoch-millisecond time. It cancels any earlier alarm, enables the
     * receiver, sets one alarm and saves the record. INTERVAL and REPEAT are only carried in the
     * extras and saved data, because this method sets a single alarm.
     */
    public static void ScheduleLocalNotification(Context context, int _id, String _icon, String _title, String _msg, long _targetTimeMills, int _repeat, boolean _rept_d)
    {
        //기존 알람이 있으면 취소한다.
        CancelScheduleLocalNotification(context, _id);

        // Turns the receiver component on before any alarm targets it; DONT_KILL_APP keeps the app
        // process from being killed by this change.
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Everything needed to build the notification travels in the extras, so the broadcast
        // carries it even if this process has ended.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("ID", _id);
        intent.putExtra("ICON", _icon);
        intent.putExtra("TITLE", _title);
        intent.putExtra("MSG", _msg);
        intent.putExtra("INTERVAL", _repeat);
        intent.putExtra("REPEAT", _rept_d);
        intent.putExtra("TARGET_TIME_MILLS", _targetTimeMills);

        // Uses the same request code and target as the cancel just done, so it matches the same
        // PendingIntent slot; FLAG_UPDATE_CURRENT keeps the newest extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android6.0 or higher : Alarm manager accuracy strict in order to the Doze mode.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, _targetTimeMills, pendingIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Android 4.4(KitKat) : Alarm style changed, implemented precise duration alarm.
            am.setExact(AlarmManager.RTC_WAKEUP, _targetTimeMills, pendingIntent);
        }
        else {
            // Before KitKat, set() already fires at the requested time.
            am.set(AlarmManager.RTC_WAKEUP, _targetTimeMills, pendingIntent);
        }

        // Saved after the alarm is set, so CancelScheduleLocalNotificationAll can find this ID
        // later; an existing record for the ID is overwritten.
        SaveScheduleLocalData(context, _id, _icon, _title, _msg, _targetTimeMills, _repeat, _rept_d);
    }

    /**
     * Applies the 1000 offset, then cancels and forgets the alarm: game ID 7 clears request code
     * 1007 and key "1007".
     */
    public static void CancelScheduleLocalNotification(int _id)
    {
        _id += DEFAULT_ALARM_REQUEST;
        CancelScheduleLocalNotification(mActivity, _id);
        RemoveScheduleLocalData(mActivity, _id);
    }

    /**
     * Cancels each alarm whose ID is in the saved list, then clears the whole file, list included;
     * with no list, only the clear runs.
     */
    public static void CancelScheduleLocalNotificationAll()
    {
        AlarmData[] data = GetScheduleLocalDataAll(mActivity);
        if (data != null)
        {
            for (int i = 0; i < data.length; ++i)
            {
                CancelScheduleLocalNotification(mActivity, data[i].ID);
            }
        }
        RemoveAllPreferences(mActivity, LOCAL_ALARAM_ACCESS);
    }

    /**
     * PendingIntent matching ignores extras, so a bare AlarmReceiver intent with request code _id
     * matches the one that was set. The saved record is left in place.
     */
    public static void CancelScheduleLocalNotification(Context context, int _id)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null)
        {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static void SaveScheduleLocalData(Context context, int _id, String _icon, String _title, String _msg, long _targetTimeMills, int _repeat, boolean _rept_d)
    {
        // IDs are stored as decimal text and compared by exact string match, so "7" does not match
        // "1007".
        String _res_id = _id + "";
        String saved_ids = GetPreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        // Appends the ID only if it is absent, keeping the list free of duplicates: "1003" plus
        // 1007 gives "1003,1007", and saving 1003 again leaves the list unchanged.
        if (!saved_ids.isEmpty())
        {
            boolean _found = false;
            String[] arr = saved_ids.split(",");
            for (int i = 0; i < arr.length; ++i)
            {
                if (arr[i].equals(_res_id))
                {
                    _found = true;
                    break;
                }
            }

            if (!_found)
                SavePreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, saved_ids.concat("," + _res_id));
        }
        else SavePreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, _res_id);

        AlarmData data = new AlarmData();
        data.ID = _id;
        data.ICON = _icon;
        data.TITLE = _title;
        data.MSG = _msg;
        data.INTERVAL = _repeat;
        data.REPEAT = _rept_d;
        data.TARGET_TIME_MILLS = _targetTimeMills;
        // Gson writes AlarmData's fields by name; the JSON goes under the ID's own key and
        // replaces any earlier record.
        Gson g = new Gson();
        SavePreferences(context, LOCAL_ALARAM_ACCESS, _res_id, g.toJson(data));
    }

    /**
     * Returns null when the ID has no JSON, because GetPreferences yields "" for a missing key.
     */
    public static AlarmData GetScheduleLocalData(Context context, int _id)
    {
        String _jsonSave = GetPreferences(context, LOCAL_ALARAM_ACCESS, _id + "");
        if (!_jsonSave.isEmpty())
        {
            Gson g = new Gson();
            AlarmData data = g.fromJson(_jsonSave, AlarmData.class);
            return data;
        }
        return null;
    }

    /**
     * Returns null when the list is empty or missing; otherwise one entry per listed ID, in list
     * order. Integer.parseInt throws on a non-numeric entry.
     */
    public static AlarmData[] GetScheduleLocalDataAll(Context context)
    {
        String saved_ids = GetPreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        if (!saved_ids.isEmpty())
        {
            String[] arr = saved_ids.split(",");
            AlarmData[] returns = new AlarmData[arr.length];

            for (int i = 0; i < arr.length; ++i)
            {
                returns[i] = GetScheduleLocalData(context, Integer.parseInt(arr[i]));
            }
            return returns;
        }
        return null;
    }

    /**
     * Rebuilds the list without _id: given "1003,1007,1009" and 1007, it writes "1003,1009" and
     * removes key "1007". Nothing is written when the ID is not listed.
     */
    public static void RemoveScheduleLocalData(Context context, int _id)
    {
        String _res_id = _id + "";
        String saved_ids = GetPreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        if (!saved_ids.isEmpty())
        {
            String temp_ids = "";
            boolean _found = false;
            String[] arr = saved_ids.split(",");
            for (int i = 0; i < arr.length; ++i)
            {
                if (arr[i].equals(_res_id)) _found = true;
                else
                {
                    if (temp_ids.isEmpty()) temp_ids = arr[i];
                    else temp_ids = temp_ids.concat("," + arr[i]);
                }
            }

            if (_found)
            {
                SavePreferences(context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, temp_ids);
                RemovePreferences(context, LOCAL_ALARAM_ACCESS, _res_id);
            }
        }
    }

    /**
     * Returns "" rather than null for a missing key; the alarm helpers rely on this in their
     * isEmpty checks.
     */
    public static String GetPreferences(Context context, String _name, String _key)
    {
        SharedPreferences pref = context.getSharedPreferences(_name, Activity.MODE_PRIVATE);
        return pref.getString(_key, "");
    }

    /**
     * commit() writes to disk before it returns, unlike apply().
     */
    public static void SavePreferences(Context context, String _name, String _key, String _val)
    {
        SharedPreferences pref = context.getSharedPreferences(_name, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(_key, _val);
        edit.commit();
    }

    public static void RemovePreferences(Context context, String _name, String _key)
    {
        SharedPreferences pref = context.getSharedPreferences(_name, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(_key);
        edit.commit();
    }

    /**
     * Removes every key in the named file.
     */
    public static void RemoveAllPreferences(Context context, String _name)
    {
        SharedPreferences pref = context.getSharedPreferences(_name, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Returns false when there is no active network; otherwise reports whether that network is
     * connected.
     */
    public static boolean IsInternetConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo == null ? false : networkInfo.isConnected());
    }

    ///////////////////////////////////////////////////////////////////////
    // FILE AREA
    ///////////////////////////////////////////////////////////////////////
    private static StatFs GetStats(boolean isExternal)
    {
        // Builds StatFs on the file system holding the chosen app files directory.
        return (isExternal ? new StatFs(GetExternalPath()) : new StatFs(GetInternalPath()));
    }

    private static long GetTotalSpace(StatFs stats)
    {
        // Total bytes equal block count times block size. The long getters exist from API 18; the
        // older path casts to long before multiplying, since 4,000,000 blocks × 4096 bytes is
        // 16,384,000,000, beyond the int range.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                stats.getBlockCountLong() * stats.getBlockSizeLong() :
                (long) stats.getBlockCount() * stats.getBlockSize());
    }

    private static long GetFreeSpace(StatFs stats)
    {
        // Counts only the blocks available to the app, which can be fewer than all free blocks.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                stats.getAvailableBlocksLong() * stats.getBlockSizeLong() :
                (long) stats.getAvailableBlocks() * stats.getBlockSize());
    }

    public static long GetTotalSpace(boolean isExternal)
    {
        return GetTotalSpace(GetStats(isExternal));
    }

    public static long GetFreeSpace(boolean isExternal)
    {
        return GetFreeSpace(GetStats(isExternal));
    }

    /**
     * Reads the string under key "referrer" in the "referrer" file, or "" if it was never written.
     */
    public static String GetStrReferrer() { return GetPreferences(mActivity, "referrer", "referrer"); }
    public static String GetInternalPath() { return mActivity.getFilesDir().getAbsolutePath(); }

    /**
     * Returns the first app-specific external directory on a mounted volume, in the order
     * getExternalFilesDirs lists them; the primary volume comes first.
     */
    public static String GetExternalPath()
    {
        File storages[] = ContextCompat.getExternalFilesDirs(mActivity, null);
        if (storages != null)
        {
            for (File storage : storages)
            {
                if (storage != null)
                {
                    String storageState = EnvironmentCompat.getStorageState(storage);
                    if (Environment.MEDIA_MOUNTED.equals(storageState)) return storage.getAbsolutePath();
                }
            }
        }
        return mActivity.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Skips the primary directory when primary storage is emulated, so it returns the first other
     * mounted app directory. It returns "" when none is found.
     */
    public static String GetSDCardPath()
    {
        File[] dirs = ContextCompat.getExternalFilesDirs(mActivity, null);
        File emulated = (Environment.isExternalStorageEmulated() ? mActivity.getExternalFilesDir(null) : null);

        if (dirs != null)
         {
            for (File path : dirs)
            {
                if (path == null) continue;
                if (emulated != null && path.equals(emulated)) continue;
                String storageState = EnvironmentCompat.getStorageState(path);
                if (Environment.MEDIA_MOUNTED.equals(storageState)) return path.getAbsolutePath();
            }
        }

        return "";
    }

    public static long GetSDCardFreeSpace()
    {
        String path = GetSDCardPath();
        // An empty path means no card was found, so 0 is returned without building a StatFs.
        if (path == null) return 0;
        else if (path.isEmpty()) return 0;
        return GetFreeSpace(new StatFs(path));
    }

    ///////////////////////////////////////////////////////////////////////
    // PERMISSION AREA
    ///////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    public static boolean IsForegroundApp(Context context, String packageName)
    {
        // Before Lollipop, compares the package of the top task with packageName. From Lollipop
        // on, it requires a process with that name that is foreground, has an unknown importance
        // reason, and has the top processState. Any exception yields false.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //버전 미만
            {
                List<ActivityManager.RunningTaskInfo> mRunningTask = mActivityManager.getRunningTasks(1);
                if (mRunningTask != null)
                {
                    ActivityManager.RunningTaskInfo ar = mRunningTask.get(0);
                    ComponentName mTopActivity = ar.topActivity;
                    if (mTopActivity != null)
                    {
                        if (mTopActivity.getPackageName().equals(packageName)) return true;
                    }
                }
            }
            else
            {
                // processState is not a public field, so it is read by reflection; the Field is
                // looked up once, before the loop.
                Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
                if (runningAppProcesses != null)
                {
                    for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses)
                    {
                        if (appProcess != null)
                        {
                            // Matches on process name, which equals the package name for the app's
                            // default process.
                            if (appProcess.processName != null && appProcess.processName.equals(packageName))
                            {
                                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                        appProcess.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
                                {
                                    int state = processStateField.getInt(appProcess);
                                    ///////////////////////////////////////////////////////////////////////////
                                    // ActivityManager.PROCESS_STATE_TOP = 2
                                    ///////////////////////////////////////////////////////////////////////////
                                    if (state == 2) return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) { }

        return false;
    }

    /**
     * True only when AppPermission.IsConfirmPermission passes for both flag values.
     */
    public static boolean IsConfirmPermission()
    {
        return (AppPermission.IsConfirmPermission(mActivity, true) &&
                AppPermission.IsConfirmPermission(mActivity, false)) ;
    }

    /**
     * Android 6.0 introduced runtime permissions; below that, nothing is started.
     */
    public static void RequestPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent intent = new Intent(mActivity, AppPermission.class);
            mActivity.startActivity(intent);
        }
    }
}
