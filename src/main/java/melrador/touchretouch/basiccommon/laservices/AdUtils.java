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

    private AdUtils() {
    }

    /**
     * A new list without the apps already installed on the device and without this app.
     */
    public static ArrayList<AdApp> filterApps(Context context, ArrayList<AdApp> apps) {
        ArrayList<AdApp> result = new ArrayList<AdApp>();
        if (apps == null) {
            return result;
        }
        for (AdApp app : apps) {
            String packageName = app.getPackageName();
            if (packageName != null && packageName.equals(context.getPackageName())) {
                continue;
            }
            if (!isInstalled(context, packageName)) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * True when a network is connected and the splash screen found apps to recommend.
     */
    public static boolean canShowApps(Context context) {
        return isOnline(context) && SplashActivity.hasRecommendedApps();
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
