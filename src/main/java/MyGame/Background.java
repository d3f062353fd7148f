/*
 * Public state for the race background; the constructor stores only the GameCore, so the images
 * start null and every number zero until other code sets them.
 */
package MyGame;

import javax.microedition.lcdui.Image;

/**
 * The race's sky and its two scrolling layers.
 */
public final class Background {

    public GameCore game;
    public Image skyLayer;
    public Image midLayer;
    public Image farLayer;
    public int midOffset;
    public int farOffset;
    public int segA;
    public int count;
    public int segment;
    public int timer;
    public int speedLevel;
    public int scrollSpeed;

    public Background(GameCore g) {
        this.game = g;
    }
}
