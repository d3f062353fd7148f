package MyGame;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Screen size, frame timing, fonts and the images that the menu and the race share.
 */
public final class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * False while the screen is turned to the other orientation; paint and input wait for it.
     */
    public static boolean sizeValid = true;
    public static int stepCount;
    /**
     * Milliseconds per frame; MainCanvas.showScreen sets it.
     */
    public static int frameDelay;
    public static Font rotateFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static int margin;
    public static int buttonSize;
    public static Image overlayImage;
    public static Image adImage;
    public static Image logoImage;
    public static Image hudIcon;
    public static boolean soundOn = true;

    private static Random random = new Random();

    /**
     * Loads the shared images for the current screen size. MainCanvas must have set it first.
     */
    public static void loadImages() {
        int smaller = screenHeight > screenWidth ? screenWidth : screenHeight;
        // On 176x220: margin 220 / 40 = 5 and buttonSize 176 / 8 = 22.
        margin = screenHeight / 40;
        buttonSize = smaller / 8;
        try {
            overlayImage = scaleImage(Image.createImage("/reusable/overlay.png"), screenWidth, screenHeight);
            // Screen width less a sixth of the smaller side, two margins high: 147 x 10 on
            // 176x220.
            adImage = scaleImage(Image.createImage("/reusable/ad.png"), screenWidth - smaller / 6, 2 * margin);
            // Half by a sixth of the smaller side: 88 x 29 on 176x220.
            logoImage = scaleImage(Image.createImage("/reusable/logo.png"), smaller / 2, smaller / 6);
            // Its height is where the race's clock is drawn: 176 x 22 on 176x220.
            hudIcon = scaleImage(Image.createImage("/reusable/hud.png"), screenWidth, screenHeight / 10);
        } catch (IOException ex) {
            // Images assigned before a failed load are kept; the rest keep their former value,
            // null on the first call.
            ex.printStackTrace();
        }
    }

    /**
     * Turns the sound on or off; off also silences what plays now.
     */
    public static void toggleSound() {
        soundOn = !soundOn;
        if (!soundOn) {
            midMain.sound.stopAll();
        }
    }

    /**
     * Returns the image resized to w x h, nearest pixel, with its alpha kept.
     */
    public static Image scaleImage(Image source, int w, int h) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Multiplies before dividing so no fraction is lost early; with sourceHeight 10 and h
            // 20, y 5 reads source row 2.
            int row = y * sourceHeight / h * sourceWidth;
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = sourcePixels[row + x * sourceWidth / w];
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * Returns a random number from min up to, not including, max.
     */
    public static int randomInRange(int min, int max) {
        // max must exceed min, as nextInt rejects a bound of zero or less; randomInRange(3, 6)
        // gives 3, 4 or 5.
        return min + random.nextInt(max - min);
    }
}
