/*
 * Holds three ad-related boolean flags in the app's default SharedPreferences behind a lazily
 * created shared instance. The revenue-ad flag defaults to true, while the local-ad and OneSignal
 * flags default to false until set.
 */
package melrador.touchretouch.basiccommon.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {

	private String revenueAdKey = "is_revenew_ad";
	private String localAdKey = "is_local_ad_show";
	private String oneSignalKey = "is_one_signal";
	private SharedPreferences prefs;
	/**
	 * Created on the first getInstance call from that call's context; later calls reuse it and
	 * ignore their context argument.
	 */
	private static AdPreferences instance;

	private AdPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static AdPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AdPreferences(context);
		}
		return instance;
	}

	public void setRevenueAd(boolean isRevenueAd) {
		// commit writes synchronously, so a read right after the setter sees the new value.
		prefs.edit().putBoolean(revenueAdKey, isRevenueAd).commit();
	}

	public boolean isRevenueAd() {
		return prefs.getBoolean(revenueAdKey, true);
	}

	public void setLocalAd(boolean isLocalAd) {
		prefs.edit().putBoolean(localAdKey, isLocalAd).commit();
	}

	public boolean isLocalAd() {
		return prefs.getBoolean(localAdKey, false);
	}

	public void setOneSignal(boolean isOneSignal) {
		prefs.edit().putBoolean(oneSignalKey, isOneSignal).commit();
	}

	public boolean isOneSignal() {
		return prefs.getBoolean(oneSignalKey, false);
	}
}
