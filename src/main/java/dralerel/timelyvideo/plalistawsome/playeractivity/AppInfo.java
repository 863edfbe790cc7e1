/*
 * Holds three strings set once in the constructor and read back through getters; nothing changes
 * them afterwards, and no value is checked, so a null passed in is returned as given.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

/**
 * One app of the "more apps" grid, as the app-grid server lists it.
 */
public class AppInfo
{
    private String appName;
    private String appPackageName;
    private String appIcon;

    public AppInfo(String appName, String appPackageName, String appIcon)
    {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public String getAppIcon()
    {
        return appIcon;
    }
}
