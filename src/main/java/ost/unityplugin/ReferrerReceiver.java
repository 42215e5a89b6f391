/*
 * Stores the referrer extra of a received broadcast in preferences under "referrer"; an intent
 * without that extra leaves any stored value unchanged.
 */
package ost.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the store's install referrer where Util.GetStrReferrer reads it.
 */
public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String _referrer = intent.getStringExtra("referrer");
		if (_referrer != null)
			Util.SavePreferences(context, "referrer", "referrer", _referrer);
	}
}
