/*
 * Checks that Flurry events sent before Init are not logged and start no session, and that after
 * Init a session is active and events are logged.
 */
package ost.unityplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FlurryTest extends GameTest {
    /**
     * Finds an event by the line that the plug-in logs under the tag NativeFlurry for each sent
     * event, which ends in its category.
     */
    private static boolean eventLogged(String category) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeFlurry"))
            if (item.msg.endsWith("SendEvent _category " + category))
                return true;
        return false;
    }

    @Test
    public void eventsBeforeInitAreDroppedAndAfterItLogged() {
        Flurry.SendEvent("early", "action", "label");
        assertFalse(FlurryAgent.isSessionActive());

        Flurry.Init(activity, true, "TESTFLURRYKEY0000000");
        Flurry.SendEvent("late", "action", "label");

        assertTrue(FlurryAgent.isSessionActive());
        assertFalse(eventLogged("early"));
        assertTrue(eventLogged("late"));
    }
}
