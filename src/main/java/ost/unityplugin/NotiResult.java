package ost.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tapped notification: it brings up the game with the notification's ID extra, then
 * finishes.
 */
public class NotiResult extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent _intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (_intent != null) {
			// A notification intent without the ID extra passes 0 on.
			_intent.putExtra("ID", getIntent().getIntExtra("ID", 0));
			startActivity(_intent);
		}
		// Finishes even when the package has no launch intent and nothing was started.
		finish();
	}
}
