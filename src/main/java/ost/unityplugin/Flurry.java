/*
 * Wraps the Flurry agent with an initialization step and with category events that carry one
 * action-to-label parameter; debug output is gated by a static flag set in Init.
 */
package ost.unityplugin;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry analytics wrapper.
 */
public class Flurry {
	private static boolean	IsDebug = false;

	private static void DebugLog(String _msg) {
		if (IsDebug) Log.i("NativeFlurry", _msg);
	}

	public static void Init(Activity activity, boolean _debug, String flurryCode) {
		IsDebug = _debug;

		// Starts the agent with the given key; the debug flag also enables the agent's own
		// logging, and a session continues only if the app returns within 10 ms.
		new FlurryAgent.Builder()
				.withLogEnabled(IsDebug)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10)
				.build(activity, flurryCode);

		FlurryAgent.setReportLocation(false);

		DebugLog("======================== OST Flurry Init key : " + flurryCode);
	}

	public static void SendEvent(String _category, String _action, String _label) {
		DebugLog("======================== OST Flurry SendEvent Start");

		// Events are dropped, not queued, while no session is active, for example before Init has
		// run.
		if (!FlurryAgent.isSessionActive()) {
			DebugLog("======================== OST Flurry Not Init");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put(_action, _label);

		FlurryAgent.logEvent(_category, params);

		DebugLog("======================== OST Flurry SendEvent _category "	+ _category);
		DebugLog("======================== OST Flurry SendEvent _action " + _action);
		DebugLog("======================== OST Flurry SendEvent _label " + _label);
	}
}
