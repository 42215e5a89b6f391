/*
 * Handles two kinds of broadcast. On boot, it reschedules the alarms stored through Util. Any
 * other intent is treated as a fired alarm whose extras describe it. A fired repeating alarm
 * schedules its next run INTERVAL seconds after its own target time, and a notification is posted
 * only while the app is not in the foreground.
 */
package ost.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String _action = intent.getAction();
		if (_action != null && _action.equals("android.intent.action.BOOT_COMPLETED")) {
			AlarmData[] _datas = Util.GetScheduleLocalDataAll(context);
			if (_datas == null)
				return;

			long _cur_mils = System.currentTimeMillis();
			int _i = 0;
			while(_i < _datas.length) {
				AlarmData _data = _datas[_i];
				if (_data != null && _data.ID > 0 && _data.TARGET_TIME_MILLS > 0) {
					if (_cur_mils < _data.TARGET_TIME_MILLS)
						Util.ScheduleLocalNotification(context, _data.ID, _data.ICON, _data.TITLE, _data.MSG, _data.TARGET_TIME_MILLS, _data.INTERVAL, _data.REPEAT);

					else if (_data.REPEAT) {
						// A past one-shot alarm is dropped, and a past repeating one moves forward
						// by exactly one interval: target 10:00 with INTERVAL 3600 gives 11:00,
						// even if 11:00 has also passed.
						Calendar _calendar = Calendar.getInstance();
						_calendar.setTimeInMillis(_data.TARGET_TIME_MILLS);
						_calendar.add(Calendar.SECOND, _data.INTERVAL);
						Util.ScheduleLocalNotification(context, _data.ID, _data.ICON, _data.TITLE, _data.MSG, _calendar.getTimeInMillis(), _data.INTERVAL, _data.REPEAT);
					}
				}
				_i++;
			}
			return;
		}

		// A non-boot intent must carry an extras bundle; an ID of 0, which is also what getInt
		// returns for a missing key, ends handling.
		int _id = intent.getExtras().getInt("ID");		if (_id <= 0)	return;
		String _icon		= intent.getExtras().getString("ICON");
		String _title		= intent.getExtras().getString("TITLE");
		String _msg			= intent.getExtras().getString("MSG");
		int _interval		= intent.getExtras().getInt("INTERVAL");
		boolean _repeat		= intent.getExtras().getBoolean("REPEAT");
		long _target_mils	= intent.getExtras().getLong("TARGET_TIME_MILLS");

		if (_target_mils > 0) {
			if (_repeat) {
				Calendar _calendar = Calendar.getInstance();
				_calendar.setTimeInMillis(_target_mils);
				_calendar.add(Calendar.SECOND, _interval);
				Util.ScheduleLocalNotification(context, _id, _icon, _title, _msg, _calendar.getTimeInMillis(), _interval, _repeat);
			}
			// The notification is shown only while the app is not in the foreground. Like
			// Util.SetNotification(int, ...), it takes the caller's id plus DEFAULT_NOTICE_REQUEST,
			// so alarm 1005 (caller id 5) posts notification 2005.
			if (!Util.IsForegroundApp(context, context.getPackageName())) {
				_id -= Util.DEFAULT_ALARM_REQUEST;
				Util.SetNotification(context, _id + Util.DEFAULT_NOTICE_REQUEST, _icon, _title, _msg);
			}
		}
	}
}
