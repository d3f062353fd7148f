/*
 * Runs one race of a side-scrolling car game: it loads the images for the current level, sets up a
 * race, moves the race forward one tick at a time and draws each frame. The Background, Car, Enemy
 * and Lamp objects hold the race state, and this class both reads and writes their fields, along
 * with the static fields of GameCore, LevelState, ScreenUtil and BannerAd. Calls must come in
 * order: loadImages, then reset, which reads the loaded sprites' sizes, and only then update and
 * paint. update runs the start lights, moves the enemy, and handles car speed, gear prompts,
 * crashes, speed decay and scrolling. paint draws everything and also decides win, loss or crash
 * end by setting GameCore.gameState. The key and pointer handlers change throttle, gear and bar
 * selection, or leave to the menu.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BannerAd;

/**
 * Owns the four helper objects it creates, but the screen size, the readiness flag, the game state
 * and the level all come from static fields in other classes.
 */
public final class PlayScreen
{
    /**
     * Gives access to game.platform, which is used here for sound, the advertisement call and
     * full().
     */
    private GameCore game;
    public Background backgrounds;
    public Car       playerCar;
    private Enemy    enemies;
    private Hud    hud;
    public Lamp      lamps;
    public Image  pauseButton;
    private Image    lightImage;
    private Sprite   lightSprite;
    /**
     * The start-light strip has 1 row of 3 frames. The same two counts size the scaled image and
     * then cut it into frames, so they must match the layout of light.png.
     */
    private int spriteRows=1;
    private int spriteColumns=3;
    private Image lightBackground;
    /**
     * Counts ticks only while GameCore.ready is false; update uses it to time out the wait.
     */
    private int     timer;
    /**
     * Bar selection: 1 is the top bar, 3 (stateBottom) is the bottom bar and 2 (STATE_END) means
     * racing with no bar selected. It starts at 0, and reset sets it to 2.
     */
    private int state = 0;
    /**
     * Set only by setState and reset. While true, update does nothing at all, but paint still
     * draws the frozen scene.
     */
    private boolean isPaused;
    private int stateBottom=3;
    
    /**
     * Speeds at which a shift prompt fires, read in step with minimumGears by the same index;
     * reset also takes the last entry, 75, as the car's topSpeed.
     */
    public static int[] speedGears = new int[]{15,30,45,60,75};
    /**
     * Gear the car must be in for the prompt at the same index, so gear i is prompted at
     * speedGears[i]: gear 0 at 15, gear 1 at 30, and so on up to gear 4 at 75.
     */
    public static int[] minimumGears = new int[]{0,1,2,3,4};
    private static int STATE_UP=0;
    private static int STATE_TOP=1;
    /**
     * Only this value unpauses the race and plays sound 1 in setState; the other two values select
     * a bar and pause.
     */
    private static int STATE_END=2;
    

    /**
     * Becomes true on the third start-light step. Until then, throttle input is ignored and update
     * skips all enemy and car logic.
     */
    public boolean started;
    private Image    goBanner;
    /**
     * Start-light frames in order. lightSprite.nextFrame walks through them once per light step.
     */
    private int[] lightSequence = {0,1,2};
    private Image finishBoard;
    private Image finishLine;
    /**
     * lightTimer counts ticks up to lightInterval. lightStep counts how many lights have advanced,
     * and the race starts when it reaches 3.
     */
    private int lightTimer;
    private int lightInterval;
    private int lightStep;
    /**
     * goTimer counts up every tick, and the GO banner is drawn while it is at most goDuration.
     */
    private int goTimer;
    private int goDuration;
    /**
     * Screen position of the finish line and board. finishX starts far to the right and is reduced
     * by the scroll speed in update.
     */
    private int finishX;
    private int finishY;
    /**
     * Positions of the start-light sprite and its backing image. update moves lightX right on each
     * step and lifts lightBackY off screen when the race starts.
     */
    private int lightX;
    private int lightY;
    private int lightBackX;
    private int lightBackY;
    /**
     * Creates the helper objects without any images. loadImages must run before reset, because
     * reset reads sprite and image sizes.
     */
    public PlayScreen(GameCore g)
    {
        this.game = g;

        backgrounds = new Background(g);
        playerCar = new Car(g);
        enemies  = new Enemy(g);
        lamps  = new Lamp(g);
        hud = new Hud();
    }
    // Moves the selection by step, wrapping to "to" when at "from"; sound runs only in the end state
    private void setState(int from,int to,int step)
    {
        // Worked cycle starting from racing (2): key -1 gives 1, since 2 is not 1 and 2-1 is 1.
        // Pressing -1 again gives 3, because it wraps from 1. A third press gives 2. Key -2 runs
        // the same cycle in the other direction: 2, 3, 1, 2.
        if(this.state == from)
        {
            this.state=to;
        }
        else
        {
            this.state+=step;
        }
        // Selecting either bar pauses update and stops sound 1. Only coming back to 2 resumes the
        // race and its sound.
        if(this.state!=STATE_END)
        {
            this.isPaused=true;
            game.platform.sound.stop(1);
        }
        else
        {
            this.isPaused=false;
            game.platform.sound.play(1);
        }
    }
   
    /**
     * Every image is loaded and scaled inside its own try block. A failed load only prints the
     * exception, and the field keeps its earlier value; if that value is null, the following
     * getWidth call in a Sprite constructor throws a NullPointerException.
     */
    public final void loadImages()
    {
        try
        {
            // Square pause button of ScreenUtil.buttonSize on each side. Its height also sets
            // where the car, the lamps and the crash animation stand in reset.
            this.pauseButton  = ScreenUtil.scaleImage(Image.createImage("/page3/play/pause.png"), ScreenUtil.buttonSize, ScreenUtil.buttonSize);
            // The light backing is half the screen wide and 0.1875 of the screen high. reset
            // centres the lights vertically on this height.
            this.lightBackground = ScreenUtil.scaleImage(Image.createImage("/page3/play/lightback.png"), (int) (0.5 *  ScreenUtil.screenWidth), (int) (0.1875 *  ScreenUtil.screenHeight));
            goBanner=ScreenUtil.scaleImage(Image.createImage("/page3/play/goimage.png"),(int)(0.333333333* ScreenUtil.screenWidth),(int) (0.3125 *  ScreenUtil.screenHeight));
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        try
        {
            // The frame side follows the shorter screen edge. On a 320x240 landscape screen it is
            // (int)(0.09375*240)=22, so the strip becomes 66x22 and each frame is 22x22. On a
            // 240x320 portrait screen it is (int)(0.125*240)=30, so the strip becomes 90x30.
            if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
            {
                lightImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/light.png"), (int) (0.09375 * ScreenUtil.screenHeight) * spriteColumns, (int) (0.09375 * ScreenUtil.screenHeight) * spriteRows);
            }
            else
            {
                lightImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/light.png"), (int) (0.125 * ScreenUtil.screenWidth) * spriteColumns, (int) (0.125 * ScreenUtil.screenWidth) * spriteRows);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        // Frame size is the scaled image size divided by the column and row counts. The resulting
        // sprite has 3 frames, which lightSequence then orders.
        this.lightSprite = new Sprite(lightImage, lightImage.getWidth() / spriteColumns, lightImage.getHeight() / spriteRows);
        lightSprite.setFrameSequence(lightSequence);
        try
        {
            // Scaled to the full screen size. reset places it at screenHeight minus its own
            // height, and paint uses it for pixel-level collision tests with the player and the
            // enemy.
            finishLine  = ScreenUtil.scaleImage(Image.createImage("/page3/play/finishline.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        try
        {
            finishBoard  = ScreenUtil.scaleImage(Image.createImage("/page3/play/finishboard.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        // LevelState.level picks the asset folder. A level other than 0, 1 or 2 loads no
        // background, car, enemy or lamp images and leaves those fields as they were.
        Background background = backgrounds;
        if(LevelState.level==0)
        {
            try
            {
                // All three layers are requested at screenWidth by screenHeight. update depends on
                // this when it wraps each layer's offset by the other layer's width.
                background.farLayer = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/bg2.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.midLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/bg1.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.skyLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/bg3.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        else if(LevelState.level==1)
        {
            try
            {
                background.farLayer = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/bg2.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.midLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/bg1.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.skyLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/bg3.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        else if(LevelState.level==2)
        {
            try
            {
                background.farLayer = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/bg2.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.midLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/bg1.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            try
            {
                background.skyLayer  = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/bg3.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        Car car=playerCar;
        if(LevelState.level==0)
        {
            try
            {
                // Each player frame is square. On a 320x240 landscape screen the side is
                // (int)(0.3125*240)=75; on a 240x320 portrait screen it is
                // (int)(0.4166666666666667*240)=100. The side is multiplied by the car's frame
                // columns and rows to size the whole sheet.
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/player.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameRows);
                }
                else
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/player.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            // The sprite has to be rebuilt after each load, because it cuts its frames from the
            // image that was just loaded.
            car.playerSprite = new Sprite(car.playerImage, car.playerImage.getWidth() / car.playerFrameColumns, car.playerImage.getHeight() / car.playerFrameRows);
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/burstcar.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameRows);
                }
                else
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/burstcar.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            // The crash sprite's frames are indexed by car.seqPtr in paint, which draws frames 0
            // to 3 before it ends the crash.
            car.damagedSprite = new Sprite(car.damagedImage, car.damagedImage.getWidth() / car.damagedFrameColumns, car.damagedImage.getHeight() / car.damagedFrameRows);
        }
        else if(LevelState.level==1)
        {
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/player.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameRows);
                }
                else
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/player.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            car.playerSprite = new Sprite(car.playerImage, car.playerImage.getWidth() / car.playerFrameColumns, car.playerImage.getHeight() / car.playerFrameRows);
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/burstcar.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameRows);
                }
                else
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/burstcar.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            car.damagedSprite = new Sprite(car.damagedImage, car.damagedImage.getWidth() / car.damagedFrameColumns, car.damagedImage.getHeight() / car.damagedFrameRows);
        }
        else if(LevelState.level==2)
        {
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/player.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.playerFrameRows);
                }
                else
                {
                    car.playerImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/player.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            car.playerSprite = new Sprite(car.playerImage, car.playerImage.getWidth() / car.playerFrameColumns, car.playerImage.getHeight() / car.playerFrameRows);
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/burstcar.png"), (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameColumns, (int) (0.3125 * ScreenUtil.screenHeight) * car.damagedFrameRows);
                }
                else
                {
                    car.damagedImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/burstcar.png"), (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameColumns, (int) (0.4166666666666667 * ScreenUtil.screenWidth) * car.playerFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            car.damagedSprite = new Sprite(car.damagedImage, car.damagedImage.getWidth() / car.damagedFrameColumns, car.damagedImage.getHeight() / car.damagedFrameRows);
        }
        try
        {
            // The gear-shift prompt is a square with sides 0.4166666 of the screen width. paint
            // draws it at the screen centre, raised by its own height, while car.isDialogShowing
            // is set.
            car.dialogImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/popup.png"), (int) (0.4166666 *  ScreenUtil.screenWidth), (int) (0.4166666 *  ScreenUtil.screenWidth));
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        try
        {
            // The throttle and gear buttons use a frame side of 0.125 of the height in landscape
            // (30 on a 240-tall screen) or about a sixth of the width in portrait. Frame 0 is
            // drawn when the button is idle and frame 1 when it is active.
            if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
            {
                car.accelerateImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/accelerate.png"), (int) (0.125 * ScreenUtil.screenHeight) * car.accelerateFrameColumns, (int) (0.125 * ScreenUtil.screenHeight) * car.accelerateFrameRows);
            }
            else
            {
                car.accelerateImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/accelerate.png"), (int) (0.16666666666666663 * ScreenUtil.screenWidth) * car.accelerateFrameColumns, (int) (0.16666666666666663 * ScreenUtil.screenWidth) * car.accelerateFrameRows);    
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        car.accelerateSprite = new Sprite(car.accelerateImage, car.accelerateImage.getWidth() / car.accelerateFrameColumns, car.accelerateImage.getHeight() / car.accelerateFrameRows);
        try
        {
            if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
            {
                car.gearImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/gear.png"), (int) (0.125 * ScreenUtil.screenHeight) * car.gearFrameColumns, (int) (0.125 * ScreenUtil.screenHeight) * car.gearFrameRows);
            }
            else
            {
                car.gearImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/gear.png"), (int) (0.16666666666666663 * ScreenUtil.screenWidth) * car.gearFrameColumns, (int) (0.16666666666666663 * ScreenUtil.screenWidth) * car.gearFrameRows);    
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        car.gearSprite = new Sprite(car.gearImage, car.gearImage.getWidth() / car.gearFrameColumns, car.gearImage.getHeight() / car.gearFrameRows);
        Enemy enemy = enemies;
        if(LevelState.level==0)
        {
            try
            {
                // Enemy frames are square, with sides of a quarter of the height in landscape (60
                // on a 240-tall screen) or a third of the width in portrait (80 on a 240-wide
                // screen).
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/enemy.png"), (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameColumns, (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameRows);
                }
                else
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/enemy.png"), (int)  (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameColumns, (int)  (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            enemy.enemySprite = new Sprite(enemy.enemyImage, enemy.enemyImage.getWidth() / enemy.enemyFrameColumns, enemy.enemyImage.getHeight() / enemy.enemyFrameRows);
        }
        else if(LevelState.level==1)
        {
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/enemy.png"), (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameColumns, (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameRows);
                }
                else
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/enemy.png"), (int) (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameColumns, (int) (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            enemy.enemySprite = new Sprite(enemy.enemyImage, enemy.enemyImage.getWidth() / enemy.enemyFrameColumns, enemy.enemyImage.getHeight() / enemy.enemyFrameRows);
        }
        else if(LevelState.level==2)
        {
            try
            {
                if(ScreenUtil.screenHeight<ScreenUtil.screenWidth)
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/enemy.png"), (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameColumns, (int) (0.25 * ScreenUtil.screenHeight) * enemy.enemyFrameRows);
                }
                else
                {
                    enemy.enemyImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/enemy.png"), (int) (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameColumns, (int) (0.3333333333333333 * ScreenUtil.screenWidth) * enemy.enemyFrameRows);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            enemy.enemySprite = new Sprite(enemy.enemyImage, enemy.enemyImage.getWidth() / enemy.enemyFrameColumns, enemy.enemyImage.getHeight() / enemy.enemyFrameRows);
        }
        Lamp lamp=lamps;
        if(LevelState.level==0)
        {
            try
            {
                // The lamp strip spans the full screen width at 0.1875 of the height. paint tiles
                // it three times, and update wraps its offset by this width.
                lamp.lampImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_0/lamp.png"), ScreenUtil.screenWidth, (int) (0.1875 * ScreenUtil.screenHeight));
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        else if(LevelState.level==1)
        {
            try
            {
                lamp.lampImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_1/lamp.png"), ScreenUtil.screenWidth, (int) (0.1875 * ScreenUtil.screenHeight));
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        else if(LevelState.level==2)
        {
            try
            {
                lamp.lampImage = ScreenUtil.scaleImage(Image.createImage("/page3/play/level_2/lamp.png"), ScreenUtil.screenWidth, (int) (0.1875 * ScreenUtil.screenHeight));
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }
    /**
     * Drops the three background layers, the player image and sprite, the enemy image and sprite,
     * and the lamp image. Both reset and paint read these, so loadImages must run again before
     * either is called.
     */
    public final void releaseImages()
    {
        Background bg=backgrounds;
        bg.farLayer  = null;
        bg.midLayer  =null;
        bg.skyLayer  = null;
        
        playerCar.playerImage  = null;
        playerCar.playerSprite = null;

        enemies.enemyImage  = null;
        enemies.enemySprite = null;

        lamps.lampImage  = null;
    }
    /**
     * Sets up a fresh race. It needs loadImages to have run, since it reads the sizes of
     * pauseButton, the sprites, lightBackground and finishLine. Several intervals are divided by
     * GameCore.difficulty, so a higher difficulty shortens every timer.
     */
    public final void reset()
    {
        this.timer=0;
        this.isPaused=false;
        
        // Starts the race with no bar selected and update unpaused, whatever the selection was
        // before.
        state=STATE_END;
        game.platform.sound.play(1);
        
        Background bg=backgrounds;
        bg.midOffset  = 0;
        bg.segA       = 0;
        bg.farOffset  = 0;
        bg.count = 0;
        bg.segment    = 0;
        bg.timer      = 0;
        bg.speedLevel = 1;
        // The scroll speed starts at 0 and rises by speedLevel (1) for each tick of throttle in
        // update.
        bg.scrollSpeed    = 0;
        
        Enemy enemy =enemies;
        enemy.level  = 0;
        enemy.enemyX  = 0;
        // Centres the enemy vertically. It starts at the left edge, level with the player's start.
        enemy.enemyY  = ScreenUtil.screenHeight / 2 - enemy.enemySprite.getHeight() / 2;
        enemy.enemySprite.setFrameSequence(enemy.roadFrames);
        // With difficulty 1 the enemy's animation frame changes every 300 ticks and its speed is
        // redrawn every 3000 ticks.
        enemy.animDelay  = 300 / GameCore.difficulty;
        // With level 0 the first enemy speed is drawn from the range 0 to 8. update raises the
        // range by 8 at each moveInterval.
        enemy.speed  = ScreenUtil.randomInRange(8 * enemy.level,8 + 8 * enemy.level);
        enemy.moveInterval = 3000 / GameCore.difficulty;
        
        Car car=playerCar;
        car.isThrottleOn  = false;
        car.isDialogShowing    = false;
        car.gear    = 0;
        car.crashed = false;
        car.playerX   = 0;
        // Puts the car just above the pause button at the bottom edge. crashY below repeats this
        // value and is where the crash animation is drawn.
        car.playerY   = ScreenUtil.screenHeight - pauseButton.getHeight() - car.playerSprite.getHeight();
        car.animInterval    = 200 / GameCore.difficulty;
        car.playerSprite.setFrameSequence(car.lightFrame);
        // Puts the throttle button in the bottom-right corner. paint and the pointer handlers lift
        // it by hudIcon's height so it clears the bottom bar.
        car.accelerateX  = ScreenUtil.screenWidth - car.accelerateSprite.getWidth();
        car.accelerateY  = ScreenUtil.screenHeight - car.accelerateSprite.getHeight();
        car.speed = 0;
        car.accelerateStep    = 1;
        car.shiftInterval  = 3000 / GameCore.difficulty;
        // Starting at shiftInterval keeps the crash check in update from firing before the first
        // gear prompt.
        car.shiftTimer = car.shiftInterval;
        car.isThrottleMax  = false;
        car.isShiftDue  = false;
        car.gearX       = 0;
        car.gearY   = ScreenUtil.screenHeight - car.gearSprite.getHeight();
        // The crash animation is drawn a quarter of the way across the screen, which is also the
        // point where update stops moving the car to the right.
        car.crashX    = ScreenUtil.screenWidth / 4;
        car.crashY=ScreenUtil.screenHeight- pauseButton.getHeight() - car.playerSprite.getHeight();
        car.topSpeed=speedGears[4];
        car.downTimer = 0;
        // With difficulty 1, scroll speed decays one step every 500 ticks while the throttle is
        // off and the car is past gear 0.
        car.downInterval=500/GameCore.difficulty;
        
        Lamp lamp=lamps;
        lamp.lampX   = 0;
        lamp.lampY   = ScreenUtil.screenHeight - pauseButton.getHeight() - playerCar.playerSprite.getHeight();
        lamp.speed = 0;
        lamp.speedStep=1;
        
        this.lightStep=0;
        this.lightTimer=0;
        // One start light advances every lightInterval ticks. After three steps the race begins;
        // with difficulty 1 this is 3000 ticks.
        this.lightInterval=1000/GameCore.difficulty;
        lightSprite.setVisible(true);
        // The first light is centred horizontally. Each light step in update moves it right by one
        // frame width plus 15.
        this.lightX=ScreenUtil.screenWidth/2 - lightSprite.getWidth() / 2;
        this.lightY=lightBackground.getHeight() / 2 - lightSprite.getHeight() / 2;
        this.lightBackX=ScreenUtil.screenWidth / 2 - lightSprite.getWidth() / 2;
        this.lightBackY=0;
        
        this.started=false;
        // The GO banner is drawn while goTimer <= goDuration. Setting goTimer to the limit here
        // means the banner shows for only one frame before the start lights finish. Once they
        // finish, update sets goTimer to 0, which shows the banner for goDuration ticks.
        this.goDuration=600/GameCore.difficulty;
        this.goTimer=goDuration;
        // The finish line starts 45 screen widths to the right of the left edge and comes closer
        // only as the background scrolls. On a 240-wide screen it starts at 10800.
        this.finishX=45*ScreenUtil.screenWidth;
        this.finishY=ScreenUtil.screenHeight-finishLine.getHeight();
        
        game.platform.sound.play(1);
    }
    /**
     * Draws one frame only when GameCore.ready is set. Images are drawn back to front: sky, the
     * scrolling layers, the finish line, enemy, lamps, the player or crash animation, finish
     * board, start lights, GO banner, the top and bottom bars, the pause button, and last the
     * HUD.
     */
    public final void paint(Graphics g)
    {
        // Draws nothing until GameCore.ready is set, so the images are never read before loading
        // has finished.
        if(GameCore.ready)
        {
            Background bg=backgrounds;
            g.drawImage(bg.skyLayer,0,0, Graphics.TOP | Graphics.LEFT);
            // Each layer is drawn three times, side by side. update keeps its offset between minus
            // one image width and 0, so the copies always cover the screen.
            g.drawImage(bg.midLayer, bg.midOffset,0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg.midLayer, bg.midOffset + bg.midLayer.getWidth(),0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg.midLayer, bg.midOffset + 2 * bg.midLayer.getWidth(),0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg.farLayer, bg.farOffset,0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg.farLayer, bg.farOffset + bg.farLayer.getWidth(),0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg.farLayer, bg.farOffset + 2 * bg.farLayer.getWidth(),0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(finishLine, finishX,finishY, Graphics.TOP | Graphics.LEFT);
            Enemy enemy = enemies;
            enemy.enemySprite.setPosition(enemy.enemyX, enemy.enemyY);
            enemy.enemySprite.paint(g);
            Lamp lamp = lamps;
            // The lamp strip is tiled the same way as the background layers, with its own offset
            // and speed.
            g.drawImage(lamp.lampImage, lamp.lampX,lamp.lampY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lamp.lampImage, lamp.lampX+lamp.lampImage.getWidth(),lamp.lampY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lamp.lampImage, lamp.lampX+2*lamp.lampImage.getWidth(),lamp.lampY, Graphics.TOP | Graphics.LEFT);
            Car car=playerCar;
            if(car.crashed)
            {
                // seqPtr is reset to 0 when the crash starts and goes up once per animInterval in
                // update. With difficulty 1 each of the 4 frames stays for 200 ticks.
                if(car.seqPtr<4)
                {
                    car.damagedSprite.setFrame(car.seqPtr);
                    car.damagedSprite.setPosition(car.crashX, car.crashY);
                    car.damagedSprite.paint(g);
                    // Sound 3 is played on every frame in which a crash frame is drawn.
                    game.platform.sound.play(3);
                }
                else
                {
                    game.platform.sound.stop(1);
                    // After the fourth crash frame, the car is no longer drawn and the game state
                    // moves on to the crash-done state.
                    GameCore.gameState = GameCore.STATE_CRASH_DONE;
                }
            }
            else
            {
                car.playerSprite.setPosition(car.playerX, car.playerY);
                car.playerSprite.paint(g);
                // The button frame follows the throttle flag, so it also shows the throttle being
                // turned off by a gear prompt.
                if(!car.isThrottleOn)
                {
                    car.accelerateSprite.setFrame(0);
                }
                else
                {
                    car.accelerateSprite.setFrame(1);
                }
                car.accelerateSprite.setPosition(car.accelerateX, car.accelerateY - ScreenUtil.hudIcon.getHeight());
                car.accelerateSprite.paint(g);
                if(!car.isShiftDue)
                {
                    car.gearSprite.setFrame(0);
                } 
                else
                {
                    car.gearSprite.setFrame(1);
                }
                // The gear button is always drawn at x 0; only its y comes from car.gearY.
                car.gearSprite.setPosition(0, car.gearY - ScreenUtil.hudIcon.getHeight());
                car.gearSprite.paint(g);
                if(car.isDialogShowing)
                {
                    g.drawImage(car.dialogImage,ScreenUtil.screenWidth / 2,ScreenUtil.screenHeight / 2 - car.dialogImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
            // The board is drawn at the finish line's position but after the cars, so it covers
            // them.
            g.drawImage(finishBoard,finishX,finishY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lightBackground,lightBackX,lightBackY, Graphics.TOP | Graphics.LEFT);
            lightSprite.setPosition(lightX,lightY);
            lightSprite.paint(g);
            // Uses pixel-level collision, so only opaque pixels count. The player is tested first,
            // which means a frame in which both cars touch the line counts as a win. Either result
            // is taken only while the game state is STATE_RACING, so it is decided once.
            if(playerCar.playerSprite.collidesWith(finishLine, finishX,finishY, true) && GameCore.gameState == GameCore.STATE_RACING)
            {
                // Records the current level as completed before the game state changes to won.
                LevelState.markCompleted(LevelState.level);
                game.platform.sound.stop(1);
                game.platform.sound.play(2);
                GameCore.gameState = GameCore.STATE_WON;
            }
            else
            {
                if(enemies.enemySprite.collidesWith(finishLine, finishX,finishY, true) && GameCore.gameState == GameCore.STATE_RACING)
                {
                    game.platform.sound.stop(1);
                    game.platform.sound.play(3);
                    GameCore.gameState = GameCore.STATE_LOST;
                }
            }
            // goTimer starts at goDuration, so the banner shows for one frame at reset. After the
            // lights finish it shows for goDuration ticks, for example 600 ticks with difficulty
            // 1.
            if(goTimer<=goDuration)
            {
                g.drawImage(goBanner,ScreenUtil.screenWidth / 2,ScreenUtil.screenHeight / 2 - goBanner.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            // Top and bottom bars; the selected one (STATE_TOP or stateBottom) gets a blue highlight
            if(BannerAd.bannerImage != null)
            {
                if(state == STATE_TOP)
                {
                    g.setColor(0, 0, 255);
                    // The box starts 5 pixels left of the bar's centred image and is 20 pixels
                    // wider than it. The top box is 5 pixels taller than the image; the bottom one
                    // is 20 pixels taller and starts 5 pixels above the image.
                    g.fillRect(ScreenUtil.screenWidth / 2 - BannerAd.bannerImage.getWidth() / 2 - 5, 0, BannerAd.bannerImage.getWidth() + 20, BannerAd.bannerImage.getHeight() + 5);
                }
                else if(state == stateBottom)
                {
                    g.setColor(0, 0, 255);
                    g.fillRect(ScreenUtil.screenWidth / 2 - BannerAd.bannerImage.getWidth() / 2 - 5, ScreenUtil.screenHeight - BannerAd.bannerImage.getHeight() - 5, BannerAd.bannerImage.getWidth() + 20, BannerAd.bannerImage.getHeight() + 20);
                }
                g.drawImage(BannerAd.bannerImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(BannerAd.bannerImage, ScreenUtil.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                if(state == STATE_TOP)
                {
                    g.setColor(0, 0, 255);
                    g.fillRect(ScreenUtil.screenWidth / 2 - ScreenUtil.hudIcon.getWidth() / 2 - 5, 0, ScreenUtil.hudIcon.getWidth() + 20, ScreenUtil.hudIcon.getHeight() + 5);
                }
                else if(state == stateBottom)
                {
                    g.setColor(0, 0, 255);
                    g.fillRect(ScreenUtil.screenWidth / 2 - ScreenUtil.hudIcon.getWidth() / 2 - 5, ScreenUtil.screenHeight - ScreenUtil.hudIcon.getHeight() - 5, ScreenUtil.hudIcon.getWidth() + 20, ScreenUtil.hudIcon.getHeight() + 20);
                }
                g.drawImage(ScreenUtil.hudIcon, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(ScreenUtil.hudIcon, ScreenUtil.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
            // The pause button sits in the bottom-left corner. pointerReleased uses the same
            // rectangle to leave to the menu.
            g.drawImage(pauseButton,0,ScreenUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            // The HUD is drawn last, over everything else.
            hud.paint(g);
        }
    }
    public final void keyPressed(int code)
    {
        if(GameCore.ready)
        {
            switch(code)
            {
            // The throttle works only after the start lights finish. Setting isThrottleMax as well
            // turns on scrolling in update, which continues until the next reset even after the
            // throttle is released.
            case -7:
                Car car=playerCar;
                if(started)
                {
                    car.isThrottleOn=true;
                    car.isThrottleMax=true;
                    car.accelerateSprite.setFrame(1);
                }
                break;
            // Codes -1 and -2 move the bar selection in opposite directions through setState,
            // which also pauses or resumes the race.
            case -1:
                setState(STATE_TOP,stateBottom,-1);
                break;
            case -2:
                setState(stateBottom,STATE_TOP,1);
                break;
            // Codes -3 and -4 are accepted but do nothing.
            case -3:
                break;
            case -4:
                break;
            case -5:
                // A shift resets shiftTimer to shiftInterval, which cancels any pending crash
                // countdown. It is accepted at any time, even without a prompt.
                if(state!=STATE_TOP && state!=stateBottom)
                {
                    // car was declared in the -7 case and is still in scope here within the same
                    // switch block, but it must be assigned before use, because that case did not
                    // run.
                    car=playerCar;
                    car.isShiftDue=false;
                    car.gear++;
                    game.platform.sound.play(2);
                    car.shiftTimer=car.shiftInterval;
                    car.isDialogShowing=false;
                    car.gearSprite.setFrame(0);
                    break;
                }
                else
                {
                    // While a bar is selected, code -5 calls the platform's advertisement instead
                    // of shifting gear.
                    game.platform.Advertisement();
                    break;
                }
            // Pressing -6 leaves to the menu at once; releasing it sets the menu state and stops
            // sound 1 a second time.
            case -6:
                    exitToMenu();
                    break;
            default:
                break;
            }
        }
    }
    public final void keyReleased(int code)
    {
        if(GameCore.ready)
        {
            switch(code)
            {
            case -7:
                Car car=playerCar;
                if(started)
                {
                    // Releasing the throttle stops the speed rising, and the speed decay in update
                    // can then begin. The scrolling started by isThrottleMax continues.
                    car.isThrottleOn=false;
                    car.accelerateSprite.setFrame(0);
                }
                break;
            case -6:
                GameCore.gameState=GameCore.STATE_MENU;
                game.platform.sound.stop(1);
                break;
            default:
                break;
            }
        }
    }
    public final void pointerPressed(int x, int y)
    {
        if(GameCore.ready)
        {
            // Presses on the pause button are left to pointerReleased. Any other press is handled
            // below.
            if(x>=pauseButton.getWidth() || x>=ScreenUtil.screenWidth || y<=ScreenUtil.screenHeight - pauseButton.getHeight())
            {
                // Presses on the top or bottom bar are ignored here; pointerReleased turns them
                // into the advertisement and leaves to the menu.
                if(y<=ScreenUtil.screenHeight - ScreenUtil.hudIcon.getHeight() &&y>=ScreenUtil.hudIcon.getHeight())
                {
                    Car car=playerCar;
                    if(started)
                    {
                        // The hit area matches where paint draws the throttle button, which is
                        // lifted by hudIcon's height. The lower bound from the check above also
                        // clips it to above the bottom bar.
                        if(x>car.accelerateX && x<ScreenUtil.screenWidth &&
                                y>car.accelerateY - ScreenUtil.hudIcon.getHeight()&& y<ScreenUtil.screenHeight)
                        {
                            car.isThrottleOn=true;
                            car.isThrottleMax=true;
                            car.accelerateSprite.setFrame(1);
                        }
                    }
                    
                    // Only the left half of the gear button's width responds. A tap shifts just as
                    // key -5 does, but it works whatever bar is selected.
                    if(x>0 && x<car.gearSprite.getWidth() / 2 && 
                            y>car.gearY - ScreenUtil.hudIcon.getHeight()&& y<ScreenUtil.screenHeight)
                    {
                        car.isShiftDue=false;
                        car.gear++;
                        game.platform.sound.play(2);
                        car.shiftTimer=car.shiftInterval;
                        car.isDialogShowing=false;
                        car.gearSprite.setFrame(0);
                    }
                }
            }
        }
    }
   
    public final void pointerReleased(int x, int y)
    {
        if(GameCore.ready)
        {
            // A release inside the pause button's rectangle leaves to the menu, whether or not the
            // press began there.
            if(x<pauseButton.getWidth() && x<ScreenUtil.screenWidth && y>ScreenUtil.screenHeight - pauseButton.getHeight())
            {
                exitToMenu();
            }
            else if(y>ScreenUtil.screenHeight - ScreenUtil.hudIcon.getHeight() || y<ScreenUtil.hudIcon.getHeight())
            {
                game.platform.Advertisement();
                exitToMenu();
            }
            else
            {
                // The throttle is turned off only if the release lands on its button. A release
                // elsewhere in the play area leaves the throttle on.
                Car car=playerCar;
                if(started)
                {
                    if(x>car.accelerateX && x<ScreenUtil.screenWidth &&
                            y>car.accelerateY - ScreenUtil.hudIcon.getHeight()&& y<ScreenUtil.screenHeight)
                    {
                        car.isThrottleOn=false;
                        car.accelerateSprite.setFrame(0);
                    }
                }
            }
        }
    }
    /**
     * Sets the menu state, stops sound 1 and calls game.platform.full(). Key -6, the pause button
     * and the bars all lead here.
     */
    public final void exitToMenu()
    {
        GameCore.gameState = GameCore.STATE_MENU;
        game.platform.sound.stop(1);
        game.platform.full();
    }
    /**
     * One simulation tick, with all timers counted in calls to this method. It does nothing while
     * a bar is selected. Before GameCore.ready is set, it counts toward the load timeout.
     */
    public final void update()
    {
        if(!isPaused)
        {
            if(GameCore.ready)
            {
                hud.updateClock();
                // goTimer is counted on every tick, but it only matters after it is set to 0 when
                // the race starts.
                goTimer++;
                lightTimer++;
                if(lightTimer>=lightInterval)
                {
                    lightStep++;
                    // Moves the lit light one slot to the right. With 22-pixel frames, each step
                    // moves it 37 pixels.
                    lightX=lightX+lightSprite.getWidth()+15;
                    lightSprite.nextFrame();
                    lightTimer=0;
                    if(lightStep==3)
                    {
                        started=true;
                        lightSprite.setVisible(false);
                        // Lifts the light backing a full screen height upward, so it is drawn off
                        // screen for the rest of the race.
                        lightBackY=-ScreenUtil.screenHeight;
                        goTimer=0;
                    }
                }
                if(started)
                {
                    Enemy enemy = enemies;
                    // enemyX is a screen position. The enemy moves right by its speed each tick
                    // and does not scroll with the background.
                    enemy.enemyX=enemy.enemyX+enemy.speed;
                    enemy.animTimer++;
                    if(enemy.animTimer >= enemy.animDelay)
                    {
                        enemy.animTimer = 0;
                        enemy.enemySprite.nextFrame();
                    }
                    enemy.moveTimer++;
                    // With difficulty 1, every 3000 ticks the enemy level goes up by one. At level
                    // 1 its speed is drawn from 8 to 16 and then reduced by the scroll speed at
                    // that moment. A later change in scrollSpeed does not affect it until the next
                    // redraw.
                    if(enemy.moveTimer >= enemy.moveInterval)
                    {
                        enemy.level++;
                        enemy.speed  = ScreenUtil.randomInRange(8 * enemy.level,8 + 8 * enemy.level);
                        enemy.speed = enemy.speed- backgrounds.scrollSpeed;
                        enemy.moveTimer = 0;
                    }
                    //car
                    Car car=playerCar;
                    if(car.isThrottleOn && car.isThrottleMax)
                    {
                        // Speed, scroll speed and lamp speed rise together, one step per tick, and
                        // stop once speed is greater than topSpeed.
                        if(car.speed<=car.topSpeed)
                        {
                            // speed, scrollSpeed and lamps.speed each rise by 1 per tick. The last
                            // rise happens at speed 75, so speed can reach 76.
                            car.speed=car.speed+car.accelerateStep;
                            backgrounds.scrollSpeed=backgrounds.scrollSpeed+backgrounds.speedLevel;
                            lamps.speed=lamps.speed+lamps.speedStep;
                        }
                        if(car.playerX<=ScreenUtil.screenWidth / 4)
                        {
                            // The car slides right until it reaches a quarter of the screen width.
                            // It may overshoot by up to one tick's speed. After that, only the
                            // background moves.
                            car.playerX=car.playerX+car.speed;    
                        }
                        if(car.playerX>=ScreenUtil.screenWidth / 4)
                        {
                            // car.gearCount must not exceed 5, the length of speedGears and
                            // minimumGears, which are indexed in parallel.
                            for(int i=0;i<car.gearCount;i++)
                            {
                                // Speed grows by exactly 1 per tick, so it passes through each
                                // speedGears value. The prompt fires only if the car is in the
                                // matching gear at that tick. If the gear is wrong, or the
                                // throttle is held again after a prompt, the speed goes past that
                                // value and no prompt fires for it.
                                if(car.gear==minimumGears[i] && car.speed==speedGears[i])
                                {
                                    // Turning the throttle off stops the speed rising until the
                                    // player presses it again. Setting shiftTimer to 0 starts the
                                    // crash countdown below.
                                    car.isThrottleOn=false;
                                    car.isShiftDue=true;
                                    car.shiftTimer=0;
                                    car.isDialogShowing=true;
                                }
                            }
                        }
                    }
                    car.animTimer++;
                    if(car.animTimer>= car.animInterval)
                    {
                        car.animTimer=0;
                        // seqPtr counts animation steps throughout the race. The crash resets it
                        // to 0, so paint's four crash frames are counted from that moment.
                        car.seqPtr++;
                        car.playerSprite.nextFrame();
                    }
                    car.shiftTimer++;
                    // Uses == and not >=. After a shift, shiftTimer is set to shiftInterval and the
                    // ++ above moves it past the limit, so no crash follows. Only a new gear
                    // prompt, which sets shiftTimer back to 0, can arm this check again. With
                    // difficulty 1 the player has 3000 ticks to shift.
                    if(car.shiftTimer== car.shiftInterval)
                    {
                        car.crashed=true;
                        car.isDialogShowing=false;
                        car.seqPtr=0;
                    }
                    // Decay lowers only scrollSpeed and lamps.speed; car.speed stays where it is,
                    // so the gear prompts still compare against the highest speed reached. In gear
                    // 0, nothing decays.
                    car.downTimer++;
                    if(car.downTimer>= car.downInterval)
                    {
                        if(!car.isThrottleOn)
                        {
                            if(car.gear>0)
                            {
                                backgrounds.scrollSpeed=backgrounds.scrollSpeed-backgrounds.speedLevel;
                                lamps.speed=lamps.speed-lamps.speedStep;
                                // If the decrement took the scroll speed below 0, it is undone,
                                // along with the lamp decrement, so scrollSpeed never drops below
                                // 0 here.
                                if(backgrounds.scrollSpeed<0)
                                {
                                    backgrounds.scrollSpeed=backgrounds.scrollSpeed+backgrounds.speedLevel;
                                    lamps.speed=lamps.speed+lamps.speedStep;
                                }
                            }
                        }
                        car.downTimer=0;
                    }
                }
    
                // Scrolling starts with the first throttle press and then runs every tick at the
                // current scrollSpeed, even while the throttle is released.
                if(playerCar.isThrottleMax)
                {
                    // At a steady scroll speed of 75, a finish line at 10800 reaches x 0 after 144
                    // ticks.
                    finishX=finishX-backgrounds.scrollSpeed;
                    //mid
                    Background bg=backgrounds;
                    bg.midOffset  = bg.midOffset - bg.scrollSpeed;
                    // Example with 240-wide layers: an offset of -241 becomes -1. This keeps the
                    // three tiles in paint covering the screen.
                    if(bg.midOffset  + bg.farLayer.getWidth() < 0)
                    {
                        bg.midOffset  += bg.farLayer.getWidth();
                    }
                    //far
                    bg.farOffset  = bg.farOffset - bg.scrollSpeed;
                    if(bg.farOffset  + bg.midLayer.getWidth() < 0)
                    {
                        bg.farOffset  += bg.midLayer.getWidth();
                    }
                    //lamp
                    Lamp lamp = lamps;
                    lamp.lampX = lamp.lampX- lamp.speed;
                    // Wraps by the lamp image's own width, the same way the background layers are
                    // wrapped.
                    if(lamp.lampX + lamp.lampImage.getWidth() < 0)
                    {
                        lamp.lampX += lamp.lampImage.getWidth();
                    }
                }
            }
            else
            {
                // Until ready, this counts ticks up to 3000 ms' worth, then gives up with
                // STATE_TIMEOUT. For example, a frameDelay of 50 gives 60 ticks.
                if(timer>=3000/ScreenUtil.frameDelay)
                {
                    // Clears the counter and sets STATE_TIMEOUT, so a later wait starts again from
                    // 0.
                    timer=0;
                    GameCore.gameState=GameCore.STATE_TIMEOUT;
                    game.platform.full();
                }
                else
                {
                    timer++;
                }
            }
        }
    }
}
