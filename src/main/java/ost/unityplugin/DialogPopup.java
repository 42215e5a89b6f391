/*
 * Shows a transparent, non-cancellable host dialog and then an AlertDialog whose buttons report to
 * Unity as OnClick messages: 1 for positive, 2 for neutral, 3 for negative and 0 for cancel. Both
 * windows appear during construction and stay until Destroy dismisses them. A focus loss is
 * forwarded to the Unity activity as focus gained, as in the other plugin dialogs.
 */
package ost.unityplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class DialogPopup extends Dialog {
    /**
     * Set at the end of the constructor and cleared by Destroy, so Destroy must be called only
     * once.
     */
    private AlertDialog mAlertDialog = null;

    public DialogPopup(Context context, String title, String msg, String positive, String neutral, String nega) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);                 //Remove the dimming behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     //Transparent background.
        setCancelable(false);
        show();

        AlertDialog.Builder _abld = new AlertDialog.Builder(context);
        _abld.setTitle(title);
        _abld.setMessage(msg);
        // An empty label omits its button, so ("OK", "", "") shows only a positive button. No
        // label may be null, because isEmpty is called on each.
        if (!positive.isEmpty() && !neutral.isEmpty() && !nega.isEmpty()) {
            _abld.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Util.UnitySendMsg("OnClick", "1");
                }
            });
            _abld.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Util.UnitySendMsg("OnClick", "2");
                }
            });
            _abld.setNegativeButton(nega, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Util.UnitySendMsg("OnClick", "3");
                }
            });
        }
        else {
            if (!positive.isEmpty()) {
                _abld.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Util.UnitySendMsg("OnClick", "1");
                    }
                });
            }
            if (!neutral.isEmpty()) {
                _abld.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Util.UnitySendMsg("OnClick", "2");
                    }
                });
            }
            if (!nega.isEmpty()) {
                _abld.setNegativeButton(nega, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Util.UnitySendMsg("OnClick", "3");
                    }
                });
            }
        }
        // Fires when the alert itself is cancelled, for example by the back key, because only
        // outside touches are disabled on it.
        _abld.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Util.UnitySendMsg("OnClick", "0");
            }
        });

        // Shown after the host dialog so it sits on top; the outside-touch setting is applied to
        // the dialog returned by show.
        mAlertDialog = _abld.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void Destroy() {
        mAlertDialog.dismiss(); mAlertDialog = null;
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus)
            UnityPlayer.currentActivity.onWindowFocusChanged(true);
    }
}
