/*
 * Runs the game on the phone. The first startApp builds the canvas with a blank filler command,
 * makes this object its command listener and starts one thread on run; any later startApp only
 * shows the canvas again. That thread ticks the game until destroyApp clears running.
 * commandAction turns Start, Continue, Help and Exit into changes of the canvas's state.
 */
package SybeNor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the canvas, runs the game loop and gives the player its commands.
 */
public final class MissileMidlet extends MIDlet implements CommandListener,
        Runnable {
    private MissileCanvas canvas;
    /**
     * Volatile, so that the loop thread sees the false that destroyApp writes from the phone's
     * thread and leaves its loop.
     */
    private volatile boolean running;

    private Command fillerCommand = new Command(" ", Command.SCREEN, 1);
    private Command startCommand = new Command("Start", Command.SCREEN, 1);
    private Command continueCommand = new Command("Continue", Command.SCREEN,
            2);
    private Command helpCommand = new Command("Help", Command.SCREEN, 3);
    private Command exitCommand = new Command("Exit", Command.EXIT, 4);

    public void startApp() {
        // startApp can be called again after a pause; the null check keeps it to one canvas and
        // one loop thread.
        if (canvas == null) {
            canvas = new MissileCanvas(this);
            canvas.addCommand(fillerCommand);
            canvas.setCommandListener(this);
            running = true;
            new Thread(this).start();
        }
        canvas.display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        while (running) {
            if (!canvas.hidden) {
// The paddle moves 1 px a call, the ball about 4 px a tick
                for (int i = 0; i < 4; i++) {
                    canvas.movePaddle();
                }
                canvas.updateGame();
            }
            try {
                // Until layoutReady is set the loop waits a fixed 50 ms a turn; after that each
                // tick waits tickDelay.
                if (canvas.layoutReady) {
                    Thread.sleep(canvas.tickDelay);
                } else {
                    Thread.sleep(50);
                }
            } catch (InterruptedException ie) {}
        }
    }

    final void removeFiller() {
        canvas.removeCommand(fillerCommand);
    }

    /**
     * Adding a command that is already on the canvas has no effect in MIDP, so calling this again
     * adds no second copy.
     */
    final void notifyStateChanged() {
        canvas.addCommand(startCommand);
        canvas.addCommand(continueCommand);
        canvas.addCommand(helpCommand);
        canvas.addCommand(exitCommand);
    }

    final void notifyLevelChanged() {
        canvas.addCommand(startCommand);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == startCommand) {
            // gameOver is checked first: after a lost game Start begins again at level 0.
            // Otherwise it only ends a level intro, restarting the block clocks and taking Start
            // off the canvas; in play it does nothing.
            if (canvas.gameOver) {
                canvas.startLevel(0);
            } else if (canvas.levelIntro) {
                canvas.levelIntro = false;
                canvas.resetBlockTimers();
                canvas.removeCommand(startCommand);
            }
        }
        if (c == continueCommand) {
            // maxLevel is read from the store before use, so Continue starts at the best level
            // kept there and not at a stale value.
            MissileCanvas.loadBestLevel();
            canvas.startLevel(MissileCanvas.maxLevel);
        }
        if (c == helpCommand) {
            canvas.paused = !canvas.paused;
        }
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
