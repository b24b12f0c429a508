/*
 * Checks each player action on the one shared MIDlet that Phone starts. setUp ends the loop
 * thread, so a test moves the game only through Phone.step and reads or sets the canvas's private
 * fields by reflection. Screens are checked by counting pixels of the placeholder pictures'
 * colours. State carries over from test to test, so each test first sets the level, board and
 * fields it relies on.
 */
package SybeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import junit.framework.TestCase;

import org.microemu.MIDletBridge;

/**
 * One test for each thing the player does, through the MIDlet as the phone
 * runs it.
 */
public class PlayTest extends TestCase {
// Colours of the placeholder pictures
    static final int PADDLE_LEFT = 0x2040ff, PADDLE_CENTER = 0x4080ff,
            PADDLE_RIGHT = 0x60c0ff, ARMED = 0xff8000, BLOCK0 = 0x20c020,
            BLOCK9 = 0x006060, POWUP3 = 0x00a0a0, HELP = 0x3060a0, WHITE = 0xffffff;

    protected void setUp() throws Exception {
        // start does nothing after the first test, so every test after it gets the same MIDlet and
        // canvas, with the game in whatever state the last test left it.
        Phone.start();
        Phone.stopLoop();
    }

    static int paddle(int[] screen) {
        return Phone.count(screen, PADDLE_LEFT) +
                Phone.count(screen, PADDLE_CENTER) +
                Phone.count(screen, PADDLE_RIGHT);
    }

    /** Text on white, as the loading, intro and game over screens. */
    static void assertTextScreen(int[] screen) {
        assertTrue(Phone.count(screen, WHITE) > screen.length / 2);
        int white = Phone.count(screen, WHITE);
        // More than half white but not all of it, so some text must be drawn: an all-white screen
        // fails.
        assertTrue(white > screen.length / 2 && white < screen.length);
    }

    public void testStartLoadsPicturesAndShowsTitle() throws Exception {
        // firstScreen was painted before the pictures loaded, so this checks the loading screen.
        // By now the filler command has gone and the title commands are shown.
        assertTextScreen(Phone.firstScreen);
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(Phone.canvas, Phone.canvas.display.getCurrent());
        assertTrue(Phone.canvas.imagesLoaded);
        assertFalse(Phone.shows("fillerCommand"));
        assertTrue(Phone.shows("continueCommand"));
        assertTrue(Phone.shows("helpCommand"));
        assertTrue(Phone.shows("exitCommand"));

        Phone.canvas.startLevel(0);
        assertTextScreen(Phone.paint());
        assertTrue(Phone.shows("startCommand"));
        Phone.command("startCommand");
        int[] play = Phone.paint();
        assertTrue(paddle(play) > 0);
        // Level 0 shows 24 plain blocks, each drawn whole in BLOCK0, so the count is 24 times the
        // area of one block.
        assertEquals(24 * Phone.getInt("blockWidth") *
                     Phone.getInt("blockHeight"), Phone.count(play, BLOCK0));
    }

    public void testLevelIntroIgnoresKeysUntilStart() throws Exception {
        Phone.canvas.startLevel(3);
        Phone.setInt("paddleX", 40);
        assertTrue(Phone.canvas.levelIntro);
        assertTextScreen(Phone.paint());
        // In play, key code -4 moves the paddle right, but during the intro two ticks leave it at
        // 40.
        Phone.canvas.keyPressed(-4);
        Phone.step(2);
        assertEquals(40, Phone.getInt("paddleX"));
        Phone.canvas.keyReleased(-4);

        Phone.command("startCommand");
        assertFalse(Phone.canvas.levelIntro);
        assertFalse(Phone.shows("startCommand"));
        Phone.canvas.keyPressed(-4);
        Phone.step(2);
        Phone.canvas.keyReleased(-4);
        // After Start, 2 ticks of 4 one-pixel moves take it from 40 to 48.
        assertEquals(48, Phone.getInt("paddleX"));
    }

    public void testPaddleMovesWhileHeld() throws Exception {
        Phone.play(0);
        Phone.setInt("paddleX", 60);
        Phone.canvas.keyPressed(Canvas.KEY_NUM6);
        Phone.step(1);
        // One tick held is 4 moves: 60 becomes 64, and the tick after the release leaves it there.
        assertEquals(64, Phone.getInt("paddleX"));
        Phone.canvas.keyReleased(Canvas.KEY_NUM6);
        Phone.step(1);
        assertEquals(64, Phone.getInt("paddleX"));
        Phone.canvas.keyPressed(-3);
        Phone.step(3);
        Phone.canvas.keyReleased(-3);
        // Key code -3 held for 3 ticks moves it left by 12: 64 becomes 52.
        assertEquals(52, Phone.getInt("paddleX"));
    }

    public void testFireLetsGoOfBallAndArmedPaddleShoots() throws Exception {
        Phone.play(0);
        Actor b = Phone.ball(0);
        int x = b.x, y = b.y;
        // A stuck ball stays on the paddle while ticks pass; one tick with 5 held frees it, and it
        // moves up with at most 2 px of sideways drift.
        Phone.step(3);
        assertTrue(b.stuck);
        assertEquals(y, b.y);
        Phone.canvas.keyPressed(Canvas.KEY_NUM5);
        Phone.step(1);
        Phone.canvas.keyReleased(Canvas.KEY_NUM5);
        assertFalse(b.stuck);
        assertTrue(b.y != y);
        assertTrue(Math.abs(b.x - x) <= 2);

        // Power-up 9 arms the paddle. Two movePaddle calls fire one laser at the left gun; putting
        // lastLaserTime 501 ms back lets the next call fire from the right gun.
        Phone.call("applyPowerUp", new int[] {9});
        assertTrue(Phone.count(Phone.paint(), ARMED) > 0);
        x = Phone.getInt("paddleX");
        Phone.canvas.movePaddle();
        Phone.canvas.movePaddle();
        Laser[] lasers = (Laser[]) Phone.get(Phone.canvas, "lasers");
        assertEquals(1, Phone.getInt("laserCount"));
        assertEquals(x + Phone.getInt("gunOffsetLeft"), lasers[0].x);
        Phone.set(Phone.canvas, "lastLaserTime",
                  Long.valueOf(System.currentTimeMillis() - 501));
        Phone.canvas.movePaddle();
        assertEquals(2, Phone.getInt("laserCount"));
        assertEquals(x + Phone.getInt("gunOffsetRight"), lasers[1].x);
    }

    public void testBallBreaksBlockAndIsLostBelowPaddle() throws Exception {
        Phone.play(0);
        Phone.clear();
        // One plain block at column 3, row 3. The ball starts at x 74 going up and right, and the
        // paddle is moved away to x 120 so that the falling ball misses it.
        Phone.place(0, 0, 3, 3);
        Phone.setInt("paddleX", 120);
        Actor b = Phone.aim(74, 120, 0, 1);
        for (int i = 0; i < 100 && Phone.getInt("blockCount") > 0; i++) {
            Phone.step(1);
        }
        assertEquals(0, Phone.getInt("blockCount"));
        // clear set bricksLeft to 100, so one break gives 99 and a score of 2.
        assertEquals(2, Phone.getInt("score"));
        assertEquals(99, Phone.getInt("bricksLeft"));
        assertEquals(0, b.verticalDirection);

        // Loops until a fire ball is lost. Losing the only ball takes fireBalls from 3 to 2 and
        // puts a new ball stuck on the paddle.
        for (int i = 0; i < 100 && Phone.getInt("fireBalls") == 3; i++) {
            Phone.step(1);
        }
        assertEquals(2, Phone.getInt("fireBalls"));
        assertEquals(1, Phone.getInt("ballCount"));
        assertTrue(Phone.ball(0).stuck);
    }

    public void testTwoHitBlockChangesPictureThenBreaks() throws Exception {
        Phone.play(0);
        Phone.clear();
        Enemy e = Phone.place(0, 8, 3, 3);
        Phone.setInt("paddleX", 120);
        Phone.aim(74, 100, 0, 1);
        // Kind 8 only changes its picture on the first hit; the board then holds one whole block
        // in BLOCK9.
        for (int i = 0; i < 50 && e.frame == 0; i++) {
            Phone.step(1);
        }
        assertEquals(1, Phone.getInt("blockCount"));
        assertEquals(Phone.getInt("blockWidth") * Phone.getInt("blockHeight"),
                     Phone.count(Phone.paint(), BLOCK9));

        Phone.aim(74, 100, 0, 1);
        for (int i = 0; i < 50 && Phone.getInt("blockCount") > 0; i++) {
            Phone.step(1);
        }
        assertEquals(0, Phone.getInt("blockCount"));
        assertEquals(99, Phone.getInt("bricksLeft"));
        // Two hits on it give a score of 4, and only the break lowers bricksLeft.
        assertEquals(4, Phone.getInt("score"));
    }

    public void testBrokenBlockDropsPowerUpThatPaddleCatches() throws Exception {
        Phone.play(0);
        Phone.clear();
        Phone.place(0, 0, 4, 3);
        int[] chances = (int[]) Phone.get(Phone.canvas, "dropChances");
        int[] kinds = (int[]) Phone.get(Phone.canvas, "dropKinds");
        // play zeroed both drop tables. Writing the entries one past the current indexes, taken
        // mod 400, makes the next roll in hitBlock drop kind 3.
        chances[(Phone.getInt("dropChanceIndex") + 1) % 400] = 5;
        kinds[(Phone.getInt("dropKindIndex") + 1) % 400] = 3;
        Phone.call("hitBlock", new int[] {0, 100});
        assertEquals(1, Phone.getInt("dropCount"));
        assertTrue(Phone.count(Phone.paint(), POWUP3) > 0);

        Phone.setInt("paddleX", 70);
        for (int i = 0; i < 200 && Phone.getInt("dropCount") > 0; i++) {
            Phone.step(1);
        }
        // The paddle at x 70 catches the falling drop; kind 3 sets paddleMode 2 and the large
        // width.
        assertEquals(2, Phone.getInt("paddleMode"));
        assertEquals(Phone.getInt("largePaddleWidth"),
                     Phone.getInt("paddleWidth"));
    }

    public void testClearedBoardLoadsNextLevel() throws Exception {
        Phone.play(0);
        // With no bricks left, a single tick moves to level 1, shows its intro with Start and
        // loads its 18 bricks.
        Phone.setInt("bricksLeft", 0);
        Phone.step(1);
        assertEquals(1, Phone.getInt("level"));
        assertTrue(Phone.canvas.levelIntro);
        assertTrue(Phone.shows("startCommand"));
        assertEquals(18, Phone.getInt("bricksLeft"));
        assertEquals(30, Phone.getInt("score")); // 25 and 5 a ball
        assertTextScreen(Phone.paint());
    }

    public void testGameOverThenStartBeginsNewGame() throws Exception {
        Phone.play(2);
        // One fire ball left and a falling ball at x 150, y 175 with the paddle at x 0: two ticks
        // lose it and end the game.
        Phone.setInt("fireBalls", 1);
        Phone.setInt("paddleX", 0);
        Phone.aim(150, 175, 0, 0);
        Phone.step(2);
        assertEquals(0, Phone.getInt("fireBalls"));
        assertTrue(Phone.canvas.gameOver);
        assertTextScreen(Phone.paint());
        assertTrue(Phone.shows("startCommand"));

        // Start after game over begins a new game at level 0 with 3 fire balls and a score of 0.
        Phone.command("startCommand");
        assertFalse(Phone.canvas.gameOver);
        assertEquals(0, Phone.getInt("level"));
        assertEquals(3, Phone.getInt("fireBalls"));
        assertEquals(0, Phone.getInt("score"));
    }

    public void testBestLevelIsKeptAndContinueStartsThere() throws Exception {
        try {
            // Deleting the store makes the test start from nothing; deleteRecordStore throws when
            // no store exists, and that is ignored.
            RecordStore.deleteRecordStore("level");
        } catch (Exception e) {}
        Phone.canvas.startLevel(4);
        RecordStore r = RecordStore.openRecordStore("level", false);
        // startLevel keeps the level as text in record 1.
        assertEquals("4", new String(r.getRecord(1)));
        r.closeRecordStore();

        // Zeroing maxLevel makes Continue read the store: it starts at 4 even though level 1 was
        // being played.
        MissileCanvas.maxLevel = 0;
        Phone.play(1);
        Phone.command("continueCommand");
        assertEquals(4, Phone.getInt("level"));
        assertTrue(Phone.canvas.levelIntro);
    }

    public void testHelpPausesAndShowsHelpPicture() throws Exception {
        Phone.play(0);
        Actor b = Phone.aim(80, 120, 0, 1);
        Phone.command("helpCommand");
        assertTrue(Phone.canvas.paused);
        // While paused the help picture covers 128 by 128 pixels, and two ticks leave the ball at
        // y 120.
        assertEquals(128 * 128, Phone.count(Phone.paint(), HELP));
        Phone.step(2);
        assertEquals(120, b.y);

        Phone.command("helpCommand");
        assertFalse(Phone.canvas.paused);
        assertTrue(paddle(Phone.paint()) > 0);
        Phone.step(2);
        // After Help again the game runs: the ball, going up, has a smaller y.
        assertTrue(b.y < 120);
    }

    public void testHiddenCanvasStopsGameAndMovesClocksOn() throws Exception {
        Phone.play(0);
        Phone.clear();
        Enemy sliding = Phone.place(0, 10, 3, 3);
        Enemy switching = Phone.place(1, 11, 3, 5);
        switching.spawnTime = System.currentTimeMillis();
        long spawn = switching.spawnTime;
        // setUp stopped the loop, so it is started again on a new thread to check the hidden flag
        // inside run.
        Phone.set(Phone.midlet, "running", Boolean.TRUE);
        new Thread(Phone.midlet).start();
        Phone.canvas.hideNotify();
        Thread t = Phone.gameThread();
        // TIMED_WAITING means the loop is in its sleep; from then on, ten ticks' time passes with
        // the kind 10 block not moving while hidden.
        for (int i = 0; i < 1000 && t.getState() != Thread.State.TIMED_WAITING;
             i++) {
            Thread.sleep(10);
        }
        int x = sliding.x;
        Thread.sleep(10 * Phone.canvas.tickDelay);
        assertEquals(x, sliding.x);

        // Putting hideTime 5000 ms back makes showNotify count 5 s hidden; the kind 11 block's
        // clock must be moved on by at least that much.
        Phone.canvas.hideTime -= 5000;
        Phone.canvas.showNotify();
        for (int i = 0; i < 1000 && sliding.x == x; i++) {
            Thread.sleep(10);
        }
        assertTrue(sliding.x != x);
        assertTrue(switching.spawnTime - spawn >= 5000);
    }
}
