package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ABOUT page: one image scaled to the screen. Any key or tap goes back to the menu.
 */
public class AboutScreen {

    private MainCanvas canvas;
    private Image page;

    /**
     * The ABOUT page with its own image; the image is scaled once, to the screen size at
     * construction.
     */
    public AboutScreen(MainCanvas canvas) {
        this(canvas, "/page4/about.png");
    }

    /**
     * Lets a subclass show another image through the same paint and input, as ControlsScreen does.
     */
    AboutScreen(MainCanvas canvas, String path) {
        this.canvas = canvas;
        try {
            page = ScreenUtil.scaleImage(Image.createImage(path), ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        g.drawImage(page, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void onKey() {
        canvas.showScreen(MainCanvas.screenMenu);
    }

    public void onPointer() {
        canvas.showScreen(MainCanvas.screenMenu);
    }
}
