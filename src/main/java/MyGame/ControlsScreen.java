package MyGame;

/**
 * The CONTROLS page: the same as ABOUT with its own image.
 */
public class ControlsScreen extends AboutScreen {

    /**
     * Any key or tap returns to the menu, as on ABOUT.
     */
    public ControlsScreen(MainCanvas canvas) {
        super(canvas, "/page4/controls.png");
    }
}
