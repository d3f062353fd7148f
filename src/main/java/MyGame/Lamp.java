package MyGame;

import javax.microedition.lcdui.Image;

/**
 * The row of street lamps, scrolling with the car's speed.
 */
public final class Lamp {

    public GameCore game;
    public Image lampImage;
    public int lampX;
    public int lampY;
    public int speed;
    public int speedStep;

    /**
     * Keeps only the game; the image and positions start null and zero.
     */
    public Lamp(GameCore g) {
        this.game = g;
    }
}
