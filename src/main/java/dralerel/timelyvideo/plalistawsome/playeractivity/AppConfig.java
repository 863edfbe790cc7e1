/*
 * Holds app-wide settings as mutable public static fields that other classes read directly: the
 * switch VidMainActivity checks before setting up its ads, and the web addresses the app links or
 * posts to.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

public class AppConfig
{
    public static boolean adsEnabled = true;

    public static String SITE_URL = "https://sites.google.com/view/samplestudio/home";
    public static String SITE_URL_ALT = "https://sites.google.com/view/samplestudio/home";
    /**
     * Where VidMainActivity and AdExitActivity post for the "more apps" grid.
     */
    public static String APP_GRID_URL = "https://appgrid.example/api/GetAppGrid.php";
    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Sample+Studio";
}
