// Stand-in for the maker's ad server client: answers nothing, no listener callback is ever called
// and no network is used.
package com.adservice.client;

import android.content.Context;

import com.adservice.model.AdGroup;
import com.adservice.model.AdListItem;
import com.adservice.model.AdSection;
import com.adservice.model.AdVideo;
import com.adservice.model.AppSettings;

import java.util.ArrayList;

public class AdServiceClient {

    public AdServiceClient(Context context, Listener listener) {
    }

    public void loadSettings(String appId) {
    }

    public void loadAdList(String appId) {
    }

    public void loadAllApps(String appId) {
    }

    public interface Listener {

        void onInitResultReceived(boolean canExplicitLoad);

        void onMessageReceived(String message);

        void onRequestingAdList(String source);

        void onRequestCompleted(String source, String adUrl);

        void onResultAdList(String source, ArrayList<AdListItem> adList, String adUrl);

        void onResultGroupAdList(String source, AdGroup groupList, String adUrl);

        void onResultVideoList(String source, ArrayList<AdVideo> videos);

        void onResultSectionList(String source, ArrayList<AdSection> sections, String adUrl);

        void onResultAppSettings(String source, ArrayList<AppSettings> appList);
    }
}
