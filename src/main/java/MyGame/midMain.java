package MyGame;

import javax.microedition.midlet.MIDlet;

import unnamed.AdHolder;

/**
 * The MIDlet: it creates the canvas, loads the images and runs the frame loop, one
 * canvas.updateFrame() every ScreenUtil.frameDelay ms.
 */
public class midMain extends MIDlet implements Runnable {

    public static Sound sound = new Sound();
    MainCanvas canvas;
    private Thread loop;

    protected void startApp() {
        // startApp runs again after each pauseApp; the canvas and shared images are made only the
        // first time, the canvas images every time.
        if (canvas == null) {
            canvas = new MainCanvas(this);
            ScreenUtil.loadImages();
        }
        canvas.loadImages();
        canvas.showScreen(MainCanvas.screenState);
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
        // Taken before stopLoop clears loop, so the thread still running can be joined.
        Thread running = loop;
        stopLoop();
        // Lets the frame in progress finish before its images go.
        try {
            running.join();
        } catch (InterruptedException e) {
        }
        canvas.unloadImages();
    }

    protected void destroyApp(boolean unconditional) {
        stopLoop();
    }

    private void stopLoop() {
        // run ends at its next check; only the thread stored in loop keeps running, so a later
        // startApp ends an earlier thread too.
        loop = null;
        sound.stopAll();
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (loop == self) {
            canvas.updateFrame();
            try {
                Thread.sleep(ScreenUtil.frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Shows the ad service's full-screen ad.
     */
    public void full() {
        AdHolder.showFullScreen();
    }

    /**
     * Opens the ad's page; a refused request is ignored.
     */
    public void Advertisement() {
        try {
            platformRequest(AdHolder.adPage);
        } catch (Exception e) {
        }
    }
}
