/*
 * Shows a non-cancellable spinner dialog with a message on a transparent, untitled window right
 * away in its constructor, and the caller keeps it and dismisses it. A focus loss is forwarded to
 * the Unity activity as focus gained.
 */
package ost.unityplugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class MsgIndicator extends ProgressDialog {

	public MsgIndicator(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove the dimming behind the dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Transparent background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(msg);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus)
			UnityPlayer.currentActivity.onWindowFocusChanged(true);
	}
}
