// Stand-in for the ad server's AppSettings model: the app's ad and push switches.
package com.adservice.model;

public class AppSettings {

    private String revenueAdStatus;
    private String localAdStatus;
    private String oneSignalStatus;

    public String getRevenueAdStatus() {
        return revenueAdStatus;
    }

    public String getLocalAdStatus() {
        return localAdStatus;
    }

    public String getOneSignalStatus() {
        return oneSignalStatus;
    }
}
