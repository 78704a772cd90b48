/*
 * Holds static ad-screen constants: drawable id arrays for star ratings and gradients, a site
 * address, and asset file names that callers join with the asset folder prefix.
 */
package melrador.touchretouch.basiccommon.laservices;

import melrador.touchretouch.R;

public class AdConfig {
    public static int[] starRatingIcons = new int[]{R.drawable.ad_ic_four_star, R.drawable.ad_ic_fh_star, R.drawable.ad_ic_five_star};
    public static String siteUrl = "http://appmaker.example/";

    /**
     * Prefix ending in a slash, so joining it with a file name below gives an asset path such as
     * "AppAd/ad_top_bg.png", which ExploreAppsAdapter loads.
     */
    public static String imageFolder = "AppAd/";
    public static String bannerBgImage = "ad_banner_bg.png";
    public static String iconBgImage = "ad_icon_bg.png";
    public static String hotBgImage = "ad_hot_bg.png";
    public static String topBgImage = "ad_top_bg.png";

    public static String gamingImage = "gaming.jpg";
    public static String audioVideoImage = "audio_and_video.jpg";
    public static String photographyImage = "photography.jpg";
    public static String toolsImage ="tools.jpg";

    /**
     * Nine gradient drawables, so any index from 0 to 8 is valid.
     */
    public static int[] gradientIcons = new int[]{
            R.drawable.ad_gredient_1,
            R.drawable.ad_gredient_2,
            R.drawable.ad_gredient_3,
            R.drawable.ad_gredient_4,
            R.drawable.ad_gredient_5,
            R.drawable.ad_gredient_6,
            R.drawable.ad_gredient_7,
            R.drawable.ad_gredient_8,
            R.drawable.ad_gredient_9};
}
