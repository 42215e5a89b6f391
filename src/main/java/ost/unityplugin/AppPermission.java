/*
 * Runs an Activity that walks the app's declared permissions until none are denied, then closes
 * itself and reports true or false to Unity under onRequestPermissionsResult. Overlay and
 * write-settings permissions are sent to their system settings screens one at a time, and the rest
 * go through a single runtime request. Static flags record which settings screens have already
 * returned, so those screens are not opened again while the process lives.
 */
package ost.unityplugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AppPermission extends Activity {
	private static final String		TAG							= "AppPermission";
	private static final int		OVERLAY_PERMISSION_REQ_CODE	= 100;
	private static final int		WRITE_SETTINGS_REQ_CODE		= 200;
	private static final int		MY_PERMISSION_REQUEST_CODE	= 300;
	/**
	 * These are static, so they outlive this activity; onActivityResult sets them and nothing here
	 * clears them.
	 */
	private static boolean			IsCheckSystemAlertWindow	= false;
	private static boolean			IsCheckWriteSettings		= false;
	public static final String		SYSTEM_ALERT_WINDOW			= "android.permission.SYSTEM_ALERT_WINDOW";
	public static final String		WRITE_SETTINGS				= "android.permission.WRITE_SETTINGS";

	private boolean					bDestroy					= false;	// Keeps the activity from being finished twice

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from a settings screen re-checks whatever is
		// still denied; once a result has closed the activity, nothing more is checked or sent.
		if (!bDestroy)
			CheckPermission();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void CloseActivity() {
		if (!bDestroy) {
			bDestroy = true;
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void CheckPermission() {
		// The first denied special permission whose screen has not been visited opens that screen
		// and stops, and onResume runs this again on return. Special permissions that were already
		// visited fall through to the ordinary check even if they are still denied.
		if (!IsConfirmPermission(this, true)) {
			String[] _denined_pers	= GetDeniedPermissions(this, true);
			if (_denined_pers != null && _denined_pers.length > 0) {
				for (int _i = 0; _i < _denined_pers.length; _i++) {
					if (_denined_pers[_i].equals(SYSTEM_ALERT_WINDOW)) {
						if (!IsCheckSystemAlertWindow) {
							Intent _intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
							startActivityForResult(_intent, OVERLAY_PERMISSION_REQ_CODE);
							return;
						}
					}
					else if (_denined_pers[_i].equals(WRITE_SETTINGS)) {
						if (!IsCheckWriteSettings) {
							Intent _intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
							startActivityForResult(_intent, WRITE_SETTINGS_REQ_CODE);
							return;
						}
					}
				}
			}
		}

		// Every denied ordinary permission is requested in one call, and the answer arrives in
		// onRequestPermissionsResult.
		if (!IsConfirmPermission(this, false)) {
			String[] _denined_pers	= GetDeniedPermissions(this, false);
			if (_denined_pers != null && _denined_pers.length > 0) {
				requestPermissions(_denined_pers, MY_PERMISSION_REQUEST_CODE);
				return;
			}
		}

		// This point is reached when no ordinary permission is denied, including below API 23, so
		// Unity hears true even if a visited special permission is still denied.
		CloseActivity();
		Util.UnitySendMsg("onRequestPermissionsResult", "true");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so returning from a screen marks it as visited whether or not
		// access was granted.
		if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
			IsCheckSystemAlertWindow = true;
		}
		else if (requestCode == WRITE_SETTINGS_REQ_CODE) {
			IsCheckWriteSettings = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only for a non-empty array of grants; an empty array, which Android delivers
	 * when the request is interrupted, counts as a denial.
	 */
	public boolean VerifyPermissions(int[] grantResults) {
		if (grantResults.length < 1)
			return false;
		else {
			for (int _i = 0; _i <grantResults.length; _i++) {
				if (grantResults[_i] != PackageManager.PERMISSION_GRANTED)
					return false;
			}
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == MY_PERMISSION_REQUEST_CODE) {
			if (VerifyPermissions(grantResults)) {
				CloseActivity();
				Util.UnitySendMsg("onRequestPermissionsResult", "true");
			}
			else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				CloseActivity();
				Util.UnitySendMsg("onRequestPermissionsResult", "false");
			}
		}
	}

	/**
	 * Returns the permissions declared in the manifest, or null if the package lookup fails;
	 * requestedPermissions is itself null when none are declared.
	 */
	public static String[] GetPermissions(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		}
		catch (PackageManager.NameNotFoundException exception) {}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static String[] GetDeniedPermissions(Activity activity, boolean _special) {
		String[] _check_pers = GetPermissions(activity);
		if (_check_pers != null && _check_pers.length > 0) {
			List<String> _denined_pers = new ArrayList<>();
			for (int _i = 0; _i < _check_pers.length; _i++) {
				if (_special) {
					if (_check_pers[_i].equals(SYSTEM_ALERT_WINDOW)) {
						if (!Settings.canDrawOverlays(activity))
							_denined_pers.add(_check_pers[_i]);
					}
					else if (_check_pers[_i].equals(WRITE_SETTINGS)) {
						if (!Settings.System.canWrite(activity))
							_denined_pers.add(_check_pers[_i]);
					}
				}
				else {
					if (_check_pers[_i].equals(SYSTEM_ALERT_WINDOW) || _check_pers[_i].equals(WRITE_SETTINGS))
						continue;

					if (ContextCompat.checkSelfPermission(activity, _check_pers[_i]) != PackageManager.PERMISSION_GRANTED)
						_denined_pers.add(_check_pers[_i]);
				}
			}
			if (!_denined_pers.isEmpty())
				return _denined_pers.toArray(new String[_denined_pers.size()]);
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean IsConfirmPermission(Activity activity, boolean _special) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		String[] _denined_pers = GetDeniedPermissions(activity, _special);
		if (_denined_pers != null && _denined_pers.length >= 1) {
			if (_special) {
				for (int _i = 0; _i < _denined_pers.length; _i++) {
					if (_denined_pers[_i].equals(SYSTEM_ALERT_WINDOW)) {
						if (!Settings.canDrawOverlays(activity))
							return false;
					}
					else if (_denined_pers[_i].equals(WRITE_SETTINGS)) {
						if (!Settings.System.canWrite(activity))
							return false;
					}
				}
				return true;
			}
			else {
				// A denied permission is not confirmed, whether or not a rationale should be shown
				// for it (it should once the user has denied it before).
				return false;
			}
		}
		return true;
	}

	/**
	 * Both groups must be clear; the special check runs first and short-circuits.
	 */
	public static boolean IsConfirmPermission(Activity activity) {
		return IsConfirmPermission(activity, true) && IsConfirmPermission(activity, false);
	}
}
