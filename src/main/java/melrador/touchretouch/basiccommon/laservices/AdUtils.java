package melrador.touchretouch.basiccommon.laservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adservice.model.AdApp;

import java.util.ArrayList;

/**
 * Helpers for the house ads: which apps to recommend and whether to show them at all.
 */
public class AdUtils {

    /**
     * A new list without the apps already installed on the device, this app among them.
     */
    public static ArrayList<AdApp> filterApps(Context context, ArrayList<AdApp> apps) {
        ArrayList<AdApp> result = new ArrayList<AdApp>();
        for (AdApp app : apps) {
            try {
                context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * True when a network is connected and the splash screen found apps to recommend.
     */
    public static boolean canShowApps(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && SplashActivity.hasRecommendedApps();
    }
}
