/*
 * Runs a full-screen MIDP canvas that shows a timed splash, then a menu of icon tiles with a
 * sliding logo and selector panel, and hands painting and input to the about, controls and game
 * screens by the shared static screenState. An outside loop is expected to call updateFrame
 * repeatedly; it advances the splash timer, the slide animation or the game, then repaints at
 * once. loadImages has to run before showScreen, paint or pointer handling, since they all read
 * the scaled image sizes. While the size flag set by sizeChanged is false, input is ignored and
 * paint shows a rotation prompt instead.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdHolder;

public final class MainCanvas extends Canvas {

    /**
     * Used to make this canvas current, to exit, and to call the midlet's full and Advertisement
     * actions and platformRequest.
     */
    public midMain midlet;
    

    private GameCore gameScreen;
    private AboutScreen aboutScreen;
    private ControlsScreen controlsScreen;
    /**
     * Ranges from 0 to itemCount. Index itemCount has a label but no tile in the list, and
     * choosing it hides the selector panel.
     */
    private int selectedItem = 0;
    /**
     * Six tiles are drawn, but the image arrays hold itemCount + 1 entries; the extra image at
     * index itemCount is the icon used for the sound tile while sound is off.
     */
    private int itemCount = 6;

    /**
     * Horizontal centre of the logo, selector and label. It is reset just past the right edge and
     * moved left by updateFrame until it reaches the middle of the area right of the tiles.
     */
    private int slideX;
    /**
     * Counts frames spent in the splash state (-1).
     */
    private int splashTimer;

    private Image[] itemImages = new Image[itemCount + 1];
    public Image background;
    private Image fadeImage;
  
    private static String[] menuLabels = new String[]{"PLAY", "CONTROLS", "SOUND", "ABOUT", "EXIT", "FACEBOOK", "MORE FUN"};

    /**
     * Static so that other classes can read or switch the current screen; -1 is the splash.
     */
    public static int screenState = -1;
    public static int screenMenu = 0;
    private static int screenAbout = 1;
    private static int screenControls = 2;
    public static int screenGame = 3;
    private static int screenExit = 4;

    private Image[] selectedImages = new Image[itemCount + 1];

    public MainCanvas(midMain midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        ScreenUtil.screenWidth = getWidth();
        ScreenUtil.screenHeight = getHeight();
        aboutScreen = new AboutScreen(this);
        controlsScreen = new ControlsScreen(this);
        gameScreen = new GameCore(this);
    }

    /**
     * The size is valid when either the new width or height equals the size recorded by the
     * constructor. A rotation from 240x320 to 320x240 matches neither, so the flag turns off.
     */
    protected final void sizeChanged(int w, int h) {
         if ((w == ScreenUtil.screenWidth) || (h == ScreenUtil.screenHeight)) {
 		ScreenUtil.sizeValid = true;
         } else {
 		ScreenUtil.sizeValid = false;
         }
    }
    
    public final void loadImages() {
        try {
            // Sizes are taken from the shorter side. On a 240x320 screen that is 240, giving
            // 40-pixel tiles and fade image (240 / 6) and a 120-pixel selector image. Each PNG is
            // decoded twice, once per size.
            int smaller = ScreenUtil.screenHeight > ScreenUtil.screenWidth ? ScreenUtil.screenWidth : ScreenUtil.screenHeight;
            for (int i = 0; i <= itemCount; i++) {
                itemImages[i] = ScreenUtil.scaleImage(Image.createImage("/page2/square" + i + ".png"), smaller / itemCount, smaller / itemCount);
                selectedImages[i] = ScreenUtil.scaleImage(Image.createImage("/page2/square" + i + ".png"), (int) (smaller * 0.5), (int) (smaller * 0.5));
            }          
            fadeImage = ScreenUtil.scaleImage(Image.createImage("/reusable/fade.png"), smaller / itemCount, smaller / itemCount);
            background = ScreenUtil.scaleImage(Image.createImage("/page1/game.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            gameScreen.loadImages();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadImages() {
        for (int i=0;i<LevelState.levelCount;i++){
            itemImages[i] = null;
            selectedImages[i] = null;
        }
        fadeImage = null;
        background = null;       
        gameScreen.unloadImages();
    }
    

    /**
     * Restarts the menu state, slides the panel back off-screen and resets the game. It reads
     * selectedImages, so images must already be loaded.
     */
    public final void showScreen(int type) {
        ScreenUtil.stepCount = 0;
        screenState = type;
        selectedItem = 0;
        slideX = ScreenUtil.screenWidth + selectedImages[0].getWidth() / 2;
        gameScreen.reset();
        // Sets 50 ms per frame, i.e. 20 frames per second, which updateFrame also uses for the
        // splash length.
        ScreenUtil.frameDelay = 1000/20;
        Display.getDisplay(midlet).setCurrent(this);
    }

    protected final void paint(Graphics g) {
       // The recorded width and height are swapped here so the text is centred on the rotated
       // display.
       if (!ScreenUtil.sizeValid) {
            // Paint "Please change rotation" message
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            g.setFont(ScreenUtil.rotateFont);
            g.drawString("PLEASE CHANGE ROTATION",
                    (ScreenUtil.screenHeight - ScreenUtil.rotateFont.stringWidth("PLEASE CHANGE ROTATION")) / 2,
                    (ScreenUtil.screenWidth - ScreenUtil.rotateFont.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
            return;
        }

        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(background, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        // The overlay is drawn on every screen except the splash.
        if (screenState >= 0) {            
            g.drawImage(ScreenUtil.overlayImage,ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (screenState == screenMenu) {
            //AD
            if (AdHolder.adBanner != null) {
                // The ad normally sits at the top, right of the tile column. It is centred
                // vertically when the last item is selected, because the selector is not drawn
                // then.
                if (selectedItem != itemCount) {
                    g.drawImage(AdHolder.adBanner, itemImages[0].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(AdHolder.adBanner, itemImages[0].getWidth(), ScreenUtil.screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                }
            } else {
                if (selectedItem != itemCount) {
                    g.drawImage(ScreenUtil.adImage, itemImages[0].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(ScreenUtil.adImage, itemImages[0].getWidth(), ScreenUtil.screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                }
            }

            g.setColor(0xffffff);
            // Centres the column of tiles: with six 40-pixel tiles on a 320-pixel height, 6/2*40 =
            // 120, and no half tile is added because the count is even. The column then starts at
            // 160 - 120 = 40.
            int yOffset = itemCount / 2 * itemImages[0].getHeight();
            if (itemCount % 2 != 0) {
                yOffset += itemImages[0].getHeight() / 2;
            }
            yOffset = ScreenUtil.screenHeight / 2 - yOffset;            

            // Paint menu items
            for (int i = 0; i < itemCount; i++) {
                // Tile 2 swaps to the sound-off icon while sound is off.
                if (i==2 && ScreenUtil.soundOn==false) // sound-off icon
                    g.drawImage(itemImages[itemCount], 0, yOffset, Graphics.TOP | Graphics.LEFT);
                else
                    g.drawImage(itemImages[i], 0, yOffset, Graphics.TOP | Graphics.LEFT);

                // Every tile except the selected one is dimmed. With item 6 selected, all six are
                // dimmed.
                if (selectedItem != i) {
                    g.drawImage(fadeImage, 0, yOffset, Graphics.TOP | Graphics.LEFT);
                }
                yOffset += itemImages[0].getHeight();
            }           

            //Paint selector
            if (selectedItem != itemCount) {
                if (selectedItem==2 && ScreenUtil.soundOn==false)
                    g.drawImage(selectedImages[itemCount], slideX, 2 * ScreenUtil.margin + ScreenUtil.logoImage.getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
                else
                    g.drawImage(selectedImages[selectedItem], slideX, 2 * ScreenUtil.margin + ScreenUtil.logoImage.getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
            }

            // Paint logo
            g.drawImage(ScreenUtil.logoImage, slideX, 2 * ScreenUtil.margin, Graphics.TOP | Graphics.HCENTER);

            g.setColor(0, 0, 0);
            g.setFont(ScreenUtil.menuFont);
            // The label is centred on slideX and vertically on the logo.
            g.drawString(menuLabels[selectedItem],
                    slideX - ScreenUtil.menuFont.stringWidth(menuLabels[selectedItem]) / 2,
                    2 * ScreenUtil.margin + ScreenUtil.logoImage.getHeight() / 2 - ScreenUtil.menuFont.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);

        } else if (screenState == screenAbout) {
            aboutScreen.paint(g);
        } else if (screenState == screenControls) {
            controlsScreen.paint(g);
        } else if (screenState == screenGame) {
            gameScreen.paint(g);
        } else if (screenState == screenExit) {            
        }
    }

    protected final void keyPressed(int keyCode) {

        if (!ScreenUtil.sizeValid) {
            return;
        }

        // Key code -2 steps forward and wraps from itemCount to 0. Key code -1 steps back and
        // wraps from 0 to itemCount. Both reach the extra item 6.
        if (screenState == screenMenu) {
            switch (keyCode) {
                case -7:
                case -6:
                    break;
                case -2:
                    moveSelection(itemCount, 0, 1);
                    break;
                case -1:
                    moveSelection(0, itemCount, -1);
                    break;
            }
        } else if (screenState == screenControls) {
        } else if (screenState == screenAbout) {
        } else if (screenState == screenGame) {
            gameScreen.keyPressed(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {

        if (!ScreenUtil.sizeValid) {
            return;
        }

        // Activation happens on release of -5. On the about and controls screens, any key release
        // goes to their handler.
        if (screenState == screenMenu) {
            switch (keyCode) {
                case -7:
                case -6:
                    break;
                case -5:
                    activateItem();
                    break;
                case -4:
                case -3:
                case -2:
                case -1:
                    break;
            }
        } else if (screenState == screenControls) {
            controlsScreen.onKey();
        } else if (screenState == screenAbout) {
            aboutScreen.onKey();
        } else if (screenState == screenGame) {
            gameScreen.keyReleased(keyCode);
        }
    }

    /**
     * Maps the selected index to an action. Item 2 only toggles sound and stays on the menu. Items
     * 1 and 3 call midlet.full before switching screens.
     */
    private void activateItem() {
        if (selectedItem == 0) {
            screenState = screenGame;
        } else if (selectedItem == 1) {
	    midlet.full();
            screenState = screenControls;            
        } else if (selectedItem == 2) {
            ScreenUtil.toggleSound();
        } else if (selectedItem == 3) {
             midlet.full();
             screenState = screenAbout;
        } else if (selectedItem == 4) {
             midlet.exitApp();
        } else if (selectedItem == 5) {
            // Any exception from the platform request is swallowed, so the menu stays as it was.
            try {
                midlet.platformRequest("https://www.facebook.com/pages/Sample-Studio/000000000000000");
            } catch (Exception e) {
            }
        } else if (selectedItem == 6) {
            midlet.Advertisement();
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Presses matter only in the game. The menu reacts on release.
        if (ScreenUtil.sizeValid && screenState == screenGame) {
            gameScreen.pointerPressed(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {

        if (!ScreenUtil.sizeValid) {
            return;
        }

        if (screenState == screenMenu) {
            // Rebuilds the same tile layout that paint uses, so hit areas line up with the drawn
            // tiles. The comparisons are strict, so a tap on a tile's exact top or bottom edge
            // selects nothing.
            int yOffset = itemCount / 2 * itemImages[0].getHeight();
            if (itemCount % 2 != 0) {
                yOffset += itemImages[0].getHeight() / 2;
            }
            yOffset = ScreenUtil.screenHeight / 2 - yOffset;

            for (int i = 0; i < itemCount; i++) {
                if ((x < itemImages[0].getWidth()) && (yOffset < y) && (yOffset + itemImages[0].getHeight() > y)) {
                    // Tapping a tile only selects it and restarts the slide. Because slideX then
                    // lies off-screen, the same tap cannot also hit the selector.
                    selectedItem = i;
                    slideX = ScreenUtil.screenWidth + selectedImages[0].getWidth() / 2;
                }
                yOffset += itemImages[0].getHeight();
            }

            // A tap inside the selector area activates the current item. The area is tested even
            // when the selector is hidden, so with item 6 selected a tap there runs the
            // advertisement action.
            if ((x > (slideX - selectedImages[0].getWidth() / 2)) && (x < (slideX + selectedImages[0].getWidth() / 2))
                    && (y > (2 * ScreenUtil.margin + ScreenUtil.logoImage.getHeight())) && (y < (2 * ScreenUtil.margin + ScreenUtil.logoImage.getHeight() + selectedImages[0].getHeight()))) {
                activateItem();
            } else {
                // AD
                if (AdHolder.adBanner != null) {
                    // A tap right of the tiles and within the ad's height runs the advertisement
                    // action.
                    if (x > itemImages[0].getWidth() && (y < AdHolder.adBanner.getHeight())) {
                        midlet.Advertisement();
                    }
                } else {
                        if (x > itemImages[0].getWidth() && (y < ScreenUtil.adImage.getHeight())) {
                        midlet.Advertisement();
                    }
                }
                
            }
        } else if (screenState == screenAbout) {
            aboutScreen.onPointer();
        } else if (screenState == screenControls) {
            controlsScreen.onPointer();
        } else if (screenState == screenGame) {
            gameScreen.pointerReleased(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
    }

    // Moves the selection by step, jumping to wrapTo when already at edge
    private void moveSelection(int edge, int wrapTo, int step) {
        if (selectedItem == edge) {
            selectedItem = wrapTo;
        } else {
            selectedItem += step;
        }
        // Each change of selection replays the slide-in from the right.
        slideX = ScreenUtil.screenWidth + selectedImages[0].getWidth() / 2;
    }

    public final void updateFrame() {
        if (ScreenUtil.sizeValid) {
            if (screenState == -1) {

                // At 50 ms per frame, 3000 / 50 = 60 frames, about three seconds of splash.
                if (splashTimer >= 3000 / ScreenUtil.frameDelay) {
                    screenState = screenMenu;
                } else {
                    splashTimer++;
                }

            } else if (screenState == screenMenu) {
                // The target is the middle of the area right of the tiles. For 240x320 that is 40
                // + 200/2 = 140. The panel starts at 240 + 60 = 300 and moves (int) 4.8 = 4 pixels
                // a frame, so it arrives after 40 frames.
                if (slideX > itemImages[0].getWidth() + (ScreenUtil.screenWidth - itemImages[0].getWidth()) / 2) {
                    slideX -= (int) (ScreenUtil.screenWidth * 0.02);
                }
            } else if (screenState == screenAbout) {
                if (slideX > itemImages[0].getWidth() + (ScreenUtil.screenWidth - itemImages[0].getWidth()) / 2) {
                    slideX -= (int) (ScreenUtil.screenWidth * 0.02);
                }
            } else if (screenState == screenControls) {
                if (slideX > itemImages[0].getWidth() + (ScreenUtil.screenWidth - itemImages[0].getWidth()) / 2) {
                    slideX -= (int) (ScreenUtil.screenWidth * 0.02);
                }
            } else if (screenState == screenGame) {
                gameScreen.updateFrame();
            }
        }
        // Repainting also happens while the size is invalid, so the rotation prompt is kept on
        // screen.
        repaint();
        serviceRepaints();
    }
}
