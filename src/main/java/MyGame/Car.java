package MyGame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's car with its throttle and gear buttons and the shift dialog.
 */
public final class Car {

    public GameCore game;
    public Image playerImage;
    public Sprite playerSprite;
    /**
     * Square sheets: MicroEmulator's pixel-level collidesWith finds a frame as if columns were
     * rows. The damaged sheet has the same counts; its four frames are the crash.
     */
    public int playerFrameColumns = 2;
    public int playerFrameRows = 2;
    public Image damagedImage;
    public Sprite damagedSprite;
    public int damagedFrameColumns = 2;
    public int damagedFrameRows = 2;
    /**
     * The frames shown while it drives.
     */
    public int[] lightFrame = {0, 1, 2, 3};
    public Image dialogImage;
    /**
     * The throttle and gear buttons: frame 0 off, 1 on.
     */
    public Image accelerateImage;
    public Sprite accelerateSprite;
    public int accelerateFrameColumns = 2;
    public int accelerateFrameRows = 1;
    public Image gearImage;
    public Sprite gearSprite;
    public int gearFrameColumns = 2;
    public int gearFrameRows = 1;
    /**
     * The number of gear prompts: the length of PlayScreen.speedGears.
     */
    public int gearCount = 5;
    public int playerX;
    public int playerY;
    public int accelerateX;
    public int accelerateY;
    public int gearX;
    public int crashX;
    public int crashY;
    public int gearY;
    public int speed;
    public int topSpeed;
    public int accelerateStep;
    /**
     * Shifts made so far. It indexes PlayScreen.speedGears while a shift is due, and the race
     * tests expect 0 before the start and gearCount once won.
     */
    public int gear;
    public boolean isThrottleOn;
    public boolean isThrottleMax;
    /**
     * While set, the race waits for a shift; RaceTest expects a crash about 3 s after it is set if
     * no shift comes.
     */
    public boolean isShiftDue;
    public boolean isDialogShowing;
    public boolean crashed;
    /**
     * Once the car is damaged it reaches 4, past the last of the four frames, when the race ends
     * as ENGINE BLOWN.
     */
    public int seqPtr;
    public int animTimer;
    public int animInterval;
    public int shiftTimer;
    public int shiftInterval;
    public int downTimer;
    public int downInterval;

    public Car(GameCore g) {
        this.game = g;
    }
}
