/*
 * Wraps Facebook and AdMob banners and interstitials behind one gate: the installer check plus the
 * revenue-ad preference. loadInterstitial must run before showInterstitial for the chosen network,
 * because showInterstitial only displays an ad that is already loaded. Otherwise it reports
 * closure immediately. Every path of showInterstitial ends in AdClosedListener.onAdClosed with the
 * caller's action id, either at once or when the interstitial is dismissed.
 */
package melrador.touchretouch.basiccommon.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import melrador.touchretouch.R;

public class AdLoader {
	Context context;
	private InterstitialAd facebookInterstitial = null;
	private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
	AdClosedListener listener;
	/**
	 * Kept as a field because the dismissal callbacks fire later and must report the id passed to
	 * the most recent showInterstitial call.
	 */
	int actionId;
	boolean adShown = false;

	public AdLoader(Context context, AdClosedListener listener) {
		this.listener = listener;
		this.context = context;
	}

	/*
	 * Requests a new AdMob interstitial.
	 */
	public void loadAdmobRequest() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Requires admobInterstitial to have been created by loadInterstitial(false) first.
		admobInterstitial.loadAd(adRequest);
	}

	public void showInterstitial(int actionId, boolean useFacebook) {

		this.actionId = actionId;

		AdPreferences prefs = AdPreferences.getInstance(context);

		boolean canShow = InstallerCheck.checkInstaller(context);
		if (canShow && prefs.isRevenueAd()) {
			if (useFacebook) {
				if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show();
				} else {
					// Calling the listener directly when nothing is loaded lets the caller
					// continue its action as if an ad had been closed.
					listener.onAdClosed(actionId);
				}
			} else {
				if (admobInterstitial != null && admobInterstitial.isLoaded()) {
					admobInterstitial.show();
				} else {
					listener.onAdClosed(actionId);
				}
			}
		} else {
			listener.onAdClosed(actionId);
		}
	}

	public void showBanner(AdView adView,
			RelativeLayout adContainer, boolean useFacebook) {

		AdPreferences prefs = AdPreferences.getInstance(context);

		boolean canShow = InstallerCheck.checkInstaller(context);
		if (canShow && prefs.isRevenueAd()) {
			if (useFacebook) {
				com.facebook.ads.AdView banner = new com.facebook.ads.AdView(
						context,
						context.getResources().getString(R.string.fb_banner_id),
						AdSize.BANNER_HEIGHT_50);
				adContainer.addView(banner);
				banner.loadAd();
				// Only one banner stays visible: the Facebook banner is added to the container and
				// the AdMob view is hidden, while the AdMob branch does the reverse.
				adView.setVisibility(View.GONE);
			} else {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.GONE);
			}
		} else {
			adContainer.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
		}
	}

	public void loadInterstitial(boolean useFacebook) {
		AdPreferences prefs = AdPreferences.getInstance(context);
		boolean canShow = InstallerCheck.checkInstaller(context);
		if (canShow && prefs.isRevenueAd()) {
			if (useFacebook) {
				// Each call builds a new Facebook interstitial, replacing the previous one.
				facebookInterstitial = new InterstitialAd(context, context
						.getResources().getString(R.string.fb_interstitial_id));
				facebookInterstitial.loadAd();

				try {
					facebookInterstitial.setAdListener(new InterstitialAdListener()

					{

						@Override
						public void onAdLoaded(Ad ad) {

						}

						@Override
						public void onError(Ad ad, AdError error) {

						}

						@Override
						public void onAdClicked(Ad ad) {

						}

						@Override
						public void onLoggingImpression(Ad ad) {

						}

						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						// After reporting the close, the interstitial reloads itself so the next
						// showInterstitial can find a loaded ad.
						@Override
						public void onInterstitialDismissed(Ad ad) {
							listener.onAdClosed(actionId);
							facebookInterstitial.loadAd();
						}
					});
				} catch (Exception e) {
					Log.e("Ads", e.getMessage());
				}
			} else {
				admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
				admobInterstitial
						.setAdUnitId(context.getString(R.string.admob_interstitial_id));
				admobInterstitial
						.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								// Starts loading the next AdMob ad before notifying the caller, so
								// the same instance is ready again for the next show.
								loadAdmobRequest();
								listener.onAdClosed(actionId);
							}
						});
				loadAdmobRequest();
			}
		}
	}

	public interface AdClosedListener {

		public void onAdClosed(int actionId);
	}
}
