/*
 * Keeps the clock text that updateClock builds and paint draws; until the first updateClock, paint
 * draws an empty string.
 */
package MyGame;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

/**
 * The phone's time of day, drawn over the race.
 */
public final class Hud {

    private String clock = "";

    public void updateClock() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // Only the minute is padded: 9 h 5 min gives 9:05, and 14 h 30 min gives 14:30.
        clock = now.get(Calendar.HOUR_OF_DAY) + (minute < 10 ? ":0" : ":") + minute;
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.setFont(ScreenUtil.menuFont);
        g.drawString(clock, ScreenUtil.screenWidth - ScreenUtil.margin, ScreenUtil.hudIcon.getHeight(), Graphics.TOP | Graphics.RIGHT);
    }
}
