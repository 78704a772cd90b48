/*
 * Splash screen that, while its logo and title animate, requests remote app settings and an ad
 * list. It stores the settings as ad preferences and keeps a filtered, shuffled list of
 * recommended apps in static fields for other screens. When the animation ends, it moves to
 * MainActivity only once write-storage permission is held; otherwise it asks for it and continues
 * or closes in the permission callback. The static lists outlive this activity and are read
 * directly by the exit screen and its adapter.
 */
package melrador.touchretouch.basiccommon.laservices;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import com.adservice.client.AdServiceClient;
import com.adservice.model.AdApp;
import com.adservice.model.AdGroup;
import com.adservice.model.AdListItem;
import com.adservice.model.AdSection;
import com.adservice.model.AdVideo;
import com.adservice.model.AppSettings;
import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import melrador.touchretouch.MainActivity;
import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdPreferences;

public class SplashActivity extends AwesomeSplash {

    public static AdServiceClient adManager;
    public static ArrayList<AdApp> sponsoredAds = new ArrayList<>();
    public static ArrayList<AdApp> hotAds = new ArrayList<>();
    public static ArrayList<AdApp> featuredAds = new ArrayList<>();
    public static ArrayList<AdApp> exitAds = new ArrayList<>();
    public static ArrayList<AdApp> shuffledAds = new ArrayList<>();
    /**
     * Stays null until a group result arrives with local ads enabled; hasRecommendedApps checks
     * for both null and empty.
     */
    public static ArrayList<AdApp> recommendedApps = null;
    /**
     * Request code matched in onActivityResult, where a RESULT_OK reply for it closes the splash.
     */
    public static int exitRequestCode = 33;

    public static boolean hasRecommendedApps() {
        return recommendedApps != null && recommendedApps.size()>0;
    }

    private void initAdManager() {
        adManager = new AdServiceClient(SplashActivity.this,
                new AdServiceClient.Listener() {

                    @Override
                    public void onInitResultReceived(boolean canExplicitLoad) {
                    }

                    @Override
                    public void onMessageReceived(String message) {
                    }

                    @Override
                    public void onRequestingAdList(String source) {
                    }


                    @Override
                    public void onRequestCompleted(String source, String adUrl) {
                    }

                    @Override
                    public void onResultAdList(String source, ArrayList<AdListItem> adList, String adUrl) {
                    }

                    @Override
                    public void onResultGroupAdList(String source, AdGroup groupList, String adUrl) {

                        if (groupList != null) {
                            Log.e("SplashActivity", "onResultGroupAdList: " + groupList);
                            AdPreferences adPrefs = AdPreferences.getInstance(SplashActivity.this);
                            if (adPrefs.isLocalAd()){
                                // Empties the old list and the shuffled list before the new
                                // group's apps replace the reference.
                                if (null != recommendedApps) {
                                    recommendedApps.clear();
                                }
                                shuffledAds.clear();
                                recommendedApps = groupList.getApps();
                                if (recommendedApps != null && recommendedApps.size() > 0) {
                                    // Filtering runs only on a non-empty list. The result is then
                                    // shuffled with a generator seeded from the nanosecond clock,
                                    // so each launch gets a different order.
                                    recommendedApps = AdUtils.filterApps(SplashActivity.this, recommendedApps);
                                    // gets an instance of the Random object
                                    Random rand = new Random(System.nanoTime());
                                    Collections.shuffle(recommendedApps, rand);
                                }

                            }
                        }
                    }

                    @Override
                    public void onResultVideoList(String source, ArrayList<AdVideo> videos) {

                    }

                    @Override
                    public void onResultSectionList(String source, ArrayList<AdSection> sections, String adUrl) {

                    }

                    @Override
                    public void onResultAppSettings(String source, ArrayList<AppSettings> appList) {
                        AdPreferences adPrefs = AdPreferences.getInstance(SplashActivity.this);
                        if (appList.get(0).getRevenueAdStatus().equals("0")){
                            adPrefs.setRevenueAd(false);
                        }else {
                            adPrefs.setRevenueAd(true);
                        }

                        if (appList.get(0).getLocalAdStatus().equals("0")){
                            adPrefs.setLocalAd(true);
                        }else {
                            adPrefs.setLocalAd(false);
                        }

                        if (appList.get(0).getOneSignalStatus().equals("1")){
                            adPrefs.setOneSignal(true);
                        }else {
                            adPrefs.setOneSignal(false);
                        }

                        // Must follow the preference writes above, because initOneSignal reads the
                        // OneSignal flag just stored.
                        MyApp myApp = (MyApp)getApplication();
                        myApp.initOneSignal();

                        // The full app list is requested only after the settings are saved, using
                        // its own id resource.
                        adManager.loadAllApps(getResources().getString(R.string.las_all_app_id));

                    }
                });

        // Settings and the ad list are both requested with the same app id, and their results come
        // back through the listener above.
        adManager.loadSettings(getResources()
                .getString(R.string.las_app_id));
        adManager.loadAdList(getResources().getString(R.string.las_app_id));
    }

    @Override
    public void initSplash(ConfigSplash configSplash) {
        // Ad requests start before the splash is configured, so they are under way during the
        // animations.
        initAdManager();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        configSplash.setBackgroundColor(R.color.material_orange400);
        configSplash.setAnimCircularRevealDuration(1000);
        configSplash.setRevealFlagX(3);
        configSplash.setRevealFlagY(2);
        configSplash.setLogoSplash(R.mipmap.ic_launcher);
        configSplash.setAnimLogoSplashDuration(2000);
        configSplash.setAnimLogoSplashTechnique(Techniques.Bounce);

        configSplash.setTitleSplash(getString(R.string.app_name));
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(30.0F);

        configSplash.setAnimTitleDuration(2000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
    }

    @Override
    public void animationsFinished() {
        // If permission is missing, checkStoragePermission has already launched the request, and
        // navigation waits for onRequestPermissionsResult.
        if (checkStoragePermission()) {

            startActivity(new Intent(this, MainActivity.class));
            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == exitRequestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, matching the single permission requested. For request
        // code 1, a grant opens MainActivity and a denial or empty result closes the splash; for
        // other codes, a denial is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Log.e("result",
                    "Permission: " + permissions[0] + "was " + grantResults[0]);

            if (requestCode == 1) {
                startActivity(new Intent(SplashActivity.this,
                        MainActivity.class));
                finish();
            }
        } else if (requestCode == 1) {
            finish();
        }
    }

    /**
     * Below Android 6.0 (API 23), storage permission is granted at install, so true is returned
     * without asking. Otherwise it returns true only if the permission is already granted; if not,
     * it starts a request with code 1 and returns false.
     */
    public boolean checkStoragePermission() {
        boolean value = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v("sdcard", "Permission is granted");
            value = true;
        } else {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                value = true;

            } else {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(SplashActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }

        return value;
    }

}
