package MyGame;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once a JVM, headless in MicroEmulator, and drives it through MainCanvas's own
 * handlers as the host does. Each test starts at the menu, with PLAY selected.
 */
public abstract class HostTest {

    static midMain midlet;
    static MainCanvas canvas;
    /** How long the splash showed before the menu, in ms. */
    static long splashMillis;
    /** The addresses the game asked the host to open; the host refuses each. */
    static final Vector requests = new Vector();

    @Before
    public void startAtMenu() throws Exception {
        // The MIDlet starts once per JVM; later tests reuse it and only return to the menu.
        if (midlet == null) {
            long start = System.currentTimeMillis();
            // Uses the system class loader so that the statics the tests read, as
            // MainCanvas.screenState, are the MIDlet's own.
            Headless.main(new String[] {"--usesystemclassloader", "MyGame.midMain"});
            midlet = (midMain) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            final MicroEmulator host = MIDletBridge.getMicroEmulator();
            // A proxy records each platformRequest address, then passes every call on to the real
            // host.
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                        if (method.getName().equals("platformRequest")) {
                            requests.addElement(args[0]);
                        }
                        return method.invoke(host, args);
                    }));
            // The splash must give way within 10 s; splashMillis then holds its length for
            // MenuTest.
            waitFor(() -> MainCanvas.screenState == MainCanvas.screenMenu, 10);
            splashMillis = System.currentTimeMillis() - start;
        }
        // A running race is quit with the left soft key; any other screen switches straight to the
        // menu.
        if (MainCanvas.screenState == MainCanvas.screenGame) {
            press(-6);
        } else {
            canvas.showScreen(MainCanvas.screenMenu);
        }
        waitForMenu();
        // Cleared once at the menu, so each test counts only its own requests.
        requests.removeAllElements();
    }

    /** Waits for the menu, with the race reset behind it. */
    static void waitForMenu() throws InterruptedException {
        waitFor(() -> MainCanvas.screenState == MainCanvas.screenMenu && GameCore.gameState == GameCore.STATE_RACING, 5);
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline passes; polls every 5 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Press and release both: the menu and the result act on the release.
     */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Presses DOWN n times from PLAY, then SELECT. */
    static void choose(int n) {
        for (int i = 0; i < n; i++) {
            press(-2);
        }
        press(-5);
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField sees only the owner's own class, not inherited fields;
            // setAccessible lets private ones be read.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static GameCore game() {
        return (GameCore) get(canvas, "gameScreen");
    }

    /** The pixels of what the canvas paints now, row by row. */
    static int[] screen() {
        int w = ScreenUtil.screenWidth;
        int h = ScreenUtil.screenHeight;
        // An off-screen image the size of the screen; pixel (x, y) is at y * width + x.
        Image screen = Image.createImage(w, h);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }
}
