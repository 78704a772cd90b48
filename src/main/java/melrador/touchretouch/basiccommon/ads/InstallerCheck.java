/*
 * Reports whether ads may be shown, using the package manager's installer name for this app, which
 * AdLoader consults before loading or showing any ad.
 */
package melrador.touchretouch.basiccommon.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class InstallerCheck {

	// The installer is only logged; every path allows ads.
	public static boolean checkInstaller(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			String installer = manager.getInstallerPackageName(context
					.getPackageName());
			// A null installer is logged as the text "null" because of the string concatenation.
			Log.e("installer: ", "" + installer);
			if (!TextUtils.isEmpty(installer)
					&& installer.contains("com.android.vending")) {
				return true;
			}
		} catch (Throwable t) {
		}
		return true;
	}
}
