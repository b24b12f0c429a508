package SybeNor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs Missile in MicroEmulator with no window, in this JVM,
 * and acts on it as the phone and the player do.
 */
final class Phone {
    /**
     * Static, so one MIDlet is shared by every test in the JVM, and its state carries over between
     * tests.
     */
    static MissileMidlet midlet;
    static MissileCanvas canvas;
    static int[] firstScreen; // painted before the pictures were loaded
    private static Image screen;

    /** Starts the MIDlet once and waits until its pictures are loaded. */
    static void start() throws Exception {
        // Later calls return at once; each test sets up whatever state it needs.
        if (midlet != null) {
            return;
        }
        // The system class loader makes the MIDlet's classes the ones this test uses, so the casts
        // below hold.
        Headless.main(new String[] {"--usesystemclassloader",
                                    "SybeNor.MissileMidlet"});
        midlet = (MissileMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = (MissileCanvas) get(midlet, "canvas");
        screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Painted at once, before the pictures are loaded, so this is the loading screen.
        firstScreen = paint();
        // After 30 s it returns anyway, and later checks on imagesLoaded fail.
        long end = System.currentTimeMillis() + 30000;
        while (!canvas.imagesLoaded && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** The thread that runs the game loop, or null. */
    static Thread gameThread() {
        // Ten extra slots cover threads started after activeCount; enumerate silently drops any
        // that do not fit.
        Thread[] all = new Thread[Thread.activeCount() + 10];
        int n = Thread.enumerate(all);
        for (int i = 0; i < n; i++) {
            StackTraceElement[] stack = all[i].getStackTrace();
            for (int j = 0; j < stack.length; j++) {
                // The loop thread is found by the run frame on its stack, so it is found only
                // while it is still inside run.
                if (stack[j].getClassName().equals("SybeNor.MissileMidlet") &&
                    stack[j].getMethodName().equals("run")) {
                    return all[i];
                }
            }
        }
        return null;
    }

    /** Ends the game loop, so that a test steps the game itself. */
    static void stopLoop() throws Exception {
        // With running false the loop finishes its current tick and sleep, and the join waits up
        // to 30 s for that.
        Thread t = gameThread();
        set(midlet, "running", Boolean.FALSE);
        if (t != null) {
            t.join(30000);
        }
    }

    /** Starts a game at the level and lets it begin, as Start does. */
    static void play(int level) throws Exception {
        canvas.startLevel(level);
        // Goes through commandAction, so levelIntro is cleared just as the player's Start clears
        // it.
        command("startCommand");
        // A paused state left over from an earlier test would stop step from moving anything.
        canvas.paused = false;
// Take chance out: no jitter, no drops
        Arrays.fill((int[]) get(canvas, "randomTable"), 0);
        Arrays.fill((int[]) get(canvas, "dropChances"), 0);
    }

    /** Ticks of the game loop, as the MIDlet runs them. */
    static void step(int ticks) {
        for (int t = 0; t < ticks; t++) {
            // Four paddle moves per tick, as MissileMidlet.run does, but with no sleep between
            // ticks.
            for (int i = 0; i < 4; i++) {
                canvas.movePaddle();
            }
            canvas.updateGame();
        }
    }

    /** Empties the board; play goes on while bricksLeft stays above 0. */
    static void clear() throws Exception {
        // bricksLeft 100 keeps the empty board from ending the level, and a break shows as 99.
        setInt("blockCount", 0);
        setInt("bricksLeft", 100);
    }

    /** Puts a block of the kind at the column and row, as levels do,
        its clock started. */
    static Enemy place(int index, int kind, int column, int row)
            throws Exception {
        call("placeBlock", new int[] {index, kind, column, row});
        // blockCount grows only past its end; an index already in use is replaced.
        if (getInt("blockCount") <= index) {
            setInt("blockCount", index + 1);
        }
        // The clock of a timed kind starts at placement, not at level start.
        block(index).spawnTime = System.currentTimeMillis();
        return block(index);
    }

    static Enemy block(int index) throws Exception {
        return ((Enemy[]) get(canvas, "blocks"))[index];
    }

    static Actor ball(int index) throws Exception {
        return ((Actor[]) get(canvas, "balls"))[index];
    }

    /** Frees the first ball and sends it, plain and steep, from x, y. */
    static Actor aim(int x, int y, int direction, int verticalDirection)
            throws Exception {
        // Only the first ball stays in play, since ballCount drops to 1.
        Actor b = ball(0);
        setInt("ballCount", 1);
        b.stuck = false;
        b.kind = 0;
        b.x = x;
        b.y = y;
        // The fixed-point copies must match x and y, or the next step moves the ball from its old
        // place.
        b.fixedX = x << 8;
        b.fixedY = y << 8;
        b.direction = direction;
        b.verticalDirection = verticalDirection;
        // A slopeY of 30 keeps the path steep, so the ball stays within one column.
        b.slopeY = 30;
        return b;
    }

    static void command(String name) throws Exception {
        midlet.commandAction((Command) get(midlet, name), canvas);
    }

    /** Whether the command is on the canvas. */
    static boolean shows(String name) throws Exception {
        // Reached through reflection, since MIDP gives no public way to list a screen's commands.
        Method m = Displayable.class.getDeclaredMethod("getCommands",
                new Class[0]);
        m.setAccessible(true);
        return ((Vector) m.invoke(canvas, new Object[0])).contains(
                get(midlet, name));
    }

    static int[] paint() {
        int w = screen.getWidth();
        int h = screen.getHeight();
        // One ARGB int per pixel, row by row, from an off-screen image the size of the canvas.
        int[] pixels = new int[w * h];
        canvas.paint(screen.getGraphics());
        screen.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** How many pixels of the screen have the colour. */
    static int count(int[] pixels, int rgb) {
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so colours compare as 0xRRGGBB.
            if ((pixels[i] & 0xffffff) == rgb) {
                n++;
            }
        }
        return n;
    }

    /** Calls a method of the canvas that takes ints. */
    static void call(String name, int[] args) throws Exception {
        Class[] types = new Class[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integer.TYPE matches int parameters; Integer.class would not find the method.
            types[i] = Integer.TYPE;
            values[i] = Integer.valueOf(args[i]);
        }
        Method m = MissileCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(canvas, values);
    }

    static int getInt(String name) throws Exception {
        return ((Integer) get(canvas, name)).intValue();
    }

    static void setInt(String name, int value) throws Exception {
        set(canvas, name, Integer.valueOf(value));
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
