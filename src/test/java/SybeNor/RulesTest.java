/*
 * Checks the rules of play one at a time on a board that setUp empties at level 0, with chance
 * removed by Phone.play. Each test places its own blocks with Phone.place, sends the ball with
 * Phone.aim or the helpers here, steps ticks, then reads the canvas's fields. column turns a block
 * column into an x that hits it, hitFromBelow fires the ball up into that column, and drop puts a
 * ball where it will be lost.
 */
package SybeNor;

import javax.microedition.rms.RecordStore;

import junit.framework.TestCase;

/**
 * The rules play rests on: paddle, ball, blocks, power-ups, lives,
 * levels, the best level and the clocks.
 */
public class RulesTest extends TestCase {
    protected void setUp() throws Exception {
        Phone.start();
        Phone.stopLoop();
        Phone.play(0);
        Phone.clear();
    }

    /** The x that sends a ball into a block of the column. */
    static int column(int column) {
        // Column 3 gives 8 + 60 + 6 = 74, the x PlayTest uses for column 3.
        return 8 + 20 * column + 6;
    }

    /** Sends the ball up into the column from below, until it turns. */
    static Actor hitFromBelow(int column) throws Exception {
        Actor b = Phone.aim(column(column), 100, 0, 1);
        // Stops when the ball turns down, passes y 20 or uses up 60 ticks, whichever comes first.
        for (int i = 0; i < 60 && b.verticalDirection == 1 && b.y > 20; i++) {
            Phone.step(1);
        }
        return b;
    }

    /** Puts the ball below the paddle, falling, at the screen's right. */
    static void drop(Actor b) {
        b.verticalDirection = 0;
        b.x = 150;
        b.y = 175;
        // fixedX and fixedY hold the same place in 8-bit fixed point, so they are set together
        // with x and y.
        b.fixedX = b.x << 8;
        b.fixedY = b.y << 8;
    }

    static void powerUp(int kind) throws Exception {
        Phone.call("applyPowerUp", new int[] {kind});
    }

    public void testPaddleStaysWithinItsBoundsAndCarriesStuckBall()
            throws Exception {
        int width = Phone.getInt("paddleWidth");
        Phone.canvas.keyPressed(-3);
        // 100 ticks of 4 px move far enough to reach either end. The paddle may hang past the edge
        // by half its width less one ball width.
        Phone.step(100);
        Phone.canvas.keyReleased(-3);
        assertEquals(-width / 2 + Phone.getInt("ballWidth"),
                     Phone.getInt("paddleX"));
        Phone.canvas.keyPressed(-4);
        Phone.step(100);
        Phone.canvas.keyReleased(-4);
        int x = Phone.getInt("paddleX");
        assertEquals(Phone.canvas.getWidth() - width / 2 -
                     Phone.getInt("ballWidth"), x);
        Actor b = Phone.ball(0);
        // A stuck ball is kept centred on the paddle: paddle x plus half the paddle width, less
        // half the ball width.
        assertEquals(x + width / 2 - b.width / 2, b.x);
    }

    public void testBallBouncesOffSidesBarAndPaddleZones() throws Exception {
        Actor b = Phone.aim(Phone.canvas.getWidth() - 8, 100, 0, 1);
        // A slopeY of 1 is almost flat, so within two ticks the ball reaches the right side and
        // turns left.
        b.slopeY = 1;
        Phone.step(2);
        assertEquals(1, b.direction);
        // aim reuses ball 0, so b still refers to the ball being checked.
        Phone.aim(3, 100, 1, 1).slopeY = 1;
        Phone.step(2);
        assertEquals(0, b.direction);
        Phone.aim(80, Phone.getInt("hudHeight") + 2, 0, 1);
        Phone.step(2);
        assertEquals(0, b.verticalDirection);

// Middle zone: steep; near the ends: shallow and outwards
        Phone.setInt("paddleX", 60);
        // The paddle runs from x 60: x 85 hits its middle, x 62 its left end and x 105 its right
        // end.
        int[] xs = {85, 62, 105};
        int[] directions = {0, 1, 0};
        for (int i = 0; i < 3; i++) {
            Phone.aim(xs[i], 160, 0, 0);
            for (int j = 0; j < 10 && b.verticalDirection == 0; j++) {
                Phone.step(1);
            }
            assertEquals(1, b.verticalDirection);
            assertEquals(directions[i], b.direction);
            if (i == 0) {
                assertEquals(25, b.slopeY);
            } else {
                // An end hit gives a flat slope from 1 to 10 and sends the ball out on that end's
                // side, even though all three start going right.
                assertTrue(b.slopeY >= 1 && b.slopeY < 11);
            }
        }
    }

    public void testKindFiveBreaksOnlyFromBelow() throws Exception {
        Enemy e = Phone.place(0, 5, 3, 3);
        // A ball falling from y 40 onto kind 5 bounces up, leaves the block at frame 0 and scores
        // nothing.
        Actor b = Phone.aim(column(3), 40, 0, 0);
        for (int i = 0; i < 30 && b.verticalDirection == 0; i++) {
            Phone.step(1);
        }
        assertEquals(1, b.verticalDirection);
        assertEquals(0, e.frame);
        assertEquals(0, Phone.getInt("score"));
        hitFromBelow(3);
        // From below, the same block takes the hit: frame 1 and a score of 2.
        assertEquals(1, e.frame);
        assertEquals(2, Phone.getInt("score"));
    }

    public void testKindSevenExplodesNeighboursInChain() throws Exception {
        int[] kinds = {0, 7, 7, 0, 0};
        for (int c = 0; c < 5; c++) {
            Phone.place(c, kinds[c], c, 3);
        }
        // Row 3 holds kinds 0, 7, 7, 0, 0 in columns 0 to 4, and one more plain block sits under
        // column 2.
        Phone.place(5, 0, 2, 4);
        Enemy far = Phone.block(4);
        hitFromBelow(1);
        assertEquals(1, Phone.getInt("blockCount"));
        assertSame(far, Phone.block(0));
        // Hitting the kind 7 in column 1 breaks five blocks, which takes bricksLeft from 100 to
        // 95. Only the block in column 4 is left, and it is now at index 0, so the blocks array is
        // packed after removal.
        assertEquals(95, Phone.getInt("bricksLeft"));
        assertTrue(Phone.getInt("explosionCount") > 0);
        assertTrue(Phone.count(Phone.paint(), 0xffc000) > 0);
    }

    public void testFireOnlyBlocksBreakForFireBallAlone() throws Exception {
        int[] kinds = {4, 10, 16};
        for (int k = 0; k < 3; k++) {
            Phone.clear();
            Enemy e = Phone.place(0, kinds[k], 3, 3);
            Actor b = hitFromBelow(3);
            // A plain ball bounces off kinds 4, 10 and 16 and leaves them on the board.
            assertEquals("kind " + kinds[k], 0, b.verticalDirection);
            assertEquals(1, Phone.getInt("blockCount"));
            // The ball is aimed from the block's own x because kind 10 slides.
            b = Phone.aim(e.x + 2, 100, 0, 1);
            b.kind = 1;
            for (int i = 0; i < 30 && Phone.getInt("blockCount") > 0; i++) {
                Phone.step(1);
            }
            assertEquals("kind " + kinds[k], 0, Phone.getInt("blockCount"));
            // The fire ball breaks the block and keeps going up, and bricksLeft stays at 100, as
            // it does not count these kinds.
            assertEquals(1, b.verticalDirection);
            assertEquals(100, Phone.getInt("bricksLeft"));
        }
    }

    public void testKindTenSlidesWithinOneBlockWidth() throws Exception {
        Enemy e = Phone.place(0, 10, 3, 3);
        int min = e.x, max = e.x;
        for (int i = 0; i < 100; i++) {
            Phone.step(1);
            min = Math.min(min, e.x);
            max = Math.max(max, e.x);
        }
        int width = Phone.getInt("blockWidth");
        // Over 100 ticks a kind 10 block reaches one block width plus 1 px each side of where it
        // was placed.
        assertEquals(e.baseX - width - 1, min);
        assertEquals(e.baseX + width + 1, max);
    }

    public void testKindsElevenAndSixteenSwitchEverySevenSeconds()
            throws Exception {
        Enemy eleven = Phone.place(0, 11, 3, 3);
        Enemy sixteen = Phone.place(1, 16, 5, 3);
        // Putting the clocks 7001 ms back makes both blocks switch to frame 1 on the next tick,
        // and neither of the two colours is then painted.
        eleven.spawnTime = sixteen.spawnTime =
                System.currentTimeMillis() - 7001;
        Phone.step(1);
        assertEquals(1, eleven.frame);
        assertEquals(1, sixteen.frame);
        int[] screen = Phone.paint();
        assertEquals(0, Phone.count(screen, 0xa0ffa0));
        assertEquals(0, Phone.count(screen, 0x808080));
        Actor b = hitFromBelow(3);
        // In frame 1 the kind 11 block lets the ball pass above it, and both blocks stay.
        assertTrue(b.y < eleven.y);
        assertEquals(2, Phone.getInt("blockCount"));

        Phone.step(1);
        // Switching restarts the clock, so one more tick keeps frame 1; only another 7001 ms turns
        // it back to 0.
        assertEquals(1, eleven.frame);
        eleven.spawnTime = System.currentTimeMillis() - 7001;
        Phone.step(1);
        assertEquals(0, eleven.frame);
    }

    public void testKindThirteenTurnsIntoAnotherKind() throws Exception {
        Enemy e = Phone.place(0, 13, 3, 3);
        Phone.call("hitBlock", new int[] {0, 100});
        Enemy turned = Phone.block(0);
        assertEquals(1, Phone.getInt("blockCount"));
        assertEquals(e.x, turned.x);
        assertEquals(e.y, turned.y);
        // The new block takes the old place and is one of kinds 0, 5, 7, 8 or 11; bricksLeft is
        // unchanged.
        assertTrue("0 5 7 8 11 ".indexOf(turned.kind + " ") >= 0);
        assertEquals(100, Phone.getInt("bricksLeft"));
    }

    public void testKindFourteenComesBackAfter24Seconds() throws Exception {
        Enemy e = Phone.place(0, 14, 3, 3);
        Phone.call("hitBlock", new int[] {0, 100});
        // A broken kind 14 leaves the board and bricksLeft drops to 99, and it stays away through
        // the next tick.
        assertEquals(0, Phone.getInt("blockCount"));
        assertEquals(99, Phone.getInt("bricksLeft"));
        Phone.step(1);
        assertEquals(0, Phone.getInt("blockCount"));

        ((ScoreStore[]) Phone.get(Phone.canvas, "goneBlocks"))[0]
                .timestamp -= 24001;
        // Its break time put 24001 ms back, it returns on the next tick at the same place with
        // kind 14, bricksLeft is back to 100 and it is no longer held in goneBlocks.
        Phone.step(1);
        assertEquals(1, Phone.getInt("blockCount"));
        Enemy back = Phone.block(0);
        assertEquals(14, back.kind);
        assertEquals(e.x, back.x);
        assertEquals(e.y, back.y);
        assertEquals(100, Phone.getInt("bricksLeft"));
        assertEquals(0, Phone.getInt("goneBlockCount"));
    }

    public void testBallPowerUpsAndTheirLimits() throws Exception {
        Phone.aim(80, 100, 0, 1);
        powerUp(0);
        // Power-up 0 gives 3 balls from 1 and 9 from 3; two more stop at 29.
        assertEquals(3, Phone.getInt("ballCount"));
        powerUp(0);
        assertEquals(9, Phone.getInt("ballCount"));
        powerUp(0);
        powerUp(0);
        assertEquals(29, Phone.getInt("ballCount"));
        powerUp(1);
        powerUp(1);
        // Two of kind 1 give ball 8 speed 3; three of kind 2 bring it down no lower than 1.
        assertEquals(3, Phone.ball(8).speed);
        powerUp(2);
        powerUp(2);
        powerUp(2);
        assertEquals(1, Phone.ball(8).speed);
        powerUp(7);
        assertEquals(1, Phone.ball(8).kind);
        assertTrue(Phone.count(Phone.paint(), 0xff2020) > 0);
        powerUp(5);
        // Kind 7 makes balls fire balls, painted in red; kind 5 takes fireBalls from 3 to 4.
        assertEquals(4, Phone.getInt("fireBalls"));

        powerUp(3);
        powerUp(8);
        // After kind 3, kind 8 takes fireBalls from 4 to 3, leaves one plain ball stuck on the
        // paddle, sets paddleMode back to 1 and starts at least 10 explosions.
        assertEquals(3, Phone.getInt("fireBalls"));
        assertEquals(1, Phone.getInt("ballCount"));
        assertTrue(Phone.ball(0).stuck);
        assertEquals(0, Phone.ball(0).kind);
        assertEquals(1, Phone.getInt("paddleMode"));
        assertTrue(Phone.getInt("explosionCount") >= 10);
    }

    public void testPaddlePowerUpsAndTheirLimits() throws Exception {
        powerUp(3);
        powerUp(3);
        // Two of kind 3 stop at mode 2, the large paddle; three of kind 4 stop at mode 0, the
        // small one.
        assertEquals(2, Phone.getInt("paddleMode"));
        assertEquals(Phone.getInt("largePaddleWidth"),
                     Phone.getInt("paddleWidth"));
        powerUp(4);
        powerUp(4);
        powerUp(4);
        assertEquals(0, Phone.getInt("paddleMode"));
        assertEquals(Phone.getInt("smallPaddleWidth"),
                     Phone.getInt("paddleWidth"));

        powerUp(9);
        assertTrue(((Boolean) Phone.get(Phone.canvas, "armed")).booleanValue());
        // Kind 9 arms the paddle at the medium width, and a later kind 3 disarms it.
        assertEquals(Phone.getInt("mediumPaddleWidth"),
                     Phone.getInt("paddleWidth"));
        powerUp(3);
        assertFalse(((Boolean) Phone.get(Phone.canvas, "armed")).booleanValue());

        powerUp(6);
        Phone.setInt("paddleX", 60);
        Actor b = Phone.aim(85, 160, 0, 0);
        for (int i = 0; i < 10 && !b.stuck; i++) {
            Phone.step(1);
        }
        // With kind 6 a ball landing on the paddle sticks there, and its paddleOffset keeps its
        // place as the paddle moves.
        assertTrue(b.stuck);
        int offset = b.paddleOffset;
        Phone.canvas.keyPressed(-3);
        Phone.step(2);
        Phone.canvas.keyReleased(-3);
        assertEquals(Phone.getInt("paddleX") + Phone.getInt("paddleWidth") / 2 -
                     b.width / 2 + offset, b.x);
    }

    public void testOnlyLosingTheLastBallCostsAFireBall() throws Exception {
        Phone.setInt("paddleX", 0);
        Phone.aim(80, 100, 0, 1);
        powerUp(0);
        Actor lost = Phone.ball(0);
        drop(lost);
        Phone.step(1);
        // With three balls, losing one costs no fire ball, and ball 0 now refers to a different
        // ball.
        assertEquals(2, Phone.getInt("ballCount"));
        assertEquals(3, Phone.getInt("fireBalls"));
        assertFalse(Phone.ball(0) == lost);

        powerUp(3);
        powerUp(6);
        drop(Phone.ball(0));
        drop(Phone.ball(1));
        Phone.step(2);
        // Losing both balls left costs one fire ball, takes away the wide paddle and sticky balls
        // and puts one ball stuck on the paddle.
        assertEquals(2, Phone.getInt("fireBalls"));
        assertEquals(1, Phone.getInt("ballCount"));
        assertTrue(Phone.ball(0).stuck);
        assertEquals(1, Phone.getInt("paddleMode"));
        assertFalse(((Boolean) Phone.get(Phone.canvas, "stickyBalls"))
                    .booleanValue());
    }

    public void testExtraFireBallEveryThousandPoints() throws Exception {
        Phone.setInt("score", 999);
        Phone.step(1);
        // At 999 points nothing is added; 1000 and 2000 each add one fire ball, giving 4 and then
        // 5.
        assertEquals(3, Phone.getInt("fireBalls"));
        Phone.setInt("score", 1000);
        Phone.step(2);
        assertEquals(4, Phone.getInt("fireBalls"));
        Phone.setInt("score", 2000);
        Phone.step(1);
        assertEquals(5, Phone.getInt("fireBalls"));
    }

    public void testNextLevelWaitsForExplosionsAndLastLevelWins()
            throws Exception {
        Phone.setInt("bricksLeft", 0);
        ((Cell[]) Phone.get(Phone.canvas, "explosions"))[0] = new Cell(0, 0, 0);
        Phone.setInt("explosionCount", 1);
        // With no bricks left but one explosion still going, the level stays 0 for two ticks and
        // changes on the third.
        Phone.step(2);
        assertEquals(0, Phone.getInt("level"));
        Phone.step(1);
        assertEquals(1, Phone.getInt("level"));

        Phone.play(24);
        Phone.setInt("bricksLeft", 0);
        Phone.step(2);
        // Clearing level 24 gives level 26 and gameOver set after two ticks.
        assertEquals(26, Phone.getInt("level"));
        assertTrue(Phone.canvas.gameOver);
    }

    public void testBestLevelIsNotLoweredNorRaisedPastLastLevel()
            throws Exception {
        try {
            RecordStore.deleteRecordStore("level");
        } catch (Exception e) {}
        Phone.canvas.startLevel(6);
        Phone.canvas.startLevel(2);
        MissileCanvas.loadBestLevel();
        // Starting level 2 after level 6 leaves 6 in the store.
        assertEquals(6, MissileCanvas.maxLevel);

        Phone.play(24);
        Phone.setInt("bricksLeft", 0);
        Phone.step(2);
        assertTrue(Phone.canvas.gameOver);
        Phone.command("continueCommand");
        // After level 24 is won, Continue starts at 24, not past it.
        assertEquals(24, Phone.getInt("level"));
    }

    public void testHiddenTimeMovesTimedBlocksOnOnce() throws Exception {
        Enemy eleven = Phone.place(0, 11, 1, 3);
        Enemy sixteen = Phone.place(1, 16, 3, 3);
        Enemy plain = Phone.place(2, 0, 5, 3);
        Phone.place(3, 14, 7, 3);
        Phone.call("hitBlock", new int[] {3, 100});
        ScoreStore gone = ((ScoreStore[]) Phone.get(Phone.canvas,
                "goneBlocks"))[0];
        long now = System.currentTimeMillis();
        eleven.spawnTime = sixteen.spawnTime = plain.spawnTime = now;
        long broke = gone.timestamp;

        Phone.canvas.hideNotify();
        // Five seconds hidden move the kind 11 and 16 clocks and the gone kind 14's break time on
        // by at least 5000 ms, and by less than 6000, over two ticks.
        Phone.canvas.hideTime -= 5000;
        Phone.canvas.showNotify();
        Phone.step(2);
        assertTrue(eleven.spawnTime >= now + 5000);
        assertTrue(sixteen.spawnTime >= now + 5000);
        assertTrue(gone.timestamp >= broke + 5000);
        assertTrue(eleven.spawnTime < now + 6000);
        // A plain block's clock is not moved.
        assertEquals(now, plain.spawnTime);
    }

    public void testEveryLevelHoldsItsBlocksAndBrickCount() throws Exception {
        for (int level = 0; level < 25; level++) {
            Phone.canvas.startLevel(level);
            int breakable = 0;
            for (int i = 0; i < Phone.getInt("blockCount"); i++) {
                int kind = Phone.block(i).kind;
                // Kinds 4, 10 and 16 need a fire ball, so each level's bricksLeft must count every
                // block but those.
                if (kind != 4 && kind != 10 && kind != 16) {
                    breakable++;
                }
            }
            assertEquals("level " + level, breakable,
                         Phone.getInt("bricksLeft"));
        }
    }
}
