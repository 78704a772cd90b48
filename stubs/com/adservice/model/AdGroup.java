// Stand-in for the ad server's AdGroup model: a group of promoted apps.
package com.adservice.model;

import java.util.ArrayList;

public class AdGroup {

    private ArrayList<AdApp> apps = new ArrayList<AdApp>();

    public ArrayList<AdApp> getApps() {
        return apps;
    }
}
