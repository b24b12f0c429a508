/*
 * Runs a brick-breaking game on a MIDP canvas. The first paint sizes every sprite, hit zone, speed
 * factor and array from the clip rectangle, and the next updateGame call loads and scales the
 * images and then loads level 0. Each later updateGame call is one tick: it moves the balls,
 * resolves wall, paddle and block contacts, advances explosions, drops, lasers and timed blocks,
 * and requests a repaint. movePaddle applies the held-key flags that keyPressed and keyReleased
 * set. Balls, blocks, explosions, drops, lasers and returning blocks live in fixed arrays with
 * separate counts, and removal shifts later entries left so the live entries stay at the front.
 */
package SybeNor;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MissileCanvas extends Canvas {
    /**
     * Static, and captured only on the first paint. Every size and position in the game is derived
     * from these values, so later changes to the real clip are ignored.
     */
    private static int clipX, clipY;
    private static int clipWidth, clipHeight;
    /**
     * Set equal to the clip size on the first paint. Full-screen fills and centred text use these
     * values.
     */
    private static int screenWidth, screenHeight;

    Display display;
    private MissileMidlet midlet;

    /**
     * Chooses which of the two gun offsets fires the next laser. movePaddle flips it after each
     * shot, so the shots alternate left and right.
     */
    private boolean gunAlternate;
    /**
     * fireHeld, moveLeft and moveRight are set by keyPressed and cleared by keyReleased.
     * movePaddle reads them on every call, so the paddle keeps moving for as long as a key is
     * held.
     */
    private boolean fireHeld;
    private boolean moveLeft;
    private boolean moveRight;
    /**
     * Set by hideNotify. On its next tick, updateGame clears it and pushes every block timer
     * forward by the time since hideTime, so timed blocks do not change state while the canvas is
     * hidden.
     */
    public boolean timeAdjustPending;

    /**
     * Time in milliseconds of the last laser shot. movePaddle fires again only after more than 500
     * ms have passed, and level setup resets it to 0 so the first shot comes right away.
     */
    private long lastLaserTime;
    public long hideTime;

    /**
     * Seeded from the clock. It fills the lookup tables once and also supplies ball spawn values,
     * ball jitter and the replacement kinds for kind 13 blocks.
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * True when the platform does not double-buffer. paint then draws the frame into backBuffer
     * and copies it to the screen in one drawImage call.
     */
    private boolean usesBuffer = false;
    private Image backBuffer;

    /**
     * Offsets from paddleX that bound the paddle's centre zone. A ball whose x lies in
     * [paddleX+hitZoneLeft, paddleX+hitZoneRight) bounces steeply; outside that range the bounce
     * angle depends on how far the ball is from the zone. Each paddle-size change copies these
     * from the small, medium or large pair.
     */
    private int hitZoneLeft;
    private int hitZoneRight;
    private int smallZoneLeft;
    private int smallZoneRight;
    private int mediumZoneLeft;
    private int mediumZoneRight;
    private int largeZoneLeft;
    private int largeZoneRight;

    /**
     * randomTable holds 500 values in 0..249. randomIndex walks it cyclically, one entry per ball
     * step, and an entry equal to 50 nudges the ball by up to one pixel on each axis.
     */
    private int randomIndex;
    private int[] randomTable;

    /**
     * The two 400-entry tables hold values in 0..9 and are read cyclically by nextDropKind and
     * nextDropChance. A chance of 5 creates a drop whose kind is the next dropKinds entry, so drop
     * outcomes follow a fixed sequence that begins at a random offset.
     */
    private int dropKindIndex;
    private int[] dropKinds;
    private int dropChanceIndex;
    private int[] dropChances;

    /**
     * Zero-based level number. Screens show level + 1, and loadLevel treats a value above 25 as
     * the end of the game.
     */
    private int level;
    /**
     * Best level reached, shared as a static field. loadBestLevel fills it from the record store
     * and loadLevel raises it.
     */
    public static int maxLevel;
    /**
     * Each count tells how many leading entries of its array are live. The capacities are set on
     * the first paint: 50 explosions, 20 lasers, 25 drops, 75 blocks, 29 balls and 24 returning
     * blocks.
     */
    private int explosionCount;
    private Cell[] explosions;
    private int laserCount;
    private Laser[] lasers;
    private int dropCount;
    private PowerDrop[] drops;
    /**
     * Number of blocks that must still be destroyed to finish the level. Kinds 4, 10 and 16 are
     * never counted. updateGame loads the next level once this reaches 0 and no explosion is still
     * playing.
     */
    private int bricksLeft;
    /**
     * Number of live entries at the front of blocks. It can be larger than bricksLeft, because
     * some blocks do not count towards clearing the level.
     */
    private int blockCount;
    private Enemy[] blocks;
    private int ballCount;
    private Actor[] balls;

    private int ballToRemove; // 100 means no ball to remove
    private int goneBlockCount;
    private ScoreStore[] goneBlocks; // kind 14 blocks waiting to come back

    /**
     * Raised by 2 per block hit and by various power-ups. It also earns the level bonus in
     * loadLevel and extra lives through nextLifeScore.
     */
    private int score;
    private int paddleMode; //0=Small,1=Medium,2=Large
    private int speedScale; // Note: speedScale=46080/canvas width;

    private int ballSlopeX; // a new ball's slopeX
    public int tickDelay; // ms the game loop sleeps between ticks
    /**
     * Score threshold for the next extra life. Once score passes it, fireBalls rises by one and
     * the threshold moves up by 1000. It starts at 999, so the first extra life comes at a score
     * of 1000.
     */
    private int nextLifeScore;
    /**
     * Acts as the life count. It drops when the last ball is lost or a kind 8 drop is caught, the
     * game ends once it reaches 0, and the HUD shows it.
     */
    private int fireBalls;
    /**
     * Set by loadLevel. While it is true, paint shows the level or title screen instead of the
     * playfield, and keyPressed ignores all keys.
     */
    boolean levelIntro=false;

    /**
     * While paused, paint shows the help image, and updateGame and movePaddle skip all game logic.
     */
    boolean paused;
    /**
     * Set at the end of the first paint. updateGame waits for it before loading images, because
     * the scaled sizes are computed during that paint.
     */
    private boolean initialized;
    /**
     * Becomes true during the first paint, once tickDelay and the rest of the layout have been
     * computed.
     */
    public boolean layoutReady=false;

    public boolean levelLoaded;
    /**
     * Set when lives run out or the level passes 25. It stops game logic in updateGame and
     * movePaddle and makes paint show the end screen.
     */
    public boolean gameOver;

    /**
     * While armed, the paddle is drawn with armedImage and movePaddle fires lasers. Every
     * paddle-size power-up, every lost last ball and every level load clears it.
     */
    private boolean armed;
    /**
     * While set, any ball that touches the paddle becomes stuck at its current offset until the
     * fire key releases it.
     */
    private boolean stickyBalls;

    /**
     * Horizontal offsets from paddleX where the left and right lasers start.
     */
    private int gunOffsetLeft;
    private int gunOffsetRight;

    /**
     * paddleY stays at the bottom of the clip. paddleX changes one pixel per movePaddle call, and
     * paddleWidth follows paddleMode.
     */
    private int paddleX;
    private int paddleY;
    private int paddleWidth;
    private int paddleHeight;

    /**
     * Paddle widths for modes 0, 1 and 2. The matching hit zones are stored separately in the zone
     * fields.
     */
    private int smallPaddleWidth;
    private int mediumPaddleWidth;
    private int largePaddleWidth;
    /**
     * Size of a normal drop. It is used both to scale the drop images and as the box that the
     * paddle must overlap to catch a drop.
     */
    private int powerUpWidth;
    private int powerUpHeight;
    /**
     * Size used only for kind 8 drops, both for their image and for their slightly smaller catch
     * box.
     */
    private int altPowerUpWidth;
    private int altPowerUpHeight;

    /**
     * Set while the images load in updateGame, before the first loadLevel call. placeBlock and the
     * kind 10 movement range both depend on it.
     */
    private int blockWidth;
    private int blockHeight;
    private int ballWidth;
    private int ballHeight;
    private int explosionWidth;
    private int explosionHeight;
    /**
     * Height of the top bar. Balls bounce back down once their y goes above it.
     */
    private int hudHeight;
    private int hudTextY;
    /**
     * x position of the lives counter. It is found by measuring a sample label of fixed width
     * against the right edge, so the counter stays inside the screen.
     */
    private int fireBallTextX;

    // Images
    private Image helpImage;

    /**
     * Each array holds three pieces: index 0 for a paddle whose centre is in the left third of the
     * screen, 1 for the middle third and 2 for the right third. All three are scaled to that
     * array's paddle width.
     */
    private Image[] paddleSmallImages;
    private Image[] paddleMediumImages;
    private Image[] paddleLargeImages;
    private Image ballImage;
    private Image powBallImage;
    /**
     * Indexed by block kind plus frame, with 17 slots. Kinds 5 and 8 use the next slot up after
     * their first hit. Slots 12 and 17 would belong to invisible kind 11 and 16 blocks, and paint
     * never draws those.
     */
    private Image[] blockImages;
    private Image armedImage;
    /**
     * Three frames, indexed by the frame field of an explosion, which updateGame advances once per
     * tick.
     */
    private Image[] explosionImages;
    /**
     * Indexed by drop kind, 0..9. This is the same number that applyPowerUp receives.
     */
    private Image[] powerUpImages;

    boolean imagesLoaded;


    private Font font;



    /**
     * Records when the canvas was hidden. The next updateGame tick uses this to shift the block
     * timers forward by the hidden time.
     */
    public final void hideNotify() {
        hidden = true;
        timeAdjustPending = true;
        hideTime = System.currentTimeMillis();
    }

    /**
     * Clears only the hidden flag. Timer correction is left to updateGame, which reads
     * timeAdjustPending.
     */
    public final void showNotify() {
        hidden = false;
    }

    public boolean hidden;

    /**
     * Stores only the display and the midlet. All layout waits for the first paint, because the
     * clip size is not known until then.
     */
    public MissileCanvas(MissileMidlet _m) {
        display = Display.getDisplay(_m);
        midlet = _m;
        initialized = false;
        imagesLoaded = false;
    }

    /**
     * Scales _v by _tr/_sr using 8-bit fixed point arithmetic
     */
    private static int scaleRatio(int _v, int _sr, int _tr) {
        // Scales _v by _tr/_sr in 8-bit fixed point and truncates the result. Example:
        // scaleRatio(240, 180, 53) gives (61440 / 180 = 341) * 53 = 18073, then 18073 >> 8 = 70,
        // against an exact value of 70.67. _sr must be nonzero, and _v must stay below 2^23 so the
        // shift fits in an int.
        return (((_v << 8) / _sr) * _tr) >> 8;
    }

    private int scaleSpeed(int _v) {
        // speedScale is 46080 / width, so on a 180-pixel-wide screen it is 256 and this returns _v
        // unchanged. At 240 wide it is 192, so scaleSpeed(10) = 1920 >> 8 = 7, meaning the same
        // pixel distance counts for less on a wider screen.
        return ( (speedScale * _v) >> 8);
    }

    /**
     * Draws either the loading screen, the end screen, the level intro, the playfield or the help
     * screen. On its first call it also builds the whole layout, which every other method then
     * relies on.
     */
    public final void paint(Graphics g) {
        Graphics og = null;
        // First paint only: the clip rectangle becomes the fixed screen size, and all sizes,
        // zones, tables and arrays are created from it.
        if (!initialized) {
            // When the platform does not buffer frames itself, frames are drawn into a private
            // image and copied to the screen at the end of this method, which avoids flicker.
            if (!isDoubleBuffered()) {
                usesBuffer = true;
            }
            gameOver = false;
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();
            midlet.removeFiller();
            paddleMode = 1;

            paused = false;
            score = 0;
            ballCount = 0;
            hidden = false;
            imagesLoaded = false;
            levelLoaded = false;
            layoutReady = false;

            screenWidth = clipWidth;
            screenHeight = clipHeight;
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            if (usesBuffer) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            speedScale = 46080;
            // With a 180-pixel-wide clip this gives 256, which is the neutral factor for
            // scaleSpeed.
            speedScale /= clipWidth;
            // The tables are filled once per canvas and then read cyclically. Drop outcomes and
            // jitter therefore repeat with a period of 400 and 500 reads.
            randomTable = new int[500];
            dropChances = new int[400];
            dropKinds = new int[400];
            for (int i = 0; i < 400; i++) {
                dropChances[i] = randomInt(10);
                dropKinds[i] = randomInt(10);
            }
            for (int i = 0; i < 500; i++) {
                randomTable[i] = randomInt(250);
            }
// Entries equal to 50 make the ball jitter
            randomTable[50] = 50;
            // Seven fixed positions are forced to 50, so each pass through the table jitters a
            // ball at least seven times, plus any random entries that happen to equal 50.
            randomTable[200] = 50;
            randomTable[350] = 50;
            randomTable[400] = 50;
            randomTable[450] = 50;
            randomTable[100] = 50;
            randomTable[300] = 50;

            // The start offsets are drawn below the table sizes. The readers wrap their index back
            // to 0 after 499 or 399, so any start position is valid.
            randomIndex = randomInt(490);
            dropChanceIndex = randomInt(390);
            dropKindIndex = randomInt(390);
            lastLaserTime = 0;
            stickyBalls = false;
            // Gives a longer delay on smaller screens. For 180x177, whose area is 31860, the
            // scaled term is ((31860 << 8) / 31860) * 30 >> 8 = 30, so the delay is 45 ms. For
            // 240x320 it is (8156160 / 76800 = 106) * 30 >> 8 = 12, so the delay is 27 ms. The
            // floor of 18 ms applies only to very large screens.
            tickDelay = 15 + scaleRatio(31860,
                                          screenHeight * screenWidth,
                                          30);
            if (tickDelay < 18) {
                tickDelay = 18;
            }
            layoutReady = true;
            // At 180x177 this gives (46080 / 177 = 260) * 5 >> 8 = 5. Every new ball receives it
            // as a constructor argument.
            ballSlopeX = scaleRatio(clipWidth, clipHeight, 5);
//Approximate Sizes
            largePaddleWidth = scaleRatio(clipWidth, 180, 71);
            mediumPaddleWidth = scaleRatio(clipWidth, 180, 53);
            smallPaddleWidth = scaleRatio(clipWidth, 180, 35);
            paddleWidth = mediumPaddleWidth;
            paddleHeight = scaleRatio(clipHeight, 177, 7);
            // Capacities are fixed here. Adding past them throws, so levels and power-ups must
            // stay within these counts.
            balls = new Actor[29];
            blocks = new Enemy[75];
            explosions = new Cell[50];
            drops = new PowerDrop[25];
            goneBlocks = new ScoreStore[24];
            lasers = new Laser[20];
            dropCount = 0;
            explosionCount = 0;
            // The explosion, drop and ball sizes use the same 180x177 reference as the paddle,
            // scaled separately on each axis.
            explosionWidth = scaleRatio(clipWidth, 180, 20);
            powerUpWidth = scaleRatio(clipWidth, 180, 19);
            powerUpHeight = scaleRatio(clipHeight, 177, 9);
            altPowerUpWidth = scaleRatio(clipWidth, 180, 12);
            altPowerUpHeight = scaleRatio(clipHeight, 177, 14);
            explosionHeight = scaleRatio(clipHeight, 177, 21);
            armed = false;
            //Default is medium paddle
            mediumZoneLeft = scaleRatio(clipWidth, 180, 22);
            mediumZoneRight = scaleRatio(clipWidth, 180, 33);
            smallZoneLeft = scaleRatio(clipWidth, 180, 15);
            smallZoneRight = scaleRatio(clipWidth, 180, 24);
            largeZoneLeft = scaleRatio(clipWidth, 180, 29);
            largeZoneRight = scaleRatio(clipWidth, 180, 46);
            hitZoneLeft = mediumZoneLeft;
            hitZoneRight = mediumZoneRight;

            ballWidth = scaleRatio(clipWidth, 180, 6);
            ballHeight = scaleRatio(clipHeight, 177, 6);

            // Laser start points measured from the paddle's left edge. At width 180 they are 10
            // and 47 pixels.
            gunOffsetLeft = scaleRatio(clipWidth, 180, 10);
            gunOffsetRight = scaleRatio(clipWidth, 180, 47);
            paddleX = 0;
            // The paddle sits flush with the bottom of the clip. Balls count as lost once their
            // centre passes a little below the paddle's middle.
            paddleY = clipHeight - paddleHeight;
            hudHeight = scaleRatio(clipHeight, 177, 20);
            // Centres the text line vertically inside the top bar.
            hudTextY = hudHeight / 2 - font.getHeight() / 2;

            fireBallTextX = screenWidth - (font.stringWidth("Ate\u015f Topu 55"));
            // 100 is the "no ball" marker. It is larger than any valid ball index, because the
            // balls array holds 29 entries.
            ballToRemove = 100;
            initialized = true;
        }
        g.setFont(font);
        // From here on, all drawing goes to the back buffer when one is used. og keeps the screen
        // Graphics for the final copy.
        if (usesBuffer) {
            og = g;
            g = backBuffer.getGraphics();
        }

        // Only the loading screen is drawn while images are missing. The playfield branch below
        // also checks imagesLoaded, so it draws nothing over this screen.
        if (!imagesLoaded) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x000000);
            g.drawString("Missile v1.0",
                         clipWidth / 2 -
                         font.stringWidth("Missile v1.0") / 2,
                         clipHeight / 3 - 6, Graphics.TOP | Graphics.LEFT);
            g.drawString("Images Loading",
                         clipWidth / 2 -
                         font.stringWidth("Images Loading") / 2,
                         clipHeight - clipHeight / 10 - 6, Graphics.TOP | Graphics.LEFT);
        }

        if (gameOver) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x000000);
            g.drawString("Game Over ",
                         0 + screenWidth / 2 -
                         font.stringWidth("Game Over") / 2,
                         0 + font.getHeight(),
                         clipX | clipY);

            // loadLevel sets gameOver when asked for a level above 25, so a level value of 26 here
            // means the last level was cleared.
            if (level == 26) {
                g.drawString("You Win!",
                             0 + screenWidth / 2 -
                             font.stringWidth("You Win!") / 2,
                             0 + (font.getHeight() << 1),
                             clipX | clipY);

            } else {
                // level is zero-based, so one is added for display.
                g.drawString("Level: " + (level + 1),
                             0 + screenWidth / 2 -
                             font.stringWidth("Level: " + (level + 1)) / 2,
                             0 + (font.getHeight() << 1),
                             clipX | clipY);

            }

            g.drawString("Score: " + score,
                         0 + screenWidth / 2 -
                         font.stringWidth("Score: " + score) / 2,
                         0 + (3 * font.getHeight()),
                         clipX | clipY);

            g.drawString("Press start for start the game.",
                         0 + screenWidth / 2 -
                         font.stringWidth("Press start for start the game.") /
                         2,
                         0 + (font.getHeight() << 2),
                         clipX | clipY);
        } else {

            if (!paused) {

                if (levelIntro) {
                    // Level 0 shows only the title, while later levels show the level number and a
                    // start prompt.
                    if (level > 0) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.setColor(0x000000);
                        g.drawString("Level: " + (level + 1),
                                     0 + screenWidth / 2 -
                                     font.stringWidth("Level: " + (level + 1)) /
                                     2,
                                     0 + screenHeight / 2,
                                     clipX | clipY);
                        g.drawString("Press start for start the game.",
                                     0 + screenWidth / 2 -
                                     font.stringWidth(
                                "Press start for start the game.") / 2,
                                     0 + screenHeight - screenHeight / 5,
                                     clipX | clipY);
                    } else {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.setColor(0x000000);
                        g.drawString("Missile 1.0",
                                     0 + screenWidth / 2 -
                                     font.stringWidth("Missile 1.0") / 2,
                                     0 + 0 * font.getHeight(), 0);

                    }
                } else {

                    if (imagesLoaded) {
// Paint all the screen
                        g.setColor(0x000000);
                        // Only the area below the top bar is cleared. The bar is drawn next in its
                        // own colour.
                        g.fillRect(0, hudHeight, clipWidth,
                                   clipHeight - hudHeight);
// Paint the top bar
                        g.setColor(0x320343);
                        g.fillRect(0, 0, screenWidth, hudHeight);
                        g.setColor(0xffffdd);
                        g.drawString("Score " + score, 0, hudTextY,
                                     clipX | clipY);
                        g.drawString("Fire Ball " + fireBalls, fireBallTextX,
                                     hudTextY, clipX | clipY);
// Paint the paddle
                        if (!armed) {
                            if (paddleMode == 0) {
                                if (paddleX + paddleWidth / 2 < screenWidth / 3) {
                                    g.drawImage(paddleSmallImages[0], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >=
                                    screenWidth / 3 &&
                                    paddleX + paddleWidth / 2 <
                                    screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleSmallImages[1], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >= screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleSmallImages[2], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                            }
                            if (paddleMode == 1) {
                                if (paddleX + paddleWidth / 2 < screenWidth / 3) {
                                    g.drawImage(paddleMediumImages[0], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >=
                                    screenWidth / 3 &&
                                    paddleX + paddleWidth / 2 <
                                    screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleMediumImages[1], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >= screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleMediumImages[2], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                            }
                            if (paddleMode == 2) {
                                if (paddleX + paddleWidth / 2 < screenWidth / 3) {
                                    g.drawImage(paddleLargeImages[0], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >=
                                    screenWidth / 3 &&
                                    paddleX + paddleWidth / 2 <
                                    screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleLargeImages[1], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                                if (paddleX + paddleWidth / 2 >= screenWidth -
                                    screenWidth / 3) {
                                    g.drawImage(paddleLargeImages[2], paddleX,
                                                paddleY,
                                                clipX | clipY);
                                }
                            }
                        } else {
                            // When armed, a single armed image scaled to the medium width is
                            // drawn, whatever paddleMode holds.
                            g.drawImage(armedImage, paddleX, paddleY,
                                        clipX | clipY);
                        }
// Paint the blocks
                        for (int i = 0; i < blockCount; i++) {
                            // A sum of 12 or 17 means a kind 11 or kind 16 block in frame 1. Those
                            // blocks are invisible, just as the collision code lets balls pass
                            // through them.
                            if (blocks[i].kind + blocks[i].frame != 12 &&
                                blocks[i].kind + blocks[i].frame != 17) {
                                g.drawImage(blockImages[blocks[i].kind +
                                            blocks[i].frame], blocks[i].x,
                                            blocks[i].y,
                                            clipX | clipY);
                            }
                        }

// Paint the explosions
                        for (int i = 0; i < explosionCount; i++) {
                            // Frames run 0..2. updateGame removes an explosion once its frame
                            // reaches 3, so the index never goes past the array.
                            g.drawImage(explosionImages[explosions[i].frame],
                                        explosions[i].x, explosions[i].y,
                                        clipX | clipY);
                        }

// Paint the drops
                        for (int i = 0; i < dropCount; i++) {
                            g.drawImage(powerUpImages[drops[i].kind],
                                        drops[i].x, drops[i].y,
                                        clipX | clipY);
                        }

// Paint the lasers
                        for (int i = 0; i < laserCount; i++) {
                            // Lasers are 3-pixel vertical lines in the current colour, which is
                            // the HUD text colour set above.
                            g.drawLine(lasers[i].x, lasers[i].y, lasers[i].x,
                                       lasers[i].y + 2);
                        }

// Paint the balls
                        for (int i = 0; i < ballCount; i++) {

                            // Kind 0 is a normal ball, and any other kind draws the fire ball
                            // image.
                            if (balls[i].kind == 0) {
                                g.drawImage(ballImage, balls[i].x, balls[i].y,
                                            clipX | clipY);
                            } else {
                                g.drawImage(powBallImage, balls[i].x,
                                            balls[i].y,
                                            clipX | clipY);
                            }

                        }

                    }
                }

            } else {

                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The help image is centred as a 128-pixel square, without scaling.
                g.drawImage(helpImage,
                            0 + (screenWidth - 128) / 2,
                            0 + (screenHeight - 128) / 2,
                            clipX | clipY);
            }
// end paused code
        }

        if (usesBuffer) {
            // Copies the finished frame to the screen in one call.
            og.drawImage(backBuffer, 0, 0, clipX | clipY);
        }
    }

    /**
     * Restarts every block's toggle clock at the current time. In this class only kinds 11 and 16
     * read spawnTime, to decide when to switch visibility.
     */
    public final void resetBlockTimers() {
// Reset the spawn times of all blocks
        for (int i = 0; i < blockCount; i++) {
            blocks[i].spawnTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Starts a fresh game at the given level: score 0, three lives and the default paddle. Because
     * ballCount is 0 here, loadLevel adds no ball bonus, and it gives 25 points for any level
     * other than 0.
     */
    public final void startLevel(int _level) {
        level = _level;
        paddleMode = 1;

        paused = false;
        score = 0;
        ballCount = 0;
        fireBalls = 3;
        gameOver = false;

        stickyBalls = false;
        lastLaserTime = 0;
        dropCount = 0;
        explosionCount = 0;
        armed = false;

        ballToRemove = 100;
        nextLifeScore = 999;
        levelLoaded = false;
        loadLevel(_level);
    }


    /**
     * One game tick. It requests a repaint, loads the images on the first tick after
     * initialisation, and otherwise advances all game objects, unless the game is paused, still
     * loading or over.
     */
    final void updateGame() {
        repaint();

        // Images are loaded here rather than in the constructor, because their target sizes come
        // from the first paint. Loading ends with loadLevel(0), which needs blockWidth, so the
        // block sizes must be set before that call.
        if (!imagesLoaded && initialized) {

            blockImages = new Image[17];
            try {
                paddleSmallImages = new Image[3];
                paddleMediumImages = new Image[3];
                paddleLargeImages = new Image[3];

                // Each paddle piece is loaded and scaled to the small width first. The medium and
                // large pieces are then scaled from that small image.
                paddleSmallImages[0] = Image.createImage("/icons/left.png");
                paddleSmallImages[0] = scaleImage(paddleSmallImages[0],
                        smallPaddleWidth,
                        paddleHeight);
                paddleMediumImages[0] = scaleImage(paddleSmallImages[0],
                        mediumPaddleWidth,
                        paddleHeight);
                paddleLargeImages[0] = scaleImage(paddleSmallImages[0],
                        largePaddleWidth,
                        paddleHeight);

                paddleSmallImages[1] = Image.createImage(
                        "/icons/center.png");
                paddleSmallImages[1] = scaleImage(paddleSmallImages[1],
                        smallPaddleWidth,
                        paddleHeight);
                paddleMediumImages[1] = scaleImage(paddleSmallImages[1],
                        mediumPaddleWidth,
                        paddleHeight);
                paddleLargeImages[1] = scaleImage(paddleSmallImages[1],
                        largePaddleWidth,
                        paddleHeight);

                paddleSmallImages[2] = Image.createImage("/icons/right.png");
                paddleSmallImages[2] = scaleImage(paddleSmallImages[2],
                        smallPaddleWidth,
                        paddleHeight);
                paddleMediumImages[2] = scaleImage(paddleSmallImages[2],
                        mediumPaddleWidth,
                        paddleHeight);
                paddleLargeImages[2] = scaleImage(paddleSmallImages[2],
                        largePaddleWidth,
                        paddleHeight);

                armedImage = Image.createImage("/icons/centerArmed.png");
                armedImage = scaleImage(armedImage, mediumPaddleWidth,
                                        paddleHeight);

                ballImage = Image.createImage("/icons/ball.png");
                ballImage = scaleImage(ballImage, ballWidth, ballHeight);

                powBallImage = Image.createImage("/icons/powBall.png");
                powBallImage = scaleImage(powBallImage, ballWidth, ballHeight);

                // The block size is set here, before any placeBlock call. Both the block layout
                // and the kind 10 movement range depend on it.
                blockWidth = scaleRatio(clipWidth, 180, 19);
                blockHeight = scaleRatio(clipHeight, 177, 9);
                blockImages[0] = Image.createImage("/icons/block0.png");
                blockImages[0] = scaleImage(blockImages[0], blockWidth,
                                            blockHeight);

                blockImages[4] = Image.createImage("/icons/block4.png");
                blockImages[4] = scaleImage(blockImages[4], blockWidth,
                                            blockHeight);

                blockImages[5] = Image.createImage("/icons/block5.png");
                blockImages[5] = scaleImage(blockImages[5], blockWidth,
                                            blockHeight);
                blockImages[6] = Image.createImage("/icons/block6.png");
                blockImages[6] = scaleImage(blockImages[6], blockWidth,
                                            blockHeight);
                blockImages[7] = Image.createImage("/icons/block7.png");
                blockImages[7] = scaleImage(blockImages[7], blockWidth,
                                            blockHeight);
                blockImages[8] = Image.createImage("/icons/block8.png");
                blockImages[8] = scaleImage(blockImages[8], blockWidth,
                                            blockHeight);
                blockImages[9] = Image.createImage("/icons/block9.png");
                blockImages[9] = scaleImage(blockImages[9], blockWidth,
                                            blockHeight);

                // Kinds 10 and 16 in frame 0 reuse copies of the kind 4 image, so these blocks
                // look alike.
                blockImages[10] = Image.createImage(blockImages[4]);
                blockImages[11] = Image.createImage(
                        "/icons/block11.png");
                blockImages[11] = scaleImage(blockImages[11], blockWidth,
                                             blockHeight);
                blockImages[13] = Image.createImage("/icons/block12.png");
                blockImages[13] = scaleImage(blockImages[13], blockWidth,
                                             blockHeight);
                blockImages[14] = Image.createImage("/icons/block13.png");
                blockImages[14] = scaleImage(blockImages[14], blockWidth,
                                             blockHeight);
                blockImages[16] = Image.createImage(
                        blockImages[4]);

                explosionImages = new Image[3];
                explosionImages[0] = Image.createImage("/icons/exp1.png");
                explosionImages[0] = scaleImage(explosionImages[0],
                        explosionWidth,
                        explosionHeight);
                explosionImages[1] = Image.createImage("/icons/exp2.png");
                explosionImages[1] = scaleImage(explosionImages[1],
                        explosionWidth,
                        explosionHeight);
                explosionImages[2] = Image.createImage("/icons/exp3.png");
                explosionImages[2] = scaleImage(explosionImages[2],
                        explosionWidth,
                        explosionHeight);

                powerUpImages = new Image[10];
                powerUpImages[0] = Image.createImage("/icons/powup0.png");
                powerUpImages[0] = scaleImage(powerUpImages[0], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[1] = Image.createImage("/icons/powup1.png");
                powerUpImages[1] = scaleImage(powerUpImages[1], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[2] = Image.createImage(
                        "/icons/powup2.png");
                powerUpImages[2] = scaleImage(powerUpImages[2], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[3] = Image.createImage("/icons/powup3.png");
                powerUpImages[3] = scaleImage(powerUpImages[3], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[4] = Image.createImage(
                        "/icons/powup4.png");
                powerUpImages[4] = scaleImage(powerUpImages[4], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[5] = Image.createImage(
                        "/icons/powup5.png");
                powerUpImages[5] = scaleImage(powerUpImages[5], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[6] = Image.createImage(
                        "/icons/powup6.png");
                powerUpImages[6] = scaleImage(powerUpImages[6], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[7] = Image.createImage(
                        "/icons/powup7.png");
                powerUpImages[7] = scaleImage(powerUpImages[7], powerUpWidth,
                                              powerUpHeight);
                powerUpImages[8] = Image.createImage(
                        "/icons/powup8.png");
                // Kind 8 drops use the alternate size, which matches the separate catch box that
                // updateGame uses for them.
                powerUpImages[8] = scaleImage(powerUpImages[8],
                                              altPowerUpWidth,
                                              altPowerUpHeight);
                powerUpImages[9] = Image.createImage("/icons/powup9.png");
                powerUpImages[9] = scaleImage(powerUpImages[9], powerUpWidth,
                                              powerUpHeight);

                helpImage = Image.createImage(
                        "/icons/helpabout.png");

            } catch (IOException ioe) {}

            // Marks loading as done and tells the midlet, then lays out level 0. From the next
            // tick on, the game logic below runs.
            imagesLoaded = true;
            midlet.notifyStateChanged();

            loadLevel(0);
            System.gc();
        }
        if (!paused && imagesLoaded && !gameOver) {
            // The game ends as soon as the life count reaches zero. The rest of this tick still
            // runs, and the following ticks stop at the gameOver check.
            if (fireBalls <= 0) {
                gameOver = true;
                midlet.notifyStateChanged();
            }
            // Each time the score passes the threshold, one life is added and the threshold rises
            // by 1000. Because the test is a strict greater-than, a score of exactly 999 gives
            // nothing.
            if (score > nextLifeScore) {
                fireBalls += 1;
                nextLifeScore += 1000;

            }

            // Moves the ball
            int moveIndex = 0;
            // Stuck balls skip both movement and block collision. movePaddle positions them
            // instead, and their loss check below also depends on this flag.
            for (int i = 0; i < ballCount; i++) {
                if (!balls[i].stuck) {
                    // Number of one-pixel steps per tick is speed times steps per speed unit.
                    // Speed 1 gives 3, speed 2 gives 4 and speed 3 gives 6. Each step runs its own
                    // wall, paddle and block tests, so a fast ball cannot skip over a thin block.
                    int steps = 2;
                    if (balls[i].speed == 1) {
                        steps = 3;
                    }
                    for (int j = 0; j < balls[i].speed; j++) {
                        for (int z = 0; z < steps; z++) {
                            // When slopeY is larger, y moves exactly one pixel per step and x
                            // moves by slopeX/slopeY pixels, accumulated in 8-bit fixed point.
                            // With slopeX 5 and slopeY 25, x gains (5 << 8) / 25 = 51 units per
                            // step, which is about one pixel every five steps.
                            if (balls[i].slopeY > balls[i].slopeX) {
                                if (balls[i].verticalDirection == 0) {
                                    balls[i].y += 1;
                                }
                                if (balls[i].verticalDirection == 1) {
                                    balls[i].y -= 1;
                                }
                                // The driving axis is re-synced to whole pixels, so its
                                // fixed-point value always matches the integer position that the
                                // other code changes directly.
                                balls[i].fixedY =
                                        balls[i].y << 8;
                                if (balls[i].direction == 0) {
                                    balls[i].fixedX +=
                                            ( (balls[i].slopeX << 8) /
                                             balls[i].slopeY);
                                    balls[i].x =
                                            balls[i].fixedX >> 8;
                                }
                                if (balls[i].direction == 1) {
                                    balls[i].fixedX -=
                                            ( (balls[i].slopeX << 8) /
                                             balls[i].slopeY);
                                    balls[i].x =
                                            balls[i].fixedX >> 8;
                                }
                            }

                            // Same scheme with the axes swapped: x moves one pixel per step and y
                            // takes the fractional share, accumulated in fixedY.
                            if (balls[i].slopeY < balls[i].slopeX) {
                                if (balls[i].direction == 0) {
                                    balls[i].x += 1;
                                }
                                if (balls[i].direction == 1) {
                                    balls[i].x -= 1;
                                }
                                balls[i].fixedX =
                                        balls[i].x << 8;
                                if (balls[i].verticalDirection == 0) {
                                    balls[i].fixedY +=
                                            ( (balls[i].slopeY << 8) /
                                             balls[i].slopeX);
                                    balls[i].y =
                                            balls[i].fixedY >> 8;
                                }
                                if (balls[i].verticalDirection == 1) {
                                    balls[i].fixedY -=
                                            ( (balls[i].slopeY << 8) /
                                             balls[i].slopeX);
                                    balls[i].y =
                                            balls[i].fixedY >> 8;
                                }
                            }
                            // Equal slopes move the ball one pixel diagonally. Both fixed-point
                            // values are re-synced, because neither accumulates a fraction here.
                            if (balls[i].slopeY == balls[i].slopeX) {
                                if (balls[i].direction == 0) {
                                    balls[i].x += 1;
                                }
                                if (balls[i].direction == 1) {
                                    balls[i].x -= 1;
                                }
                                if (balls[i].verticalDirection == 0) {
                                    balls[i].y += 1;
                                }
                                if (balls[i].verticalDirection == 1) {
                                    balls[i].y -= 1;
                                }
                                balls[i].fixedY =
                                        balls[i].y << 8;
                                balls[i].fixedX =
                                        balls[i].x << 8;
                            }
                            // Walls change only the direction flags; the position is not pushed
                            // back. Direction 1 moves left and verticalDirection 1 moves up, so
                            // this sends the ball back into the field.
                            if (balls[i].x > screenWidth - ballWidth) {
                                balls[i].direction = 1;
                            }
                            if (balls[i].x <= 0) {
                                balls[i].direction = 0;
                            }
                            if (balls[i].y < hudHeight) {
                                balls[i].verticalDirection = 0;
                            }
// Paddle hit

                            if (balls[i].y + ballHeight > paddleY &&
                                balls[i].x >= paddleX + hitZoneLeft &&
                                balls[i].x < paddleX + hitZoneRight) {
                                // Centre-zone hit: the ball is sent up with slopeY 25, a steep
                                // angle. Its horizontal direction follows which half of the paddle
                                // it is over. A ball exactly at the centre keeps its current
                                // direction.
                                balls[i].verticalDirection = 1;
                                balls[i].slopeY = 25;
                                if (balls[i].x + ballWidth / 2 >
                                    paddleX + paddleWidth / 2) {
                                    balls[i].direction = 0;
                                }
                                if (balls[i].x + ballWidth / 2 <
                                    paddleX + paddleWidth / 2) {
                                    balls[i].direction = 1;
                                }
                                // paddleOffset is the ball's distance from the centred position.
                                // movePaddle adds it back each time it moves a stuck ball.
                                if (stickyBalls) {
                                    balls[i].stuck = true;
                                    balls[i].paddleOffset = balls[i].x -
                                                        (paddleX + paddleWidth /
                                                         2 -
                                                         balls[i].width / 2);
                                }
                            }
// Near left side of the paddle hit
                            if (balls[i].y + ballHeight > paddleY &&
                                balls[i].x + ballWidth >= paddleX &&
                                balls[i].x < paddleX + hitZoneLeft) {
                                // Left-edge hit: the ball always goes up and to the left, and
                                // flatter the farther out it hits. At width 180 with paddleX 50,
                                // zone offset 22, ball x 60 and ball width 6, the distance is 72 -
                                // 63 = 9, scaleSpeed gives 9, halving gives 4, so slopeY = 7.
                                balls[i].verticalDirection = 1;
                                balls[i].direction = 1;
                                balls[i].slopeY = 11 -
                                                     scaleSpeed(paddleX +
                                        hitZoneLeft -
                                        (balls[i].x + balls[i].width / 2)) / 2;
                                if (stickyBalls) {
                                    balls[i].stuck = true;
                                    balls[i].paddleOffset = balls[i].x -
                                                        (paddleX + paddleWidth /
                                                         2 -
                                                         balls[i].width / 2);
                                }
                            }
// Near right side of the paddle hit
                            if (balls[i].y + ballHeight > paddleY &&
                                balls[i].x >= paddleX + hitZoneRight &&
                                balls[i].x < paddleX + paddleWidth) {
                                // Right-edge hit: the ball always goes up and to the right. With
                                // paddleX 50, width 53, ball x 90 and ball width 6, the distance
                                // is 103 - 93 = 10, halving gives 5, scaleSpeed gives 5, and
                                // adding 1 gives slopeY = 6. Because the formula grows with
                                // distance from the paddle end, a hit nearer the centre gives a
                                // larger slopeY.
                                balls[i].verticalDirection = 1;
                                balls[i].direction = 0;

                                balls[i].slopeY = scaleSpeed(( (paddleX +
                                        paddleWidth) - (balls[i].x +
                                        balls[i].width / 2)) / 2) +
                                                     1;
                                if (stickyBalls) {
                                    balls[i].stuck = true;
                                    balls[i].paddleOffset = balls[i].x -
                                                        (paddleX + paddleWidth /
                                                         2 -
                                                         balls[i].width / 2);
                                }

                            }

                            // Clamping slopeY to 1..30 keeps it a positive divisor for the
                            // fixed-point step arithmetic and bounds how steep the ball can go.
                            if (balls[i].slopeY <= 0) {
                                balls[i].slopeY = 1;
                            }
                            if (balls[i].slopeY > 30) {
                                balls[i].slopeY = 30;
                            }
                            // The jitter table advances once per ball per step. The chance of a
                            // nudge therefore depends on the total number of steps taken by all
                            // balls, not on time.
                            randomIndex++;
                            if (randomIndex > 499) {
                                randomIndex = 0;
                            }
                            if (randomTable[randomIndex] == 50) {
                                // randomInt(3) - 1 gives -1, 0 or +1 on each axis. The fixed-point
                                // values are reset to match, so the nudge is not undone on the
                                // next step.
                                balls[i].x += randomInt(3) - 1;
                                balls[i].fixedX =
                                        balls[i].x << 8;
                                balls[i].y += randomInt(3) - 1;
                                balls[i].fixedY =
                                        balls[i].y << 8;
                            }

                            // Counts down once per step. Below, a normal ball's contact sets it to
                            // 5, and while it is positive the same block cannot be hit again.
                            if (balls[i].cooldown > 0) {
                                balls[i].cooldown--;
                            }
                            // handled ensures that at most one block takes damage per ball per
                            // step, even when the ball overlaps several blocks.
                            moveIndex = i;
                            boolean handled = false;
                            for (int k = 0; k < blockCount; k++) {
                                boolean touchesLeft = false;
                                boolean touchesRight = false;
                                boolean touchesTop = false;
                                boolean touchesBottom = false;

                                if (!handled) {
                                    // Kind 11 and kind 16 blocks in frame 1 are invisible and let
                                    // balls pass through.
                                    if ( ! (blocks[k].kind == 16 &&
                                            blocks[k].frame == 1) &&
                                        ! (blocks[k].kind == 11 &&
                                           blocks[k].frame == 1)) {
                                        // Overlap test with a 2-pixel margin on every side. A ball
                                        // touching a block, and not only one inside it, counts as
                                        // a contact.
                                        if (balls[moveIndex].x +
                                            balls[moveIndex].width + 2 >
                                            blocks[k].x &&
                                            balls[moveIndex].x - 2 <
                                            blocks[k].x +
                                            blocks[k].width &&
                                            balls[moveIndex].y +
                                            balls[moveIndex].height + 2 >
                                            blocks[k].y &&
                                            balls[moveIndex].y - 2 <
                                            blocks[k].y +
                                            blocks[k].height) {

                                            // Bounce off the side of the block that was hit
                                            if (balls[moveIndex].kind == 0) {
                                                // The old directions are kept so that a corner
                                                // contact can undo one of the two flips below.
                                                int d = balls[moveIndex].
                                                        direction;
                                                int v = balls[moveIndex].
                                                        verticalDirection;
                                                // The ball's bottom above the block's top means it
                                                // came from above, so it is sent up. The other three
                                                // tests work the same way for the bottom, left and
                                                // right faces.
                                                if (balls[
                                                        moveIndex].y +
                                                    balls[moveIndex].height -
                                                    2 <
                                                    blocks[k].y) {
                                                    balls[moveIndex].verticalDirection = 1;
                                                    touchesTop = true;
                                                }
                                                if (balls[
                                                        moveIndex].y + 2 >
                                                    blocks[k].y +
                                                    blocks[k].height) {
                                                    balls[moveIndex].verticalDirection = 0;
                                                    touchesBottom = true;
                                                }
                                                if (balls[
                                                        moveIndex].x +
                                                    balls[moveIndex].width - 2 <
                                                    blocks[k].x) {
                                                    balls[moveIndex].direction = 1;
                                                    touchesLeft = true;
                                                }
                                                if (balls[
                                                        moveIndex].x + 2 >
                                                    blocks[k].x +
                                                    blocks[k].width) {
                                                    balls[moveIndex].direction = 0;
                                                    touchesRight = true;
                                                }

                                                // Corner contact: both axes flipped, so the axis
                                                // with the smaller gap keeps its flip and the other
                                                // is restored. For a top-left corner with a vertical
                                                // gap of 3 and a horizontal gap of 1, the horizontal
                                                // direction is restored and the ball only bounces
                                                // up. Equal gaps keep both flips.
                                                if (touchesTop == true &&
                                                    touchesLeft == true) {
                                                    if (blocks[k].y -
                                                        (balls[moveIndex].y +
                                                         balls[moveIndex].height -
                                                         2) >
                                                        blocks[k].x -
                                                        (balls[moveIndex].x +
                                                         balls[moveIndex].width -
                                                         2)) {
                                                        balls[moveIndex].direction = d;

                                                    }
                                                    if (blocks[k].y -
                                                        (balls[moveIndex].y +
                                                         balls[moveIndex].height -
                                                         2) <
                                                        blocks[k].x -
                                                        (balls[moveIndex].x +
                                                         balls[moveIndex].width -
                                                         2)) {
                                                        balls[moveIndex].verticalDirection = v;

                                                    }
                                                }

                                                if (touchesTop == true &&
                                                    touchesRight == true) {
                                                    if (blocks[k].y -
                                                        (balls[moveIndex].y +
                                                         balls[moveIndex].height -
                                                         2) >
                                                        balls[moveIndex].x + 2 -
                                                        (blocks[k].x +
                                                         blocks[k].width)) {
                                                        balls[moveIndex].direction = d;

                                                    }
                                                    if (blocks[k].y -
                                                        (balls[moveIndex].y +
                                                         balls[moveIndex].height -
                                                         2) <
                                                        balls[moveIndex].x + 2 -
                                                        (blocks[k].x +
                                                         blocks[k].width)) {
                                                        balls[moveIndex].verticalDirection = v;

                                                    }
                                                }

                                                if (touchesBottom == true &&
                                                    touchesLeft == true) {
                                                    if (balls[moveIndex].y + 2 - (blocks[k].y + blocks[k].height)
                                                        >
                                                        blocks[k].x -
                                                        (balls[moveIndex].x +
                                                         balls[moveIndex].width -
                                                         2)) {
                                                        balls[moveIndex].direction = d;
                                                    }
                                                    if (balls[moveIndex].y +
                                                        2 -
                                                        (blocks[k].y +
                                                         blocks[k].height) <
                                                        blocks[k].x -
                                                        (balls[moveIndex].x +
                                                         balls[moveIndex].width -
                                                         2)) {
                                                        balls[moveIndex].verticalDirection = v;

                                                    }
                                                }
                                                if (touchesBottom == true &&
                                                    touchesRight == true) {
                                                    if (balls[moveIndex].y + 2 - (blocks[k].y + blocks[k].height)
                                                        >
                                                        balls[moveIndex].x + 2 -
                                                        (blocks[k].x +
                                                         blocks[k].width)) {
                                                        balls[moveIndex].direction = d;
                                                    }
                                                    if (balls[moveIndex].y +
                                                        2 -
                                                        (blocks[k].y +
                                                         blocks[k].height) <
                                                        balls[moveIndex].x + 2 -
                                                        (blocks[k].x +
                                                         blocks[k].width)) {
                                                        balls[moveIndex].verticalDirection = v;

                                                    }
                                                }

                                            }

                                            // A normal ball may not damage the block it last
                                            // damaged while its cooldown is still positive. This
                                            // stops a two-hit block from losing both hits in one
                                            // contact. Fire balls and contacts with a different
                                            // block are always allowed through.
                                            if ( (balls[moveIndex].cooldown <=
                                                 0) ||
                                                (balls[moveIndex].lastBlock != k) ||
                                                (balls[moveIndex].kind != 0)) {

                                                // Every kind except 4, 5, 7, 10 and 16 is damaged by
                                                // any ball contact. hitBlock decides whether the
                                                // block is removed, weakened or replaced.
                                                if (!handled && blocks[k].kind != 16 &&
                                                    blocks[k].kind != 4 &&
                                                    blocks[k].kind != 5 &&
                                                    blocks[k].kind != 7 &&
                                                    blocks[k].kind != 10) {
                                                    handled = true;
                                                    hitBlock(k,
                                                             moveIndex);
                                                }

                                                // Kind 5 blocks take damage from a normal ball only
                                                // when it strikes their underside. Fire balls damage
                                                // them from any side.
                                                if (!handled &&
                                                    blocks[k].kind == 5 &&
                                                    ( (balls[moveIndex].y + 2 >
                                                       blocks[k].y +
                                                       blocks[k].height) ||
                                                     (balls[moveIndex].kind !=
                                                      0)

                                                        )) {
                                                    hitBlock(k,
                                                             moveIndex);
                                                    handled = true;

                                                }
// Blow up the block
                                                if (!handled &&
                                                    blocks[k].kind == 7) {
                                                    // The coordinates are saved before hitBlock runs,
                                                    // because hitBlock shifts the blocks array, after
                                                    // which index k holds the next block. chainDestroy
                                                    // then starts from the saved spot.
                                                    explosionCount++;
                                                    explosions[explosionCount -
                                                                1] = new
                                                            Cell(blocks[k].
                                                            x,
                                                            blocks[k].y, 0);
                                                    int spawnX = blocks[k].
                                                                 x;
                                                    int spawnY = blocks[k].
                                                                 y;
                                                    hitBlock(k,
                                                             moveIndex);
                                                    chainDestroy(spawnX,
                                                            spawnY);
                                                    handled = true;
                                                }
// Only fire balls break these blocks
                                                if (!handled &&
                                                    (blocks[k].kind == 4 ||
                                                     blocks[k].kind == 10 ||
                                                     ( (blocks[k].kind == 16) &&
                                                      blocks[k].frame == 0)) &&
                                                    balls[moveIndex].kind != 0) {
                                                    hitBlock(k,
                                                             moveIndex);
                                                    handled = true;
                                                }
                                            }
                                            // Any contact by a normal ball restarts its cooldown,
                                            // including contacts that did no damage.
                                            if (balls[moveIndex].kind == 0) {
                                                balls[moveIndex].cooldown = 5;
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // A ball is lost once its centre passes two pixels below the paddle's
                        // middle. Only the highest such index is kept, and a single ball is
                        // removed per tick, after the loop.
                        if (balls[i].y + ballHeight / 2 >
                            paddleY + (paddleHeight / 2 + 2)) {

                            ballToRemove = i;
                        }
                    }

                }

            }

// Advance the explosions
            for (int i = 0; i < explosionCount; i++) {
                // Explosions last three ticks. The expired entry is removed by shifting later
                // entries left and nulling the last one.
                explosions[i].frame++;
                if (explosions[i].frame >= 3) {
                    for (int k = i; k < explosionCount - 1; k++) {
                        explosions[k] = explosions[k + 1];
                    }
                    explosions[explosionCount - 1] = null;
                    explosionCount--;
                }

            }

            // The level ends only when every counted brick is gone and no explosion is still
            // playing, so the last blast is shown before the next layout loads.
            if (bricksLeft <= 0 && explosionCount <= 0) {
                loadLevel(level + 1);
            }

// Move the kind 10 blocks back and forth

            for (int i = 0; i < blockCount; i++) {
                // Kind 10 blocks slide one pixel per tick and turn around once they move more than
                // one block width from baseX. With baseX 100 and width 19, they sweep from about
                // 80 to 120.
                if (blocks[i].kind == 10) {
                    if (blocks[i].movingRight) {
                        blocks[i].x += 1;
                    } else {
                        blocks[i].x -= 1;
                    }
                    if (blocks[i].x > blocks[i].baseX+blockWidth) {
                        blocks[i].movingRight = false;
                    }
                    if (blocks[i].x < blocks[i].baseX-blockWidth) {
                        blocks[i].movingRight = true;
                    }
                }
            }
// Update the time if needed
            if (timeAdjustPending) {
                timeAdjustPending=false;
                for (int i=0;i<blockCount;i++) {
                    if (blocks[i].kind == 11 || blocks[i].kind == 16) {
                        blocks[i].spawnTime += (System.currentTimeMillis() -
                                                hideTime);
                    }
                }
                for (int i=0;i<goneBlockCount;i++) {
                    goneBlocks[i].timestamp += (System.currentTimeMillis() -
                                                      hideTime);
                }
            }
// Toggle the kind 11 and 16 blocks every 7 seconds
            for (int i = 0; i < blockCount; i++) {
                // Every 7 seconds, kinds 11 and 16 switch between frame 0, which is solid and
                // drawn, and frame 1, which is invisible and passable. The clock restarts at each
                // switch.
                if (blocks[i].kind == 16 || blocks[i].kind == 11) {
                    if (System.currentTimeMillis() -
                        blocks[i].spawnTime > 7000) {

                        blocks[i].spawnTime = System.currentTimeMillis();
                        if (blocks[i].frame == 0) {
                            blocks[i].frame = 1;
                        } else {
                            blocks[i].frame = 0;
                        }
                    }
                }
            }

            // At most one drop is removed per tick. After a removal, later drops still fall, but
            // they are not tested for leaving the screen or being caught until the next tick.
            boolean dropRemoved = false;
            for (int j = 0; j < dropCount; j++) {
                drops[j].y++;

                // Did it fall off the screen?
                if ( (!dropRemoved) && (drops[j].y > clipHeight)) {
                    removeDrop(j);
                    dropRemoved = true;
                }

                // Was it caught by the paddle?
                if (!dropRemoved) {
                    // A normal drop is caught when its box overlaps the paddle's span and reaches
                    // below paddleY. Kind 8 drops use the alternate size with a 2-pixel inset,
                    // which makes them a little harder to touch.
                    if (drops[j].kind != 8) {
                        if ( (!dropRemoved) &&
                            drops[j].y + powerUpHeight > paddleY &&
                            drops[j].x + powerUpWidth > paddleX &&
                            drops[j].x < paddleX + paddleWidth) {
                            applyPowerUp(drops[j].kind);
                            // Remove Drop
                            removeDrop(j);
                            dropRemoved = true;
                        }
                    } else {
                        if ( (!dropRemoved) &&
                            drops[j].y + altPowerUpHeight - 2 > paddleY &&
                            drops[j].x + altPowerUpWidth - 2 > paddleX &&
                            drops[j].x < paddleX + paddleWidth - 2) {
                            applyPowerUp(drops[j].kind);
                            // Remove Drop
                            removeDrop(j);
                            dropRemoved = true;
                        }
                    }
                }
            }

            // Remove the ball out of bounds
            if (ballToRemove != 100) {
                for (int k = ballToRemove; k < ballCount - 1; k++) {
                    balls[k] = balls[k + 1];
                }
                balls[ballCount - 1] = null;
                ballCount--;
                if (imagesLoaded && ballCount <= 0) {
                    fireBalls--;
                    paddleWidth = mediumPaddleWidth;
                    hitZoneLeft = mediumZoneLeft;
                    hitZoneRight = mediumZoneRight;
                    paddleMode = 1;
                    stickyBalls = false;
                    armed = false;
                }
                ballToRemove = 100;
            }

            // Spawn a new ball if we need to
            if (ballCount <= 0) {
                balls[0] = new Actor(paddleX + paddleWidth / 2 - ballWidth / 2
                                         ,
                                         paddleY - ballHeight, 2, true,
                                         ballWidth, ballHeight, 0,
                                         randomInt(50), ballSlopeX);
                ballCount++;
            }
// Place blocks back

            for (int i = 0; i < goneBlockCount; i++) {
                // A destroyed kind 14 block comes back 24 seconds later at its old position. It is
                // appended as a new kind 14 block and is counted again in bricksLeft.
                if (System.currentTimeMillis() - goneBlocks[i].timestamp >
                    24000) {
                    blocks[blockCount] = new Enemy(14, blockWidth,
                                                   blockHeight,
                                                   goneBlocks[i].x,
                                                   goneBlocks[i].y, 0);
                    blockCount++;
                    bricksLeft++;

                    for (int k = i; k < goneBlockCount - 1; k++) {
                        goneBlocks[k] = goneBlocks[k + 1];
                    }
                    goneBlocks[goneBlockCount - 1] = null;
                    goneBlockCount--;
                }
            }

// Laser
            if (laserCount > 0) {
                // Each tick moves lasers 10 pixels in five 2-pixel sub-steps, checking for hits
                // after each sub-step. A laser is removed once it reaches the top edge.
                for (int z = 0; z < 5; z++) {

                    for (int j = 0; j < laserCount; j++) {
                        lasers[j].y = lasers[j].y - 2;

                        if (lasers[j].y <= 0) {
                            removeLaser(j);
                        } else {

                            for (int i = 0; i < blockCount; i++) {

                                // A laser hits the first block, in array order, whose columns
                                // contain its x and whose bottom edge is below the laser tip.
                                if (lasers[j].x >= blocks[i].x &&
                                    lasers[j].x <
                                    blocks[i].x + blockWidth &&
                                    lasers[j].y < blocks[i].y + blockHeight) {
                                    // A laser on a kind 7 block triggers the same blast and chain
                                    // as a ball would, with the coordinates saved before hitBlock
                                    // shifts the array.
                                    if (blocks[i].kind == 7) {
                                        explosionCount++;
                                        explosions[explosionCount - 1] = new
                                                Cell(blocks[i].x,
                                                blocks[i].y, 0);
                                        int spawnX = blocks[i].x;
                                        int spawnY = blocks[i].y;
                                        hitBlock(i, 100);
                                        chainDestroy(spawnX, spawnY);
                                        // Setting i to blockCount ends the block scan, so each
                                        // laser hits at most one block per sub-step.
                                        i = blockCount;
                                    } else if (! (blocks[i].kind == 11 &&
                                                  blocks[i].frame == 1) &&
                                               ! (blocks[i].kind == 16 &&
                                                  blocks[i].frame != 0) ) {
                                        hitBlock(i, 100);
                                        removeLaser(j);
                                        i = blockCount;
                                    }
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Applies one tick of input. It releases stuck balls while fire is held, fires a laser when
     * armed, and moves the paddle one pixel, carrying stuck balls along.
     */
    public final void movePaddle() {

        if (!paused && imagesLoaded && !gameOver) {
            // Release the balls stuck to the paddle
            if (fireHeld) {
                // Holding fire releases every stuck ball at once. They start moving again on the
                // next updateGame tick.
                for (int i=0;i<ballCount;i++) {
                    if (balls[i].stuck) {
                        balls[i].stuck=false;
                    }
                }
            }
// Fire the lasers
            if (armed && System.currentTimeMillis() - lastLaserTime > 500) {
                lastLaserTime = System.currentTimeMillis();
                if (! (gunAlternate)) {
                    lasers[laserCount] = new Laser(paddleX + gunOffsetLeft,
                                                   paddleY);
                } else {
                    lasers[laserCount] = new Laser(paddleX + gunOffsetRight,
                                                   paddleY);
                }
                laserCount++;
                gunAlternate = !gunAlternate;
            }

            if (moveLeft) {
                paddleX-=1;
                // The paddle may slide off screen by up to half its width minus one ball width.
                // With width 53 and ball width 6, the lowest allowed paddleX is -26 + 6 = -20.
                if (paddleX < 0 - paddleWidth / 2 + ballWidth) {
                    paddleX = 0 - paddleWidth / 2 + ballWidth;
                }
                //update the balls on the paddle
                for (int i=0;i<ballCount;i++) {
                    if (balls[i].stuck) {
                        balls[i].x = paddleX+paddleWidth/2-balls[i].width/2+
                                     balls[i].paddleOffset;
                        balls[i].fixedX=balls[i].x << 8;
                    }

                }

            }
            if (moveRight) {
                paddleX+=1;
                // The right limit mirrors the left one. At width 180 with a medium paddle, paddleX
                // stops at 180 - 26 - 6 = 148.
                if (paddleX > clipWidth - paddleWidth / 2 - ballWidth) {
                    paddleX = clipWidth - paddleWidth / 2 - ballWidth;
                }
                //update the balls on the paddle
                for (int i=0;i<ballCount;i++) {
                    if (balls[i].stuck) {
                        balls[i].x = paddleX+paddleWidth/2-balls[i].width/2+
                                     balls[i].paddleOffset;
                        balls[i].fixedX=balls[i].x << 8;
                    }

                }
            }
        }

    }


    /**
     * Accepts the raw codes -3, -4 and -5, the keypad keys 4, 6 and 5, or the matching game
     * actions. Pressing one direction cancels the other. Keys are ignored while paused, loading or
     * showing the intro.
     */
    public final void keyPressed(int keyCode) {
        if (!paused && imagesLoaded && !levelIntro) {
            if (keyCode == -3 || keyCode == KEY_NUM4 || getGameAction(keyCode)==LEFT) {
                moveLeft = true;
                moveRight = false;
            }
            if (keyCode == -4 || keyCode == KEY_NUM6 || getGameAction(keyCode)==RIGHT) {
                moveRight = true;
                moveLeft = false;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5 || getGameAction(keyCode)==FIRE) {
                fireHeld = true;
            }
        }
    }

    /**
     * Releases are always processed, even while paused. This way a key let go during a pause or
     * the intro does not stay held.
     */
    public final void keyReleased(int keyCode) {
        if (keyCode == -3 || keyCode == KEY_NUM4 || getGameAction(keyCode)==LEFT) {
            moveLeft = false;
        }
        if (keyCode == -4 || keyCode == KEY_NUM6 || getGameAction(keyCode)==RIGHT) {
            moveRight = false;
        }
        if (keyCode == -5 || keyCode == KEY_NUM5 || getGameAction(keyCode)==FIRE) {
            fireHeld = false;
        }
    }

    private int randomInt(int numberOfChoices) {
        // Java's % keeps the sign of nextInt, so negative results are shifted into range. Example:
        // -7 % 10 is -7, and adding 10 gives 3. The result always lies in 0..numberOfChoices-1.
        int r = random.nextInt() % numberOfChoices;
        if (r < 0) {
            r += numberOfChoices;
        }
        return r;

    }

    /**
     * Nearest-neighbour rescale using only MIDP drawing. For each target pixel, the clip is
     * narrowed to that single pixel and the whole source is drawn at an offset that puts the
     * wanted source pixel under it.
     */
    private static Image scaleImage(Image source, int tWidth, int tHeight) {
// A null source gives a blank image
        if (source == null) {
            return Image.createImage(tWidth, tHeight);
        }

        int sHeight = source.getHeight();
        int sWidth = source.getWidth();

// Easy out if we are already the same size
        if (sHeight == tHeight && sWidth == tWidth) {
            return source;
        }

// Create the image to work with
        Image target = Image.createImage(tWidth, tHeight);

        // Scale factors in units of 1/10000
        int xi = sWidth * 10000 / tWidth;
        // Example: a 40-pixel-wide source scaled to 20 gives xi = 20000, so each target step moves
        // two source pixels.
        int yi = sHeight * 10000 / tHeight;

        Graphics g = target.getGraphics();

        // The target is filled in four quadrants, each counted inward from its own corner, so the
        // outer edges map exactly onto the source's edges. With xi 20000, left-half target column
        // 3 gets offset 3 - 6 = -3, which puts source column 6 there. Right-half column tWidth-1-x
        // gets source column sWidth-1-2x.
        for (int y = 0; y < tHeight / 2; y++) {
            for (int x = 0; x < tWidth / 2; x++) {
                g.setClip(x, y, 1, 1);
                g.drawImage(source, x - x * xi / 10000,
                            y - y * yi / 10000,
                            0);
            }
            for (int x = 0; x < tWidth - tWidth / 2; x++) {
                g.setClip(tWidth - x - 1, y, 1, 1);
                g.drawImage(source,
                            tWidth - x - 1 - (sWidth - 1) +
                            x * xi / 10000,
                            y - y * yi / 10000, 0);
            }
        }
        for (int y = 0; y < tHeight - tHeight / 2; y++) {
            for (int x = 0; x < tWidth / 2; x++) {
                g.setClip(x, tHeight - y - 1, 1, 1);
                g.drawImage(source,
                            x - x * xi / 10000,
                            tHeight - y - 1 - (sHeight - 1) +
                            y * yi / 10000, 0);
            }
            for (int x = 0; x < tWidth - tWidth / 2; x++) {
                g.setClip(tWidth - x - 1, tHeight - y - 1, 1, 1);
                g.drawImage(source,
                            tWidth - x - 1 - (sWidth - 1) +
                            x * xi / 10000,
                            tHeight - y - 1 - (sHeight - 1) +
                            y * yi / 10000, 0);
            }

        }

        // Hints the collector after each scale, because the images are loaded and scaled one after
        // another on a device with little memory.
        System.gc();
        return target;
    }


    // Load Level


    private void loadLevel(int _level) {
        level = _level;
        // maxLevel is reloaded from storage before the comparison, so a best level saved in an
        // earlier session is not overwritten by a lower one.
        loadBestLevel();

        if (maxLevel < level) {
            maxLevel = level;
            // Only levels below 25 are written back. Reaching the final level still raises
            // maxLevel in memory.
            if (maxLevel < 25) {
                saveBestLevel();
            }
        }

        if (level > 25) {
            gameOver = true;
            return;
        }

        // Every successful load shows the intro screen first. The keys stay ignored until
        // levelIntro is cleared.
        levelIntro=true;

        stickyBalls = false;
        goneBlockCount = 0;
        moveLeft = false;
        moveRight = false;
        fireHeld = false;
        midlet.notifyLevelChanged();
        // Any lasers, returning blocks and drops left from the previous level are discarded.
        for (int i = 0; i < lasers.length; i++) {
            lasers[i] = null;
        }
        laserCount = 0;
        for (int i = 0; i < goneBlocks.length; i++) {
            goneBlocks[i] = null;
        }
        for (int i = 0; i < 20; i++) {
            drops[i] = null;
        }
        dropCount = 0;
        paddleWidth = mediumPaddleWidth;
        hitZoneLeft = mediumZoneLeft;
        hitZoneRight = mediumZoneRight;
        paddleMode = 1;
        stickyBalls = false;
        armed = false;
        // The level bonus is 5 points per ball still in play plus 25. Level 0 removes the 25, so a
        // new game starts from its current score.
        score += ballCount * 5;
        ballCount = 1;
        levelLoaded=true;
        for (int i=0;i<balls.length;i++) {
            balls[i]=null;
        }
        // Each load starts with exactly one new normal ball centred above the paddle, whatever the
        // previous level left.
        balls[0] =
                new Actor(paddleX + paddleWidth / 2 -
                          ballWidth / 2, paddleY - ballHeight, 2, true,
                          ballWidth, ballHeight, 0, randomInt(50), ballSlopeX);
        armed = false;
        score += 25;
        if (_level == 0) {
            nextLifeScore = 999;
            score -= 25;
            fireBalls = 3;
            // In every layout, blockCount must equal the number of placeBlock calls, and
            // bricksLeft must equal the blocks whose kind is not 4, 10 or 16. Level 1 has 24
            // blocks, of which 6 are kind 4, so bricksLeft is 18.
            blockCount = 24;
            bricksLeft = 24;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    placeBlock(j + i * 6, 0, j + 1, i + 3);
                }
            }
        }
        if (_level == 1) {
            blockCount = 24;
            bricksLeft = 18;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 6; j++) {
                    placeBlock(j + i * 6, 0, j + 1, i + 3);
                }
            }
            for (int i = 0; i < 6; i++) {
                placeBlock(i + 18, 4, i + 1, 6);
            }
        }
        // tlevel is the next free block index, so the placeBlock calls can be made in any order as
        // long as the count matches blockCount.
        if (_level == 3) {
            int tlevel = 0;
            blockCount = 24;
            bricksLeft = 24;

            for (int i = 1; i < 4; i++) {

                for (int j = 0; j < 6; j++) {
                    placeBlock(tlevel++, 0, j + 1, i + 3);
                }
            }
            for (int j = 0; j < 6; j++) {
                placeBlock(tlevel++, 5, j + 1, 3);
            }

        }
        if (_level == 4) {
            int tlevel = 0;
            blockCount = 24;
            bricksLeft = 24;

            for (int i = 0; i < 4; i++) {

                for (int j = 0; j < 3; j += 2) {
                    placeBlock(tlevel++, 0, j + 1, i + 3);
                }
            }
            for (int i = 0; i < 4; i++) {

                for (int j = 3; j < 6; j += 2) {
                    placeBlock(tlevel++, 0, j + 1, i + 3);
                }
            }
            for (int i = 0; i < 4; i++) {
                placeBlock(tlevel++, 7, 2, i + 3);
            }
            for (int i = 0; i < 4; i++) {
                placeBlock(tlevel++, 7, 5, i + 3);
            }

        }
        if (_level == 5) {
            int tlevel = 0;
            blockCount = 44;
            bricksLeft = 36;

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 8; j++) {
                    placeBlock(tlevel++, 0, j, i);
                }
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 4, j, 4);
            }

            // The last call uses tlevel without incrementing it, because it fills the final index,
            // 43, of this 44-block layout.
            placeBlock(tlevel++, 7, 0, 5);
            placeBlock(tlevel++, 7, 3, 5);
            placeBlock(tlevel++, 7, 4, 5);
            placeBlock(tlevel, 7, 7, 5);

        }
        if (_level == 2) {
            blockCount = 32;
            bricksLeft = 32;
            placeBlock(0, 8, 2, 0);
            placeBlock(1, 8, 3, 0);
            placeBlock(2, 8, 6, 0);
            placeBlock(3, 8, 7, 0);
            placeBlock(4, 8, 2, 1);
            placeBlock(5, 8, 3, 1);
            placeBlock(6, 8, 6, 1);
            placeBlock(7, 8, 7, 1);
            placeBlock(8, 8, 2, 2);
            placeBlock(9, 8, 3, 2);
            placeBlock(10, 8, 6, 2);
            placeBlock(11, 8, 7, 2);
            placeBlock(12, 8, 0, 3);
            placeBlock(13, 8, 1, 3);
            placeBlock(14, 8, 6, 3);
            placeBlock(15, 8, 7, 3);
            placeBlock(16, 8, 0, 4);
            placeBlock(17, 8, 1, 4);
            placeBlock(18, 8, 6, 4);
            placeBlock(19, 8, 7, 4);
            placeBlock(20, 8, 0, 5);
            placeBlock(21, 8, 1, 5);
            placeBlock(22, 8, 4, 5);
            placeBlock(23, 8, 5, 5);
            placeBlock(24, 8, 0, 6);
            placeBlock(25, 8, 1, 6);
            placeBlock(26, 8, 4, 6);
            placeBlock(27, 8, 5, 6);
            placeBlock(28, 8, 0, 7);
            placeBlock(29, 8, 1, 7);
            placeBlock(30, 8, 4, 7);
            placeBlock(31, 8, 5, 7);
        }
        if (_level == 6) {
            blockCount = 29;
            // 29 blocks, but only the 12 of kinds 7 and 8 count towards clearing. The kind 4 and
            // kind 10 blocks are obstacles that only fire balls or blasts remove.
            bricksLeft = 12;
            placeBlock(0, 4, 4, 0);
            placeBlock(1, 4, 5, 0);
            placeBlock(2, 4, 6, 0);
            placeBlock(3, 4, 7, 0);
            placeBlock(4, 4, 4, 1);
            placeBlock(5, 8, 5, 1);
            placeBlock(6, 7, 6, 1);
            placeBlock(7, 8, 7, 1);
            placeBlock(8, 4, 4, 2);
            placeBlock(9, 8, 5, 2);
            placeBlock(10, 7, 6, 2);
            placeBlock(11, 8, 7, 2);
            placeBlock(12, 4, 4, 3);
            placeBlock(13, 4, 0, 4);
            placeBlock(14, 4, 4, 4);
            placeBlock(15, 4, 0, 5);
            placeBlock(16, 8, 1, 5);
            placeBlock(17, 7, 2, 5);
            placeBlock(18, 8, 3, 5);
            placeBlock(19, 4, 4, 5);
            placeBlock(20, 4, 0, 6);
            placeBlock(21, 8, 1, 6);
            placeBlock(22, 7, 2, 6);
            placeBlock(23, 8, 3, 6);
            placeBlock(24, 4, 4, 6);
            placeBlock(25, 4, 0, 7);
            placeBlock(26, 4, 4, 7);
            placeBlock(27, 10, 6, 4);
            placeBlock(28, 10, 2, 8);

        }

        if (_level == 7) {

            blockCount = 50;
            bricksLeft = 42;
            placeBlock(0, 0, 0, 0);
            placeBlock(1, 0, 1, 0);
            placeBlock(2, 0, 2, 0);
            placeBlock(3, 7, 3, 0);
            placeBlock(4, 7, 4, 0);
            placeBlock(5, 0, 5, 0);
            placeBlock(6, 0, 6, 0);
            placeBlock(7, 0, 7, 0);
            placeBlock(8, 0, 1, 1);
            placeBlock(9, 0, 2, 1);
            placeBlock(10, 7, 3, 1);
            placeBlock(11, 7, 4, 1);
            placeBlock(12, 0, 5, 1);
            placeBlock(13, 0, 6, 1);
            placeBlock(14, 0, 2, 2);
            placeBlock(15, 7, 3, 2);
            placeBlock(16, 7, 4, 2);
            placeBlock(17, 0, 5, 2);
            placeBlock(18, 0, 1, 3);
            placeBlock(19, 0, 2, 3);
            placeBlock(20, 7, 3, 3);
            placeBlock(21, 7, 4, 3);
            placeBlock(22, 0, 5, 3);
            placeBlock(23, 0, 6, 3);
            placeBlock(24, 0, 0, 4);
            placeBlock(25, 0, 1, 4);
            placeBlock(26, 0, 2, 4);
            placeBlock(27, 7, 3, 4);
            placeBlock(28, 7, 4, 4);
            placeBlock(29, 0, 5, 4);
            placeBlock(30, 0, 6, 4);
            placeBlock(31, 0, 7, 4);
            placeBlock(32, 8, 0, 5);
            placeBlock(33, 8, 1, 5);
            placeBlock(34, 8, 2, 5);
            placeBlock(35, 7, 3, 5);
            placeBlock(36, 7, 4, 5);
            placeBlock(37, 8, 5, 5);
            placeBlock(38, 8, 6, 5);
            placeBlock(39, 8, 7, 5);
            placeBlock(40, 4, 0, 6);
            placeBlock(41, 4, 1, 6);
            placeBlock(42, 4, 2, 6);
            placeBlock(43, 7, 3, 6);
            placeBlock(44, 7, 4, 6);
            placeBlock(45, 4, 5, 6);
            placeBlock(46, 4, 6, 6);
            placeBlock(47, 4, 7, 6);
            placeBlock(48, 10, 2, 7);
            placeBlock(49, 10, 5, 7);

        }
        if (_level == 8) {
            blockCount = 41;
            bricksLeft = 16;
            placeBlock(0, 4, 0, 0);
            placeBlock(1, 4, 1, 0);
            placeBlock(2, 4, 2, 0);
            placeBlock(3, 4, 3, 0);
            placeBlock(4, 4, 4, 0);
            placeBlock(5, 4, 5, 0);
            placeBlock(6, 4, 6, 0);
            placeBlock(7, 4, 7, 0);

            placeBlock(8, 4, 0, 1);
            placeBlock(9, 0, 1, 1);
            placeBlock(10, 0, 2, 1);
            placeBlock(11, 0, 3, 1);
            placeBlock(12, 0, 4, 1);
            placeBlock(13, 0, 5, 1);
            placeBlock(14, 0, 6, 1);
            placeBlock(15, 4, 7, 1);

            placeBlock(16, 4, 0, 2);
            placeBlock(17, 0, 1, 2);
            placeBlock(18, 10, 3, 2);
            placeBlock(19, 0, 6, 2);
            placeBlock(20, 4, 7, 2);

            placeBlock(21, 4, 0, 3);
            placeBlock(22, 0, 1, 3);
            placeBlock(23, 0, 2, 3);
            placeBlock(24, 0, 5, 3);
            placeBlock(25, 0, 6, 3);
            placeBlock(26, 4, 7, 3);

            placeBlock(27, 4, 0, 4);
            placeBlock(28, 0, 1, 4);
            placeBlock(29, 0, 2, 4);
            placeBlock(30, 0, 5, 4);
            placeBlock(31, 0, 6, 4);
            placeBlock(32, 4, 7, 4);

            placeBlock(33, 4, 0, 5);
            placeBlock(34, 4, 7, 5);

            placeBlock(35, 4, 0, 6);
            placeBlock(36, 4, 1, 6);
            placeBlock(37, 4, 2, 6);
            placeBlock(38, 4, 5, 6);
            placeBlock(39, 4, 6, 6);
            placeBlock(40, 4, 7, 6);
        }
        if (_level == 9) {
            blockCount = 57;
            bricksLeft = 41;

            placeBlock(0, 0, 0, 0);
            placeBlock(1, 0, 1, 0);
            placeBlock(2, 0, 2, 0);
            placeBlock(3, 0, 3, 0);
            placeBlock(4, 8, 4, 0);
            placeBlock(5, 7, 5, 0);
            placeBlock(6, 8, 6, 0);
            placeBlock(7, 0, 7, 0);

            placeBlock(8, 0, 0, 1);
            placeBlock(9, 0, 1, 1);
            placeBlock(10, 0, 2, 1);
            placeBlock(11, 8, 3, 1);
            placeBlock(12, 7, 4, 1);
            placeBlock(13, 8, 5, 1);
            placeBlock(14, 0, 6, 1);
            placeBlock(15, 0, 7, 1);

            placeBlock(16, 0, 0, 2);
            placeBlock(17, 0, 1, 2);
            placeBlock(18, 8, 2, 2);
            placeBlock(19, 7, 3, 2);
            placeBlock(20, 8, 4, 2);
            placeBlock(21, 0, 5, 2);
            placeBlock(22, 0, 6, 2);
            placeBlock(23, 0, 7, 2);

            placeBlock(24, 0, 0, 3);
            placeBlock(25, 8, 1, 3);
            placeBlock(26, 7, 2, 3);
            placeBlock(27, 8, 3, 3);
            placeBlock(28, 0, 4, 3);
            placeBlock(29, 0, 5, 3);
            placeBlock(30, 0, 6, 3);
            placeBlock(31, 0, 7, 3);

            placeBlock(32, 4, 0, 4);
            placeBlock(33, 4, 1, 4);
            placeBlock(34, 4, 2, 4);
            placeBlock(35, 4, 3, 4);
            placeBlock(36, 4, 4, 4);
            placeBlock(37, 4, 5, 4);
            placeBlock(38, 4, 6, 4);
            placeBlock(39, 4, 7, 4);

            placeBlock(40, 7, 0, 5);
            placeBlock(41, 7, 1, 5);
            placeBlock(42, 7, 2, 5);
            placeBlock(43, 7, 3, 5);
            placeBlock(44, 7, 4, 5);
            placeBlock(45, 7, 5, 5);
            placeBlock(46, 7, 6, 5);
            placeBlock(47, 7, 7, 5);

            placeBlock(48, 4, 0, 6);
            placeBlock(49, 4, 1, 6);
            placeBlock(50, 4, 2, 6);
            placeBlock(51, 7, 3, 6);
            placeBlock(52, 4, 4, 6);
            placeBlock(53, 4, 5, 6);
            placeBlock(54, 4, 6, 6);
            placeBlock(55, 4, 7, 6);

            placeBlock(56, 10, 3, 7);

        }

        if (_level == 10) {
            int tlevel = 0;
            blockCount = 32;
            bricksLeft = 32;
            for (int i = 0; i < 4; i++) {

                for (int j = 0; j < 8; j += 2) {
                    placeBlock(tlevel++, 0, j, i + 3);
                }
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 1; j < 8; j += 2) {
                    // Kind 11 blocks here get their toggle clock started at load time, so they
                    // first switch seven seconds after the level appears.
                    placeBlock(tlevel, 11, j, i + 3);
                    blocks[tlevel].spawnTime = System.currentTimeMillis();
                    tlevel++;
                }
            }
        }
        if (_level == 11) {
            blockCount = 24;
            bricksLeft = 24;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    placeBlock(j + i * 6, 13, j + 1, i + 3);
                }
            }
        }

        if (_level == 15) {
            int tlevel = 0;
            blockCount = 48;
            bricksLeft = 44;

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 5, j, 0);
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 13, j, 1);
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel, 11, j, 2);
                blocks[tlevel].spawnTime = System.currentTimeMillis();
                tlevel++;
            }

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 8, j, 3);
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel, 11, j, 4);
                blocks[tlevel].spawnTime = System.currentTimeMillis();
                tlevel++;
            }
            placeBlock(tlevel++, 4, 0, 5);
            placeBlock(tlevel++, 4, 1, 5);
            placeBlock(tlevel++, 4, 6, 5);
            placeBlock(tlevel++, 4, 7, 5);

            for (int j = 2; j < 6; j++) {
                placeBlock(tlevel++, 13, j, 6);
            }
        }
        if (_level == 16) {
            int tlevel = 0;
            blockCount = 29;
            bricksLeft = 18;

            for (int i = 0; i < 2; i++) {
                for (int j = 1; j < 7; j++) {
                    placeBlock(tlevel++, 0, j, i);
                }
            }
            placeBlock(tlevel++, 10, 1, 3);
            placeBlock(tlevel++, 10, 4, 3);
            placeBlock(tlevel++, 10, 6, 3);

            placeBlock(tlevel++, 11, 1, 4);
            placeBlock(tlevel++, 11, 4, 4);
            placeBlock(tlevel++, 11, 6, 4);

            placeBlock(tlevel++, 7, 2, 5);
            placeBlock(tlevel++, 7, 5, 5);

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 4, j, 6);
            }

            placeBlock(tlevel, 7, 3, 7);
        }

        if (_level == 21) {

            blockCount = 33;
            bricksLeft = 29;

            placeBlock(0, 11, 0, 0);
            placeBlock(1, 0, 1, 0);
            placeBlock(2, 0, 2, 0);
            placeBlock(3, 7, 3, 0);
            placeBlock(4, 7, 4, 0);
            placeBlock(5, 0, 5, 0);
            placeBlock(6, 0, 6, 0);
            placeBlock(7, 11, 7, 0);

            placeBlock(8, 11, 0, 1);
            placeBlock(9, 0, 1, 1);
            placeBlock(10, 0, 2, 1);
            placeBlock(11, 0, 3, 1);
            placeBlock(12, 0, 4, 1);
            placeBlock(13, 0, 5, 1);
            placeBlock(14, 0, 6, 1);
            placeBlock(15, 11, 7, 1);

            placeBlock(16, 11, 0, 2);
            placeBlock(17, 0, 1, 2);
            placeBlock(18, 0, 2, 2);
            placeBlock(19, 0, 3, 2);
            placeBlock(20, 0, 4, 2);
            placeBlock(21, 0, 5, 2);
            placeBlock(22, 0, 6, 2);
            placeBlock(23, 11, 7, 2);

            placeBlock(24, 0, 0, 4);
            placeBlock(25, 0, 1, 4);
            placeBlock(26, 11, 2, 4);
            placeBlock(27, 10, 4, 4);
            placeBlock(28, 11, 6, 4);
            placeBlock(29, 0, 7, 4);

            placeBlock(30, 10, 1, 5);
            placeBlock(31, 10, 3, 5);
            placeBlock(32, 10, 6, 5);

        }

        if (_level == 22) {
            int tlevel = 0;
            blockCount = 34;
            bricksLeft = 28;

            placeBlock(tlevel++, 7, 0, 0);
            placeBlock(tlevel++, 7, 7, 0);

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 0, j, 1);
            }
            placeBlock(tlevel++, 10, 1, 2);
            placeBlock(tlevel++, 0, 3, 2);
            placeBlock(tlevel++, 0, 4, 2);
            placeBlock(tlevel++, 10, 6, 2);

            for (int j = 1; j < 8; j += 2) {
                placeBlock(tlevel++, 4, j, 3);
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 11, j, 4);
            }

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 14, j, 5);
            }
        }
        if (_level == 23) {
            int tlevel = 0;
            blockCount = 42;
            bricksLeft = 28;
            placeBlock(tlevel++, 7, 3, 0);
            placeBlock(tlevel++, 7, 4, 0);

            for (int j = 0; j < 3; j++) {
                placeBlock(tlevel++, 4, j, 0);
            }
            for (int j = 5; j < 8; j++) {
                placeBlock(tlevel++, 4, j, 0);
            }

            placeBlock(tlevel++, 4, 0, 1);
            placeBlock(tlevel++, 4, 7, 1);

            for (int j = 1; j < 7; j++) {
                placeBlock(tlevel++, 0, j, 1);
            }

            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 0, j, 2);
            }
            for (int j = 2; j < 6; j++) {
                placeBlock(tlevel++, 14, j, 3);
            }
            placeBlock(tlevel++, 4, 0, 4);
            placeBlock(tlevel++, 10, 2, 4);
            placeBlock(tlevel++, 10, 5, 4);
            placeBlock(tlevel++, 4, 7, 4);

            placeBlock(tlevel++, 14, 3, 5);
            placeBlock(tlevel++, 14, 4, 5);

            for (int j = 0; j < 3; j++) {
                placeBlock(tlevel++, 11, j, 5);
            }
            for (int j = 5; j < 8; j++) {
                placeBlock(tlevel++, 11, j, 5);
            }

            placeBlock(tlevel++, 10, 2, 6);
            placeBlock(tlevel, 10, 5, 6);
        }
        if (_level == 24) {
            int tlevel = 0;
            blockCount = 33;
            bricksLeft = 12;
            for (int j = 0; j < 8; j += 2) {
                placeBlock(tlevel++, 4, j, 0);
            }
            placeBlock(tlevel++, 4, 7, 0);
            for (int j = 1; j < 6; j += 2) {
                placeBlock(tlevel++, 14, j, 0);
            }
            placeBlock(tlevel++, 10, 1, 1);
            placeBlock(tlevel++, 11, 3, 1);
            placeBlock(tlevel++, 10, 5, 1);
            placeBlock(tlevel++, 4, 7, 1);

            placeBlock(tlevel++, 4, 7, 2);
            placeBlock(tlevel++, 4, 1, 2);

            placeBlock(tlevel++, 4, 7, 3);
            placeBlock(tlevel++, 4, 2, 3);
            placeBlock(tlevel++, 4, 3, 3);
            placeBlock(tlevel++, 7, 1, 3);

            placeBlock(tlevel++, 4, 7, 4);
            placeBlock(tlevel++, 4, 2, 4);
            placeBlock(tlevel++, 7, 3, 4);
            placeBlock(tlevel++, 4, 6, 4);

            placeBlock(tlevel++, 4, 7, 5);
            placeBlock(tlevel++, 4, 6, 5);
            placeBlock(tlevel++, 4, 5, 5);

            placeBlock(tlevel++, 4, 7, 6);

            for (int j = 1; j < 4; j++) {
                placeBlock(tlevel++, 0, j, 7);
            }
            for (int j = 4; j < 7; j++) {
                placeBlock(tlevel++, 0, j, 7);
            }
            placeBlock(tlevel, 4, 7, 7);
        }

        if (_level == 12) {
            int tlevel = 0;
            blockCount = 54;
            bricksLeft = 52;
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 11, j, 0);
            }
            for (int j = 0; j < 8; j++) {
                placeBlock(tlevel++, 0, j, 1);
            }

            placeBlock(tlevel++, 0, 0, 2);
            placeBlock(tlevel++, 0, 1, 2);
            placeBlock(tlevel++, 11, 2, 2);
            placeBlock(tlevel++, 0, 3, 2);
            placeBlock(tlevel++, 0, 4, 2);
            placeBlock(tlevel++, 11, 5, 2);
            placeBlock(tlevel++, 0, 6, 2);
            placeBlock(tlevel++, 0, 7, 2);

            placeBlock(tlevel++, 0, 0, 3);
            placeBlock(tlevel++, 11, 1, 3);
            placeBlock(tlevel++, 0, 2, 3);
            placeBlock(tlevel++, 0, 3, 3);
            placeBlock(tlevel++, 0, 4, 3);
            placeBlock(tlevel++, 0, 5, 3);
            placeBlock(tlevel++, 11, 6, 3);
            placeBlock(tlevel++, 0, 7, 3);

            placeBlock(tlevel++, 0, 0, 4);
            placeBlock(tlevel++, 11, 1, 4);
            placeBlock(tlevel++, 11, 2, 4);
            placeBlock(tlevel++, 0, 3, 4);
            placeBlock(tlevel++, 0, 4, 4);
            placeBlock(tlevel++, 11, 5, 4);
            placeBlock(tlevel++, 11, 6, 4);
            placeBlock(tlevel++, 0, 7, 4);

            placeBlock(tlevel++, 0, 0, 5);
            placeBlock(tlevel++, 11, 1, 5);
            placeBlock(tlevel++, 11, 2, 5);
            placeBlock(tlevel++, 0, 3, 5);
            placeBlock(tlevel++, 0, 4, 5);
            placeBlock(tlevel++, 11, 5, 5);
            placeBlock(tlevel++, 11, 6, 5);
            placeBlock(tlevel++, 0, 7, 5);

            placeBlock(tlevel++, 10, 0, 6);
            placeBlock(tlevel++, 14, 2, 6);
            placeBlock(tlevel++, 14, 3, 6);
            placeBlock(tlevel++, 14, 4, 6);
            placeBlock(tlevel++, 14, 5, 6);
            placeBlock(tlevel, 10, 7, 6);
        }
        if (_level == 13) {
            // tlevel first holds the block count of 40 and is then reset to 0 to serve as the
            // running index.
            int tlevel = 40;
            int bricks = 40;
            blockCount = tlevel;
            bricksLeft = bricks;
            tlevel = 0;
            placeBlock(tlevel++, 11, 1, 0);
            placeBlock(tlevel++, 11, 3, 0);
            placeBlock(tlevel++, 11, 5, 0);
            placeBlock(tlevel++, 11, 7, 0);

            placeBlock(tlevel++, 11, 0, 1);
            placeBlock(tlevel++, 7, 1, 1);
            placeBlock(tlevel++, 11, 2, 1);
            placeBlock(tlevel++, 7, 3, 1);
            placeBlock(tlevel++, 11, 4, 1);
            placeBlock(tlevel++, 7, 5, 1);
            placeBlock(tlevel++, 11, 6, 1);
            placeBlock(tlevel++, 7, 7, 1);

            placeBlock(tlevel++, 11, 1, 2);
            placeBlock(tlevel++, 11, 3, 2);
            placeBlock(tlevel++, 11, 5, 2);
            placeBlock(tlevel++, 11, 7, 2);

            placeBlock(tlevel++, 11, 0, 3);
            placeBlock(tlevel++, 7, 1, 3);
            placeBlock(tlevel++, 11, 2, 3);
            placeBlock(tlevel++, 7, 3, 3);
            placeBlock(tlevel++, 11, 4, 3);
            placeBlock(tlevel++, 7, 5, 3);
            placeBlock(tlevel++, 11, 6, 3);
            placeBlock(tlevel++, 7, 7, 3);

            placeBlock(tlevel++, 11, 1, 4);
            placeBlock(tlevel++, 11, 3, 4);
            placeBlock(tlevel++, 11, 5, 4);
            placeBlock(tlevel++, 11, 7, 4);

            placeBlock(tlevel++, 11, 0, 5);
            placeBlock(tlevel++, 7, 1, 5);
            placeBlock(tlevel++, 11, 2, 5);
            placeBlock(tlevel++, 7, 3, 5);
            placeBlock(tlevel++, 11, 4, 5);
            placeBlock(tlevel++, 7, 5, 5);
            placeBlock(tlevel++, 11, 6, 5);
            placeBlock(tlevel++, 7, 7, 5);

            placeBlock(tlevel++, 11, 1, 6);
            placeBlock(tlevel++, 11, 3, 6);
            placeBlock(tlevel++, 11, 5, 6);
            placeBlock(tlevel, 11, 7, 6);
        }

        if (_level == 14) {
            int tlevel = 0;
            blockCount = 48;
            bricksLeft = 30;

            placeBlock(tlevel++, 4, 0, 0);
            placeBlock(tlevel++, 0, 1, 0);
            placeBlock(tlevel++, 0, 2, 0);
            placeBlock(tlevel++, 0, 3, 0);
            placeBlock(tlevel++, 0, 4, 0);
            placeBlock(tlevel++, 0, 5, 0);
            placeBlock(tlevel++, 0, 6, 0);
            placeBlock(tlevel++, 4, 7, 0);

            placeBlock(tlevel++, 4, 0, 1);
            placeBlock(tlevel++, 0, 1, 1);
            placeBlock(tlevel++, 11, 2, 1);
            placeBlock(tlevel++, 11, 3, 1);
            placeBlock(tlevel++, 11, 4, 1);
            placeBlock(tlevel++, 11, 5, 1);
            placeBlock(tlevel++, 0, 6, 1);
            placeBlock(tlevel++, 4, 7, 1);

            placeBlock(tlevel++, 4, 0, 2);
            placeBlock(tlevel++, 0, 1, 2);
            placeBlock(tlevel++, 11, 2, 2);
            placeBlock(tlevel++, 11, 3, 2);
            placeBlock(tlevel++, 11, 4, 2);
            placeBlock(tlevel++, 11, 5, 2);
            placeBlock(tlevel++, 0, 6, 2);
            placeBlock(tlevel++, 4, 7, 2);

            placeBlock(tlevel++, 4, 0, 3);
            placeBlock(tlevel++, 0, 1, 3);
            placeBlock(tlevel++, 0, 2, 3);
            placeBlock(tlevel++, 11, 3, 3);
            placeBlock(tlevel++, 11, 4, 3);
            placeBlock(tlevel++, 0, 5, 3);
            placeBlock(tlevel++, 0, 6, 3);
            placeBlock(tlevel++, 4, 7, 3);

            placeBlock(tlevel++, 4, 0, 4);
            placeBlock(tlevel++, 0, 1, 4);
            placeBlock(tlevel++, 0, 2, 4);
            placeBlock(tlevel++, 11, 3, 4);
            placeBlock(tlevel++, 11, 4, 4);
            placeBlock(tlevel++, 0, 5, 4);
            placeBlock(tlevel++, 0, 6, 4);
            placeBlock(tlevel++, 4, 7, 4);

            for (int j = 0; j < 8; j++) {
                // The kind 16 row gets its toggle clock started at load time, just like the kind
                // 11 blocks in other layouts.
                placeBlock(tlevel, 16, j, 5);
                blocks[tlevel].spawnTime = System.currentTimeMillis();
                tlevel++;
            }
        }

        if (_level == 17) {

            blockCount = 64;
            bricksLeft = 24;
            placeBlock(0, 16, 0, 0);
            placeBlock(1, 16, 1, 0);
            placeBlock(2, 16, 2, 0);
            placeBlock(3, 16, 3, 0);
            placeBlock(4, 16, 4, 0);
            placeBlock(5, 16, 5, 0);
            placeBlock(6, 16, 6, 0);
            placeBlock(7, 16, 7, 0);

            placeBlock(8, 16, 0, 1);
            placeBlock(9, 7, 1, 1);
            placeBlock(10, 0, 2, 1);
            placeBlock(11, 7, 3, 1);
            placeBlock(12, 0, 4, 1);
            placeBlock(13, 7, 5, 1);
            placeBlock(14, 0, 6, 1);
            placeBlock(15, 16, 7, 1);

            placeBlock(16, 16, 0, 2);
            placeBlock(17, 7, 1, 2);
            placeBlock(18, 16, 2, 2);
            placeBlock(19, 16, 3, 2);
            placeBlock(20, 16, 4, 2);
            placeBlock(21, 16, 5, 2);
            placeBlock(22, 7, 6, 2);
            placeBlock(23, 16, 7, 2);

            placeBlock(24, 16, 0, 3);
            placeBlock(25, 0, 1, 3);
            placeBlock(26, 16, 2, 3);
            placeBlock(27, 0, 3, 3);
            placeBlock(28, 0, 4, 3);
            placeBlock(29, 16, 5, 3);
            placeBlock(30, 0, 6, 3);
            placeBlock(31, 16, 7, 3);

            placeBlock(32, 16, 0, 4);
            placeBlock(33, 7, 1, 4);
            placeBlock(34, 16, 2, 4);
            placeBlock(35, 0, 3, 4);
            placeBlock(36, 0, 4, 4);
            placeBlock(37, 16, 5, 4);
            placeBlock(38, 7, 6, 4);
            placeBlock(39, 16, 7, 4);

            placeBlock(40, 16, 0, 5);
            placeBlock(41, 0, 1, 5);
            placeBlock(42, 16, 2, 5);
            placeBlock(43, 16, 3, 5);
            placeBlock(44, 16, 4, 5);
            placeBlock(45, 16, 5, 5);
            placeBlock(46, 0, 6, 5);
            placeBlock(47, 16, 7, 5);

            placeBlock(48, 16, 0, 6);
            placeBlock(49, 7, 1, 6);
            placeBlock(50, 0, 2, 6);
            placeBlock(51, 7, 3, 6);
            placeBlock(52, 0, 4, 6);
            placeBlock(53, 7, 5, 6);
            placeBlock(54, 0, 6, 6);
            placeBlock(55, 16, 7, 6);

            placeBlock(56, 16, 0, 7);
            placeBlock(57, 16, 1, 7);
            placeBlock(58, 16, 2, 7);
            placeBlock(59, 16, 3, 7);
            placeBlock(60, 16, 4, 7);
            placeBlock(61, 16, 5, 7);
            placeBlock(62, 16, 6, 7);
            placeBlock(63, 16, 7, 7);
        }

        if (_level == 18) {

            blockCount = 40;
            bricksLeft = 14;

            placeBlock(0, 16, 0, 0);
            placeBlock(1, 4, 1, 0);
            placeBlock(2, 4, 2, 0);
            placeBlock(3, 4, 3, 0);
            placeBlock(4, 4, 4, 0);
            placeBlock(5, 4, 5, 0);
            placeBlock(6, 4, 6, 0);
            placeBlock(7, 16, 7, 0);

            placeBlock(8, 16, 0, 1);
            placeBlock(9, 10, 1, 1);
            placeBlock(10, 14, 3, 1);
            placeBlock(11, 14, 4, 1);
            placeBlock(12, 10, 6, 1);
            placeBlock(13, 16, 7, 1);

            placeBlock(14, 4, 0, 2);
            placeBlock(15, 10, 2, 2);
            placeBlock(16, 10, 5, 2);
            placeBlock(17, 4, 7, 2);

            placeBlock(18, 16, 0, 3);
            placeBlock(19, 13, 1, 3);
            placeBlock(20, 5, 2, 3);
            placeBlock(21, 13, 3, 3);
            placeBlock(22, 5, 4, 3);
            placeBlock(23, 13, 5, 3);
            placeBlock(24, 5, 6, 3);
            placeBlock(25, 16, 7, 3);

            placeBlock(26, 16, 0, 4);
            placeBlock(27, 4, 1, 4);
            placeBlock(28, 7, 2, 4);
            placeBlock(29, 4, 3, 4);
            placeBlock(30, 4, 4, 4);
            placeBlock(31, 7, 5, 4);
            placeBlock(32, 4, 6, 4);
            placeBlock(33, 16, 7, 4);

            placeBlock(34, 16, 0, 5);
            placeBlock(35, 8, 1, 5);
            placeBlock(36, 8, 3, 5);
            placeBlock(37, 8, 4, 5);
            placeBlock(38, 8, 6, 5);
            placeBlock(39, 16, 7, 5);

        }
        if (_level == 19) {
            blockCount = 32;
            bricksLeft = 24;

            placeBlock(0, 0, 0, 0);
            placeBlock(1, 14, 1, 0);
            placeBlock(2, 0, 2, 0);
            placeBlock(3, 14, 3, 0);
            placeBlock(4, 0, 4, 0);
            placeBlock(5, 14, 5, 0);
            placeBlock(6, 0, 6, 0);
            placeBlock(7, 14, 7, 0);

            placeBlock(8, 14, 0, 1);
            placeBlock(9, 0, 1, 1);
            placeBlock(10, 14, 2, 1);
            placeBlock(11, 0, 3, 1);
            placeBlock(12, 14, 4, 1);
            placeBlock(13, 0, 5, 1);
            placeBlock(14, 14, 6, 1);
            placeBlock(15, 0, 7, 1);

            placeBlock(16, 16, 0, 4);
            placeBlock(17, 16, 2, 4);
            placeBlock(18, 16, 4, 4);
            placeBlock(19, 16, 6, 4);

            placeBlock(20, 11, 0, 3);
            placeBlock(21, 11, 2, 3);
            placeBlock(22, 11, 4, 3);
            placeBlock(23, 11, 6, 3);

            placeBlock(24, 11, 0, 5);
            placeBlock(25, 11, 2, 5);
            placeBlock(26, 11, 4, 5);
            placeBlock(27, 11, 6, 5);

            placeBlock(28, 16, 0, 6);
            placeBlock(29, 16, 2, 6);
            placeBlock(30, 16, 4, 6);
            placeBlock(31, 16, 6, 6);

        }
        if (_level == 20) {
            blockCount = 30;
            bricksLeft = 17;

            placeBlock(0, 4, 3, 1);
            placeBlock(1, 4, 4, 1);
            placeBlock(2, 4, 5, 1);
            placeBlock(3, 4, 6, 1);
            placeBlock(4, 4, 7, 1);

            placeBlock(5, 4, 3, 2);
            placeBlock(6, 7, 4, 2);
            placeBlock(7, 7, 5, 2);
            placeBlock(8, 7, 6, 2);
            placeBlock(9, 7, 7, 2);

            placeBlock(10, 8, 1, 3);
            placeBlock(11, 4, 3, 3);
            placeBlock(12, 0, 4, 3);
            placeBlock(13, 0, 5, 3);
            placeBlock(14, 0, 6, 3);
            placeBlock(15, 0, 7, 3);

            placeBlock(16, 13, 1, 4);
            placeBlock(17, 4, 3, 4);
            placeBlock(18, 5, 4, 4);
            placeBlock(19, 5, 5, 4);
            placeBlock(20, 5, 6, 4);
            placeBlock(21, 5, 7, 4);

            placeBlock(22, 14, 0, 5);
            placeBlock(23, 0, 1, 5);
            placeBlock(24, 14, 2, 5);
            placeBlock(25, 4, 3, 5);

            placeBlock(26, 4, 0, 6);
            placeBlock(27, 4, 1, 6);
            placeBlock(28, 4, 2, 6);
            placeBlock(29, 4, 3, 6);

        }
    }

    /**
     * Reads the best level, stored as decimal text in record 1 of the "level" store, into
     * maxLevel. An empty store leaves maxLevel at 0. Any error is printed and leaves maxLevel at
     * 0, unless the value was already parsed.
     */
    public static void loadBestLevel() {

        maxLevel = 0;

        String levelText;

        try {
            RecordStore r;
            r = RecordStore.openRecordStore("level", true);

            if (r.getNumRecords() == 0) {
                maxLevel = 0;
            } else {
                byte[] bt = new byte[5];

                // The buffer starts at 5 bytes and is replaced by a larger one when the stored
                // record is longer, so getRecord always has room.
                if (r.getRecordSize(1) > bt.length) {
                    bt = new byte[r.getRecordSize(1)];
                }

                int i = r.getRecord(1, bt, 0);

                levelText = new String(bt, 0, i);

                maxLevel = Integer.parseInt(levelText);

            }

            r.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
    }

    /**
     * Writes maxLevel as decimal text. It overwrites record 1 once the store has issued a record
     * ID, and otherwise adds the first record.
     */
    private static void saveBestLevel() {

        try {
            RecordStore r;
            r = RecordStore.openRecordStore("level", true);
            String levelText = "" + maxLevel;
            byte[] bt = levelText.getBytes();

            if (r.getNextRecordID() > 1) {
                r.setRecord(1, bt, 0, bt.length);
            } else {
                r.addRecord(bt, 0, bt.length);

            }

            r.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
    }


    /**
     * Places block index at column _column and row _row of an 8-wide grid centred on the screen,
     * with 2-pixel gaps. At 180x177 with a 19x9 block, column 0 starts at x = 90 - 84 = 6 and row
     * 0 at y = 88 - 22 - 33 = 33, which is just below the 20-pixel bar.
     */
    private void placeBlock(int index, int _kind, int _column, int _row) {
        blocks[index] = new Enemy(_kind, blockWidth, blockHeight,
                                  clipWidth / 2 -
                                  ( (blockWidth + 2) << 3) / 2 +
                                  _column * (blockWidth + 2),
                                  clipHeight / 2 -
                                  ( (blockHeight + 2) << 2) / 2 +
                                  (blockHeight + 2) * _row -
                                  (blockHeight + 2) * 3, 0);
    }

    /**
     * Destroys the blocks next to a blast, to its left and right in the same row and above and
     * below in the same column. A kind 7 block hit this way queues its own blast, which is
     * processed after the current one. Invisible kind 11 and kind 16 blocks are skipped.
     */
    private void chainDestroy(int spawnX, int spawnY) {
        int[] chainX = new int[30];
        int[] chainY = new int[30];
        int hitCount = 0;
        boolean scan = true;

        do {
            scan = true;
            // hitBlock shifts the array, so after each hit the scan restarts from the start. This
            // repeats until a full pass finds nothing more to hit.
            while (scan) {
                scan = false;
                for (int i = 0; i < blockCount; i++) {
                    if (!scan) {
                        if ( ! (blocks[i].kind == 16 && blocks[i].frame != 0) &&
                            ! (blocks[i].kind == 11 && blocks[i].frame != 0) &&
                            blocks[i].x >
                            spawnX - blockWidth - 5 &&
                            blocks[i].x <
                            spawnX + blockWidth + 5) {
                            if (blocks[i].y == spawnY) {
                                explosionCount++;
                                explosions[explosionCount - 1] = new
                                        Cell(blocks[i].x, blocks[i].y,
                                             0);
                                if (blocks[i].kind == 7) {
                                    // Kind 7 neighbours are pushed onto a stack of up to 30
                                    // positions. Each blast is handled once, and its neighbours
                                    // are searched after the current blast's scan ends.
                                    chainX[hitCount] = blocks[i].x;
                                    chainY[hitCount] = blocks[i].y;
                                    hitCount++;
                                }
                                hitBlock(i, 100);
                                scan = true;
                            }

                        }
                        if (!scan) {
                            if ( ! (blocks[i].kind == 16 && blocks[i].frame != 0) &&
                                ! (blocks[i].kind == 11 && blocks[i].frame != 0) &&
                                blocks[i].y >
                                spawnY - blockHeight - 5 &&
                                blocks[i].y <
                                spawnY + blockHeight + 5) {
                                if (blocks[i].x == spawnX) {
                                    explosionCount++;
                                    explosions[explosionCount - 1] = new Cell(
                                            blocks[i].x, blocks[i].y,
                                            0);
                                    if (blocks[i].kind == 7) {
                                        chainX[hitCount] = blocks[i].x;
                                        chainY[hitCount] = blocks[i].y;
                                        hitCount++;

                                    }
                                    hitBlock(i, 100);
                                    scan = true;
                                }

                            }
                        }
                    }
                }

            }
            // Pops the next queued blast position. The loop ends once the stack is empty and
            // hitCount has gone below 0.
            hitCount--;
            if (hitCount >= 0) {
                spawnX = chainX[hitCount];
                spawnY = chainY[hitCount];
            }
        } while (hitCount >= 0);
    }

    /**
     * Removes laser j and keeps the order of the others, then nulls the freed last slot.
     */
    private void removeLaser(int j) {
        for (int k = j; k < laserCount - 1; k++) {
            lasers[k] = lasers[k + 1];
        }
        lasers[laserCount - 1] = null;
        laserCount--;

    }

    /**
     * Removes drop j in the same way: later drops shift left and the last slot is nulled.
     */
    private void removeDrop(int j) {
        for (int k = j; k < dropCount - 1; k++) {
            drops[k] = drops[k + 1];
        }
        drops[dropCount - 1] = null;
        dropCount--;

    }


    // ballIndex 100 means the block was not hit by a ball
    private void hitBlock(int blockIndex, int ballIndex) {
        boolean clear = false;
        score+=2;
        if (ballIndex != 100) {
            balls[ballIndex].lastBlock = 100;
        }
        if (blocks[blockIndex].kind != 5 && blocks[blockIndex].kind != 8 &&
            blocks[blockIndex].kind != 13) {
// Destroy the block
            if (blocks[blockIndex].kind != 4 && blocks[blockIndex].kind != 10 &&
                blocks[blockIndex].kind != 16) {
                // Kinds 4, 10 and 16 were never counted in bricksLeft, so removing them, for
                // example by a fire ball or a blast, does not change the count.
                bricksLeft--;
            }

            // A destroyed kind 14 block is stored with its position and time. updateGame restores
            // it after 24 seconds.
            if (blocks[blockIndex].kind == 14) {
// Store a brick timer away
                goneBlocks[goneBlockCount] = new ScoreStore(blocks[
                        blockIndex].x, blocks[blockIndex].y,
                        blocks[blockIndex].kind, System.currentTimeMillis());
                goneBlockCount++;
            }

            // Establish a drop
            int dropTemp = nextDropChance();
            if (dropTemp == 5) {
                dropTemp = nextDropKind();
                drops[dropCount] = new PowerDrop(blocks[blockIndex].x,
                        blocks[blockIndex].y, dropTemp);
                dropCount++;
            }
            // Later blocks shift left, so from here on blockIndex refers to a different block.
            // Callers that need the position must save it before calling.
            for (int k = blockIndex; k < blockCount - 1; k++) {
                blocks[k] = blocks[k + 1];
            }
            blocks[blockCount - 1] = null;
            blockCount--;
            clear = true;
            if (ballIndex != 100) {
                balls[ballIndex].lastBlock = 100;
            }
        } else if (blocks[blockIndex].kind == 5 || blocks[blockIndex].kind == 8) {
            // These blocks take two hits
            if (blocks[blockIndex].frame == 1) {
                if ( (blocks[blockIndex].kind != 4) &&
                    (blocks[blockIndex].kind != 10)) {
                    bricksLeft--;
                }
                int dropTemp = nextDropChance();
                if (dropTemp == 5) {
                    dropTemp = nextDropKind();
                    drops[dropCount] = new PowerDrop(blocks[
                            blockIndex].x,
                            blocks[blockIndex].y, dropTemp);
                    dropCount++;
                }

                for (int k = blockIndex; k < blockCount - 1; k++) {
                    blocks[k] = blocks[k + 1];
                }
                blocks[blockCount - 1] = null;
                clear = true;
                blockCount--;
                if (ballIndex != 100) {
                    balls[ballIndex].lastBlock = 100;
                }
            } else {
                // The first hit only moves the block to frame 1, which draws the image in the next
                // slot up. The second hit removes the block.
                blocks[blockIndex].frame = 1;
            }

            // A damaged two-hit block becomes the ball's last block. Together with the cooldown,
            // this stops the same contact from landing the second hit.
            if (ballIndex != 100) {
                balls[ballIndex].lastBlock = blockIndex;
            }
        }

        if (!clear && blocks[blockIndex].kind == 13) {
            // regenerate
            int newKind=randomInt(12);
            if (newKind==1) {newKind=0;};
            if (newKind==2) {newKind=0;};
            if (newKind==3) {newKind=0;};
            if (newKind==4) {newKind=0;};
            if (newKind==10) {newKind=8;};
            if (newKind==12) {newKind=10;};
            if (newKind==6) {newKind=5;};
            if (newKind==9) {newKind=7;};

             // The block is replaced at the same index and position, so blockCount and bricksLeft
             // do not change. Its toggle clock restarts, which matters when it becomes kind 11.
             blocks[blockIndex] = new Enemy(newKind,
                    blockWidth, blockHeight, blocks[blockIndex].x,
                                           blocks[blockIndex].y, 0);
            blocks[blockIndex].spawnTime=System.currentTimeMillis();
            if (ballIndex != 100) {
                balls[ballIndex].lastBlock = blockIndex;
            }
        }
    }

    /**
     * Applies the effect of a caught drop, chosen by its kind 0..9. Some kinds also add 4 or 5
     * points. Paddle-size effects clear armed, and kind 8 is a penalty that costs a life.
     */
    private void applyPowerUp(int dropKind) {
        if (dropKind == 0) {
// 3 Balls
            int oldCount = ballCount;
            // Each ball that existed before the catch spawns two new balls at its own position and
            // keeps its kind, so a fire ball's copies are fire balls too. The loop stops once the
            // ball array is nearly full.
            for (int j = 0; j < oldCount && ballCount < balls.length - 1; j++) {
                balls[ballCount] = new Actor(balls[
                                             j].x, balls[j].y, 2, false,
                                             ballWidth, ballHeight,
                                             balls[j].kind, randomInt(50),
                                             ballSlopeX);
                ballCount++;
                balls[ballCount] = new Actor(balls[
                                             j].x, balls[j].y, 2, false,
                                             ballWidth, ballHeight,
                                             balls[j].kind, randomInt(50),
                                             ballSlopeX);
                ballCount++;

            }
            score += 4;

        }
        if (dropKind == 1) {
// Speed Up Ball
            for (int j = 0; j < ballCount; j++) {
                // Speed is capped at 3, which updateGame turns into 6 one-pixel steps per tick.
                balls[j].speed += 1;
                if (balls[j].speed > 3) {
                    balls[j].speed = 3;
                }

            }
        }
        if (dropKind == 2) {
// Slow Down Ball
            for (int j = 0; j < ballCount; j++) {
                // Speed never drops below 1, which still gives 3 steps per tick. The 4 points are
                // added once per ball.
                balls[j].speed -= 1;
                if (balls[j].speed <= 0) {
                    balls[j].speed = 1;
                }
                score += 4;

            }
        }
        if (dropKind == 3) {
// Wide Paddle
            score += 4;
            // Grows the paddle by one size, up to large, and copies the matching width and hit
            // zone. Catching it while already large keeps the large paddle.
            paddleMode += 1;
            if (paddleMode > 2) {
                paddleMode = 2;
            }
            if (paddleMode == 1) {
                paddleWidth = mediumPaddleWidth;
                hitZoneLeft = mediumZoneLeft;
                hitZoneRight = mediumZoneRight;
            }
            if (paddleMode == 2) {
                paddleWidth = largePaddleWidth;
                hitZoneLeft = largeZoneLeft;
                hitZoneRight = largeZoneRight;
            }
            armed = false;
        }
        if (dropKind == 4) {
// Small Paddle
            paddleMode -= 1;
            if (paddleMode < 0) {
                paddleMode = 0;
            }
            if (paddleMode == 0) {
                paddleWidth = smallPaddleWidth;
                hitZoneLeft = smallZoneLeft;
                hitZoneRight = smallZoneRight;
            }
            if (paddleMode == 1) {
                paddleWidth = mediumPaddleWidth;
                hitZoneLeft = mediumZoneLeft;
                hitZoneRight = mediumZoneRight;
            }
            armed = false;
        }
        if (dropKind == 5) {
// 1 up
            fireBalls++;
            score += 5;

        }
        if (dropKind == 6) {
// sticky ball
            stickyBalls = true;
            score += 4;

        }
        if (dropKind == 7) {
// fire balls
            for (int j = 0; j < ballCount; j++) {
                // Only balls already in play become fire balls. Balls created later start as
                // normal balls, except copies made from a fire ball.
                balls[j].kind = 1;
                score += 4;
            }

        }
        if (dropKind == 8) {

// Explosion: lose a fire ball and restart with one ball
            explosionCount++;
            // Shows a blast over the paddle and one over each ball, removes all balls, costs a
            // life, and restarts with one normal ball on the default paddle.
            explosions[explosionCount - 1] =
                    new Cell(paddleX + paddleWidth / 2 - blockWidth / 2,
                             clipHeight - powerUpHeight, 0);
            for (int j = 0; j < ballCount; j++) {
                explosionCount++;
                explosions[explosionCount - 1] =
                        new Cell(balls[j].x + ballWidth / 2 -
                                 explosionWidth / 2,
                                 balls[j].y + ballHeight / 2 -
                                 explosionHeight / 2, 0);

            }
            fireBalls--;
            paddleWidth = mediumPaddleWidth;
            hitZoneLeft = mediumZoneLeft;
            hitZoneRight = mediumZoneRight;
            paddleMode = 1;
            stickyBalls = false;
            armed = false;
            ballCount = 1;

            for (int j = 0; j < 20; j++) {
                balls[j] = null;
            }
            // Spawn a new ball
            balls[0] =
                    new Actor(paddleX + paddleWidth / 2 -
                              ballWidth / 2, paddleY - ballHeight, 2,
                                         true, ballWidth, ballHeight, 0,
                                         randomInt(50), ballSlopeX);

        }
        if (dropKind == 9) {
// Armed with lasers
            paddleMode = 2;
            paddleWidth = mediumPaddleWidth;
            hitZoneLeft = mediumZoneLeft;
            hitZoneRight = mediumZoneRight;

            armed = true;
            score += 4;

        }

    }

    /**
     * Returns the next entry of the precomputed chance table and wraps after index 399. A result
     * of 5 means a drop is created.
     */
    private int nextDropChance() {
        dropChanceIndex++;
        if (dropChanceIndex > 399) {
            dropChanceIndex = 0;
        }

        return dropChances[dropChanceIndex];
    }

    /**
     * Returns the next precomputed drop kind, 0..9, and wraps after index 399 the same way as the
     * chance table.
     */
    private int nextDropKind() {
        dropKindIndex++;
        if (dropKindIndex > 399) {
            dropKindIndex = 0;
        }

        return dropKinds[dropKindIndex];
    }

}
