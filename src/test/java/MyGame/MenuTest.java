/*
 * Tests the menu on the 176x220 screen through HostTest. They cover moving and wrapping the
 * selector with keys, selecting by tap, and the pages each row opens. They also cover the sound
 * toggle, the page requests the host refuses, input ignored in the other orientation, and images
 * dropped on pause. The tests show seven rows: PLAY at 0, CONTROLS, sound, ABOUT and EXIT at 1 to
 * 4, and the ad at the last. screenState 1 is ABOUT and 2 is CONTROLS.
 */
package MyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.AdHolder;

public class MenuTest extends HostTest {

    /** The height of a menu row, and the y of the middle of row i on the 176x220 screen. */
    static final int ROW = 176 / 6;

    /**
     * ROW is 29, so row 1 gives 110 - 87 + 29 + 14 = 66 and row 2 gives 95.
     */
    static int row(int i) {
        return 220 / 2 - 3 * ROW + i * ROW + ROW / 2;
    }

    static int slideX() {
        return ((Integer) get(canvas, "slideX")).intValue();
    }

    /**
     * The selector starts past the right edge once the splash ends and slides left until it is at
     * most 29 + 147 / 2 = 102.
     */
    @Test
    public void splashThenMenuWithSelectorSlidingIn() throws Exception {
        assertTrue(splashMillis > 2500 && splashMillis < 7000);
        press(-2);
        assertTrue(slideX() > ScreenUtil.screenWidth);
        waitFor(() -> slideX() <= ROW + (176 - ROW) / 2, 5);
    }

    @Test
    public void keysMoveAndWrapAndSelectActivatesOnRelease() throws Exception {
        press(-1);
        press(-5);
        assertEquals(AdHolder.adPage, requests.lastElement());
        // From the ad row, seven DOWNs wrap back to it, so this SELECT asks for the ad again and
        // the menu stays.
        choose(7);
        assertEquals(2, requests.size());
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        press(-2);
        // SELECT acts on its release, not its press.
        canvas.keyPressed(-5);
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        canvas.keyReleased(-5);
        assertEquals(MainCanvas.screenGame, MainCanvas.screenState);
    }

    @Test
    public void tapSelectsRowThenTapOnSelectorOpensControls() throws Exception {
        // A tap on a row only moves the selector there; a tap on the slid-in selector then opens
        // that row.
        tap(10, row(1));
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        waitFor(() -> slideX() <= ROW + (176 - ROW) / 2, 5);
        tap(slideX(), 80);
        assertEquals(2, MainCanvas.screenState);
        press(-2);
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
    }

    @Test
    public void aboutOpensAndTapGoesBack() {
        choose(3);
        assertEquals(1, MainCanvas.screenState);
        tap(50, 50);
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
    }

    @Test
    public void soundTogglesAndItsRowShowsTheOffIcon() {
        choose(2);
        assertFalse(ScreenUtil.soundOn);
        // The pixel at x 10 in the sound row, read while sound is off.
        int off = screen()[row(2) * 176 + 10];
        press(-5);
        assertTrue(ScreenUtil.soundOn);
        assertNotEquals(off, screen()[row(2) * 176 + 10]);
    }

    @Test
    public void refusedFacebookRequestLeavesTheMenu() {
        choose(5);
        assertTrue(((String) requests.lastElement()).indexOf("facebook.com") > 0);
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        press(-2);
        press(-5);
        assertEquals(AdHolder.adPage, requests.lastElement());
    }

    @Test
    public void tapOnTheAdOpensIt() {
        tap(100, 5);
        assertEquals(AdHolder.adPage, requests.lastElement());
    }

    @Test
    public void otherOrientationIgnoresInputUntilTurnedBack() {
        // Landscape marks the size invalid, so the SELECT and tap below change nothing and PLAY
        // stays selected for the SELECT after turning back.
        canvas.sizeChanged(220, 176);
        assertFalse(ScreenUtil.sizeValid);
        press(-5);
        tap(10, row(1));
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        canvas.sizeChanged(176, 220);
        press(-5);
        assertEquals(MainCanvas.screenGame, MainCanvas.screenState);
    }

    @Test
    public void pauseUnloadsAndStartLoadsAgain() throws Exception {
        // Pausing nulls the background and clears GameCore.ready; starting again restores both,
        // and a race still starts.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertNull(canvas.background);
        assertFalse(GameCore.ready);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertNotNull(canvas.background);
        press(-5);
        waitFor(() -> game().playScreen.started, 5);
    }
}
