// Stand-in for the ad server's AdApp model: one promoted app.
package com.adservice.model;

public class AdApp {

    private final String appName;
    private final String packageName;
    private final String description;
    private final String imageName;
    private final String bannerImageName;
    /** A decimal integer, e.g. "1500". */
    private final String downloadCount;

    public AdApp(String appName, String packageName, String description, String imageName,
            String bannerImageName, String downloadCount) {
        this.appName = appName;
        this.packageName = packageName;
        this.description = description;
        this.imageName = imageName;
        this.bannerImageName = bannerImageName;
        this.downloadCount = downloadCount;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getBannerImageName() {
        return bannerImageName;
    }

    public String getDownloadCount() {
        return downloadCount;
    }
}
