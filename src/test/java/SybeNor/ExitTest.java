package SybeNor;

import junit.framework.TestCase;

import org.microemu.MIDletBridge;

/**
 * Exit ends the MIDlet; alone in its JVM, since the phone then goes back to
 * its launcher.
 */
public class ExitTest extends TestCase {
    public void testExitEndsMidletAndGameLoop() throws Exception {
        Phone.start();
        Thread loop = Phone.gameThread();
        assertNotNull(loop);
        Phone.command("exitCommand");
        // The loop ends only after its current sleep, so the join waits up to 30 s.
        loop.join(30000);
        assertFalse(loop.isAlive());
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
