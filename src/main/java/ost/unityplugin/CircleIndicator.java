/*
 * Shows a non-cancellable large spinner on a transparent, undimmed, untitled window as soon as it
 * is constructed, and the caller must dismiss it. When the dialog loses focus, it forwards a
 * focus-gained event to Unity's current activity.
 */
package ost.unityplugin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

public class CircleIndicator extends Dialog {
    public CircleIndicator(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);                 //Remove the dimming behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     //Transparent background.
        addContentView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus, for example to another dialog, is reported to Unity's activity as gaining
        // it; UnityPlayer.currentActivity must be set by then.
        if (!hasFocus)
            UnityPlayer.currentActivity.onWindowFocusChanged(true);
    }
}
