package melrador.touchretouch.basiccommon.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.f;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import melrador.touchretouch.R;

/**
 * Every showInterstitial call ends in onAdClosed, either at once or from the interstitial's close
 * callback, so callers put their follow-up action there.
 */
public class AdLoader {
	Context context;
	private i facebookInterstitial = null;
	private g admobInterstitial = null;
	AdClosedListener listener;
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
		c_2 adRequest = new c_2.a().a();
		// Needs loadInterstitial(false) first, or admobInterstitial is still null.
		admobInterstitial.a(adRequest);
	}

	public void showInterstitial(int actionId, boolean useFacebook) {

		// Kept so the later close callbacks report the action that opened the ad; a newer call
		// overwrites it.
		this.actionId = actionId;

		AdPreferences prefs = AdPreferences.getInstance(context);

		boolean canShow = InstallerCheck.checkInstaller(context);
		if (canShow && prefs.isRevenueAd()) {
			if (useFacebook) {
				if (facebookInterstitial != null && facebookInterstitial.b()) {
					facebookInterstitial.c();
				} else {
					listener.onAdClosed(actionId);
				}
			} else {
				if (admobInterstitial != null && admobInterstitial.a()) {
					admobInterstitial.b();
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
				com.facebook.ads.g banner = new com.facebook.ads.g(
						context,
						context.getResources().getString(R.string.fb_banner_id),
						f.a);
				adContainer.addView(banner);
				banner.a();
				// Exactly one of the two banner views stays visible.
				adView.setVisibility(View.GONE);
			} else {
				c_2 adRequest = new c_2.a().a();
				adView.a(adRequest);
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
		// With ads off nothing is created, and showInterstitial then finds a null field and calls
		// onAdClosed directly.
		if (canShow && prefs.isRevenueAd()) {
			if (useFacebook) {
				facebookInterstitial = new i(context, context
						.getResources().getString(R.string.fb_interstitial_id));
				facebookInterstitial.a();

				try {
					facebookInterstitial.a(new k()

					{

						@Override
						public void a(a_2 arg0) {

						}

						@Override
						public void a(a_2 ad,
								com.facebook.ads.c error) {

						}

						@Override
						public void b(a_2 arg0) {

						}

						@Override
						public void c(a_2 arg0) {

						}

						@Override
						public void d(a_2 arg0) {
						}

						@Override
						public void e(a_2 arg0) {
							listener.onAdClosed(actionId);
							// Repeats the call made right after construction, before the next
							// show.
							facebookInterstitial.a();
						}
					});
				} catch (Exception e) {
					Log.e("Ads", e.getMessage());
				}
			} else {
				admobInterstitial = new g(context);
				admobInterstitial
						.a(context.getString(R.string.admob_interstitial_id));
				admobInterstitial
						.a(new com.google.android.gms.ads.a_2() {
							@Override
							public void c() {
								// A new request is made before the listener continues.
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
