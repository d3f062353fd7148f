package MyGame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The opponent's car.
 */
public final class Enemy {

    public GameCore game;
    public Image enemyImage;
    public Sprite enemySprite;
    /**
     * A square sheet, as the player's (see Car).
     */
    public int enemyFrameColumns = 2;
    public int enemyFrameRows = 2;
    /**
     * The frames shown while it drives.
     */
    public int[] roadFrames = {0, 1, 2, 3};
    public int level;
    public int enemyX;
    public int enemyY;
    public int speed;
    public int animTimer;
    public int animDelay;
    public int moveTimer;
    public int moveInterval;

    /**
     * Fields start at their defaults; the race tests expect enemyX to rise above 0 once racing.
     */
    public Enemy(GameCore g) {
        this.game = g;
    }
}
