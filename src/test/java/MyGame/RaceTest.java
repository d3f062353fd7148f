/*
 * Plays races through HostTest on the 176x220 screen. The right soft key (-7) or a touch at the
 * lower right holds the throttle, and SELECT or a tap at the lower left answers a gear prompt.
 * Each result is left for the menu with one more SELECT: win, crash, loss or timeout. race and car
 * are read afresh by each play().
 */
package MyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import unnamed.AdHolder;

public class RaceTest extends HostTest {

    static PlayScreen race;
    static Car car;

    /** Presses PLAY and waits for the start lights to end, about 3 s later. */
    static void play() throws Exception {
        press(-5);
        race = game().playScreen;
        car = race.playerCar;
        assertFalse(race.started);
        assertTrue(((Sprite) get(race, "lightSprite")).isVisible());
        long start = System.currentTimeMillis();
        waitFor(() -> race.started, 5);
        assertTrue(System.currentTimeMillis() - start > 2500);
    }

    static void waitForState(int state, int seconds) throws InterruptedException {
        waitFor(() -> GameCore.gameState == state, seconds);
    }

    /** A key pressed and released over the result goes to the menu. */
    static void leaveResult() throws InterruptedException {
        // Both halves are needed, because GameCore leaves a result only on a release after a press
        // made over it; the menu resets the race, hence STATE_RACING.
        press(-5);
        assertEquals(MainCanvas.screenMenu, MainCanvas.screenState);
        assertEquals(GameCore.STATE_RACING, GameCore.gameState);
    }

    @Test
    public void rightSoftKeyOrTouchDrivesAndTheOpponentRuns() throws Exception {
        play();
        // Held down until playerX leaves 0; its release turns the throttle off.
        canvas.keyPressed(-7);
        waitFor(() -> car.playerX > 0, 2);
        canvas.keyReleased(-7);
        assertFalse(car.isThrottleOn);
        // (160, 180) is the lower right, where a touch works the throttle only while pressed.
        canvas.pointerPressed(160, 180);
        assertTrue(car.isThrottleOn);
        canvas.pointerReleased(160, 180);
        assertFalse(car.isThrottleOn);
        Enemy enemy = (Enemy) get(race, "enemies");
        // The opponent moves with no input from the player.
        waitFor(() -> enemy.enemyX > 0, 5);
    }

    @Test
    public void shiftingAtEachPromptWinsAndTheNextRaceIsOnTheNextLevel() throws Exception {
        int level = LevelState.level;
        play();
        int[] before = new int[1];
        race.backgrounds.skyLayer.getRGB(before, 0, 1, 0, 0, 1, 1);
        canvas.keyPressed(-7);
        while (GameCore.gameState == GameCore.STATE_RACING) {
            waitFor(() -> car.isShiftDue || GameCore.gameState != GameCore.STATE_RACING, 20);
            if (car.isShiftDue) {
                // Each prompt comes at the speed PlayScreen.speedGears lists for the current gear.
                assertEquals(PlayScreen.speedGears[car.gear], car.speed);
                // The third prompt, at gear 2, is answered by a tap at the lower left and the
                // others by SELECT; the throttle key is pressed again after each.
                if (car.gear == 2) {
                    tap(5, 180);
                } else {
                    press(-5);
                }
                canvas.keyPressed(-7);
            }
        }
        // Five answered prompts, one per gearCount, end in a win.
        assertEquals(GameCore.STATE_WON, GameCore.gameState);
        assertEquals(5, car.gear);
        assertTrue(LevelState.completed[level]);
        assertEquals(level + 1, LevelState.level);
        // The throttle key, held since the race, is released over the result and changes nothing,
        // since no press came after the result showed.
        canvas.keyReleased(-7);
        assertEquals(MainCanvas.screenGame, MainCanvas.screenState);
        leaveResult();
        int[] after = new int[1];
        race.backgrounds.skyLayer.getRGB(after, 0, 1, 0, 0, 1, 1);
        // After a win, leaving for the menu loads the next level's images, so the sky's top-left
        // pixel changes.
        assertNotEquals(before[0], after[0]);
    }

    @Test
    public void aMissedPromptBurstsTheCarAfterThreeSeconds() throws Exception {
        play();
        canvas.keyPressed(-7);
        waitFor(() -> car.isShiftDue, 5);
        long prompt = System.currentTimeMillis();
        // A prompt left unanswered for over 2.5 s crashes the car, and within 3 s more the crash
        // ends with seqPtr at 4.
        waitFor(() -> car.crashed, 5);
        assertTrue(System.currentTimeMillis() - prompt > 2500);
        waitForState(GameCore.STATE_CRASH_DONE, 3);
        assertEquals(4, car.seqPtr);
        canvas.keyReleased(-7);
        leaveResult();
    }

    @Test
    public void theOpponentReachingTheFinishFirstLoses() throws Exception {
        play();
        // Without the throttle, the opponent finishes first; up to 60 s are allowed.
        waitForState(GameCore.STATE_LOST, 60);
        leaveResult();
    }

    @Test
    public void aSelectedBarPausesAndOpensTheAd() throws Exception {
        // UP during the start lights selects a bar and holds the lights, so 3.5 s later the race
        // has not started. Each SELECT below asks for the ad page without shifting, and the race
        // starts only after the last UP.
        press(-5);
        press(-1);
        race = game().playScreen;
        Thread.sleep(3500);
        assertFalse(race.started);
        press(-5);
        press(-1);
        press(-5);
        assertEquals(2, requests.size());
        assertEquals(AdHolder.adPage, requests.lastElement());
        assertEquals(0, race.playerCar.gear);
        press(-1);
        waitFor(() -> race.started, 5);
    }

    @Test
    public void leftSoftKeyPauseButtonAndBarsGoToTheMenu() throws Exception {
        play();
        // -6, the left soft key, leaves for the menu. So do a tap at (5, 215), bottom left, and
        // one at (88, 5), top middle, which first asks for the ad page.
        press(-6);
        waitForMenu();
        press(-5);
        tap(5, 215);
        waitForMenu();
        press(-5);
        tap(88, 5);
        assertEquals(AdHolder.adPage, requests.lastElement());
        waitForMenu();
    }

    @Test
    public void aRaceNotReadyForThreeSecondsTimesOut() throws Exception {
        press(-5);
        // Clearing ready right after PLAY makes the race time out. Leaving that result reloads
        // every image through GameCore.loadImages, which sets ready again.
        GameCore.ready = false;
        waitForState(GameCore.STATE_TIMEOUT, 5);
        leaveResult();
        assertTrue(GameCore.ready);
    }

    @Test
    public void theHudShowsTheTimeOfDay() throws Exception {
        play();
        Object hud = get(race, "hud");
        waitFor(() -> {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.MINUTE);
            // The same format as Hud.updateClock; the 2 s allowed let the clock catch up with the
            // minute.
            return get(hud, "clock").equals(now.get(Calendar.HOUR_OF_DAY) + (minute < 10 ? ":0" : ":") + minute);
        }, 2);
        int[] screen = screen();
        int white = 0;
        // Counts opaque white pixels in the ten rows under the HUD icon at the right, where Hud
        // draws the clock right-aligned.
        for (int y = ScreenUtil.hudIcon.getHeight(); y < ScreenUtil.hudIcon.getHeight() + 10; y++) {
            for (int x = 120; x < 176; x++) {
                white += screen[y * 176 + x] == 0xffffffff ? 1 : 0;
            }
        }
        assertTrue(white > 0);
    }
}
