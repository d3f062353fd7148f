package MyGame;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * EXIT ends the MIDlet for the rest of the JVM, so it has a JVM of its own.
 */
public class ExitTest extends HostTest {

    @Test
    public void exitEndsTheMidlet() {
        // EXIT is the row four DOWN presses below PLAY.
        choose(4);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
