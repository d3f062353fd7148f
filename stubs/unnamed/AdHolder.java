/*
 * Stand-in for the ad service, which is not rebuilt here. It serves no ad: adBanner stays null,
 * so the menu draws ScreenUtil.adImage in its place.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AdHolder {

    public static Image adBanner;

    /**
     * The page an ad opens, on this machine while no ad service is there.
     */
    public static String adPage = "http://localhost/";

    /**
     * Shows a full-screen ad when one is served; none is, so it shows nothing and answers false.
     */
    public static boolean showFullScreen() {
        return false;
    }
}
