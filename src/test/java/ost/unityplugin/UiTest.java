/*
 * Checks the plug-in's UI calls: a single spinner dialog however many times it is started, from
 * the main thread or from another one, a short toast, and alert dialogs whose buttons report 1 to
 * 3 to the game and whose cancel reports 0.
 */
package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class UiTest extends GameTest {
    private static AlertDialog shownAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void spinnerShowsOnceUntilStopped() {
        Util.StartActivityIndicator();
        Util.StartActivityIndicator();
        // A later start with a message does not replace the circle spinner that is already
        // showing.
        Util.StartActivityIndicator("again");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof CircleIndicator);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The spinner is not cancelable, so pressing back or tapping outside it cannot dismiss it.
        assertFalse(shadowOf(spinner).isCancelable());

        Util.StopActivityIndicator();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void spinnerCalledFromTheGameThreadShowsOnceAndStops() throws InterruptedException {
        Thread game = new Thread(() -> {
            Util.StartActivityIndicator();
            Util.StartActivityIndicator("again");
            Util.StopActivityIndicator();
        });
        game.start();
        game.join();
        // Calls from another thread take effect only when the main looper idles here; start, start
        // and stop then leave one dialog, and it is hidden.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spinnerWithAMessage() {
        Util.StartActivityIndicator("Loading");
        Dialog spinner = ShadowDialog.getLatestDialog();
        Util.StopActivityIndicator();

        // A message makes a MsgIndicator rather than a CircleIndicator.
        assertTrue(spinner instanceof MsgIndicator);
        assertEquals("Loading", shadowOf((MsgIndicator) spinner).getMessage().toString());
        assertFalse(spinner.isShowing());
    }

    @Test
    public void toastIsShort() {
        Util.ShowToast("hello");
        // The toast is shown through the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void dialogClicksReport1To3AndCancelReports0() {
        // Positive, neutral and negative report 1, 2 and 3 in that order; each round hides the
        // dialog before the next ShowDialog.
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
        for (int button : buttons) {
            Util.ShowDialog("T", "M", "A", "B", "C");
            shownAlert().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Util.HideDialog();
        }
        Util.ShowDialog("T", "M", "A", "B", "C");
        // Cancelling without a button reports 0.
        shownAlert().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Util.HideDialog();

        assertEquals(List.of("Game.OnClick(1)", "Game.OnClick(2)", "Game.OnClick(3)", "Game.OnClick(0)"), received());
    }

    @Test
    public void dialogLeavesOutTheButtonOfAnEmptyLabel() {
        Util.ShowDialog("T", "M", "Yes", "", "No");
        AlertDialog alert = shownAlert();
        // An empty neutral label leaves that button GONE while the others stay visible.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Util.HideDialog();

        // Only the negative click reached the game, as 3, the same code it has with three buttons.
        assertEquals(List.of("Game.OnClick(3)"), received());
        assertFalse(alert.isShowing());
    }
}
