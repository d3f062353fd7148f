package MyGame;

import javax.microedition.lcdui.Graphics;

/**
 * The race as MainCanvas sees it: it loads and resets the PlayScreen, runs it while racing and
 * shows the result, which the next key or tap leaves for the menu.
 */
public final class GameCore {

    public static boolean ready;
    public static int gameState;
    /**
     * Milliseconds per frame: PlayScreen divides its millisecond counts by it.
     */
    public static int difficulty = 50;
    public static int STATE_MENU = 0;
    public static int STATE_RACING = 1;
    /**
     * paint and input test gameState >= STATE_WON, so every state from here up is a result and
     * needs a line in results.
     */
    public static int STATE_WON = 2;
    public static int STATE_LOST = 3;
    public static int STATE_CRASH_DONE = 4;
    public static int STATE_TIMEOUT = 5;
    /**
     * The result lines, indexed by gameState.
     */
    private static String[] results = {null, null, "YOU WIN!", "YOU LOSE", "ENGINE BLOWN", "TIME OUT"};

    public midMain platform;
    public PlayScreen playScreen;
    private MainCanvas canvas;
    /**
     * Set by a key or touch pressed over the result, so that only its release leaves for the
     * menu, and not that of a key held since the race.
     */
    private boolean resultPressed;

    /**
     * The PlayScreen is built here but gets its images only in loadImages.
     */
    public GameCore(MainCanvas canvas) {
        this.canvas = canvas;
        this.platform = canvas.midlet;
        playScreen = new PlayScreen(this);
    }

    public void loadImages() {
        playScreen.loadImages();
        ready = true;
    }

    /**
     * Clears ready before releasing the images, the reverse of loadImages, which sets it after
     * loading.
     */
    public void unloadImages() {
        ready = false;
        playScreen.releaseImages();
    }

    /**
     * Clears resultPressed so that a press from the last result cannot end the next result on a
     * mere release.
     */
    public void reset() {
        playScreen.reset();
        resultPressed = false;
        gameState = STATE_RACING;
    }

    public void paint(Graphics g) {
        playScreen.paint(g);
        if (gameState >= STATE_WON) {
            g.setColor(0xffffff);
            g.setFont(ScreenUtil.menuFont);
            g.drawString(results[gameState], ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    public void keyPressed(int keyCode) {
        if (gameState == STATE_RACING) {
            playScreen.keyPressed(keyCode);
        } else {
            // Only a result arms the release; in STATE_MENU a press clears the flag.
            resultPressed = gameState >= STATE_WON;
        }
    }

    public void keyReleased(int keyCode) {
        if (gameState == STATE_RACING) {
            playScreen.keyReleased(keyCode);
        } else if (resultPressed) {
            toMenu();
        }
    }

    public void pointerPressed(int x, int y) {
        if (gameState == STATE_RACING) {
            playScreen.pointerPressed(x, y);
        } else {
            resultPressed = gameState >= STATE_WON;
        }
    }

    public void pointerReleased(int x, int y) {
        if (gameState == STATE_RACING) {
            playScreen.pointerReleased(x, y);
        } else if (resultPressed) {
            toMenu();
        }
    }

    public void updateFrame() {
        if (gameState == STATE_RACING) {
            playScreen.update();
        } else if (gameState == STATE_MENU) {
            canvas.showScreen(MainCanvas.screenMenu);
        }
    }

    /**
     * Leaves a result for the menu, which resets the race: first loads the next level's images
     * after a win, and all of them after a timeout.
     */
    private void toMenu() {
        if (gameState == STATE_WON) {
            playScreen.loadImages();
        } else if (gameState == STATE_TIMEOUT) {
            // Goes through loadImages so that ready, which is false when a race times out, is set
            // again.
            loadImages();
        }
        canvas.showScreen(MainCanvas.screenMenu);
    }
}
