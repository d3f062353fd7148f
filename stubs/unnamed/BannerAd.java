/*
 * Stand-in for the ad service's banner, which is not rebuilt here. It serves no banner:
 * bannerImage stays null, so the race draws ScreenUtil.hudIcon for its top and bottom bars.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BannerAd {

    public static Image bannerImage;
}
