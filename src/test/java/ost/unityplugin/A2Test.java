package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welvarix.sys.ces.a_2;
import com.welvarix.sys.ces.b_2;

import org.junit.Test;

public class A2Test extends GameTest {
    @Test
    public void stringTransformXorsEachCharWithItsIndexAndUndoesItself() {
        // Each char is XORed with its index: a^0 = a, b^1 = c, c^2 = a. Applying it twice gives
        // the input back.
        assertEquals("aca", a_2.a1642768748894dc("abc"));
        assertEquals("game text", a_2.a1642768748894dc(a_2.a1642768748894dc("game text")));
    }

    @Test
    public void nativeHandOffReachesMetaThroughB2AndGivesNullWhenItThrows() {
        // The lookup finds the running application; the call reaches the native meta, which is
        // absent here.
        assertThrows(UnsatisfiedLinkError.class, () -> b_2.a().a(1, "arg"));
        // njss gives null where the direct call through b_2 throws.
        assertNull(a_2.njss(1, "arg"));
    }
}
