package ost.unityplugin;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Unity does and joins the plug-in to it, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected UnityPlayerActivity activity;

    @Before
    public void startGame() {
        // Setting up runs onCreate, so UnityPlayer.currentActivity is set before Init reads it.
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // "Game" is the object that receives every message in these tests.
        Util.Init(activity, "Game");
    }

    /** The messages that the game has received, as "object.method(param)". */
    protected static List<String> received() {
        List<String> messages = new ArrayList<>();
        // The UnityPlayer stub logs each message to the game under the tag "Unity".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }
}
