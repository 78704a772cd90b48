/*
 * Robolectric tests that build the home, Editor, interstitial and Exit screens against the static
 * SplashActivity.recommendedApps list, which decides whether house ads show. Each test fills that
 * list before building activities, idles the main looper so posted work runs, and then reads the
 * text and visibility that were rendered. Ad state lives in static lists and an AdPreferences
 * singleton, so reset clears it before and after every test and no test sees another's apps. Two
 * tests call AdUtils and AdLoader directly instead of going through screens.
 */
package melrador.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adservice.model.AdApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.basiccommon.adformat.LASBannerAdView;
import melrador.touchretouch.basiccommon.adformat.LASFlotingAdsView;
import melrador.touchretouch.basiccommon.adformat.LASInterstitialAdActivity;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.basiccommon.ads.AdPreferences;
import melrador.touchretouch.basiccommon.laservices.AdUtils;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.basiccommon.laservices.SplashActivity;
import melrador.touchretouch.basiccommon.laservices.Vti_ExitActivity;

/** The house ads (banner, floating bubble, interstitial, Exit list) and the ad rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  /**
   * Screens may show either of these, so the checks below take whichever name is on screen as the
   * expected app.
   */
  private final AdApp first = app("Photo Blur", "com.example.blur", "1500");
  private final AdApp second = app("Sketch Pad", "com.example.sketch", "2500000");

  /** Clears SplashActivity's static lists and the AdPreferences singleton. */
  static void resetAdState() {
    // Null rather than empty; the canShowApps checks treat both as having no apps.
    SplashActivity.recommendedApps = null;
    // The other static lists are emptied in place.
    for (List<AdApp> list : Arrays.asList(SplashActivity.hotAds, SplashActivity.exitAds,
        SplashActivity.sponsoredAds, SplashActivity.featuredAds, SplashActivity.shuffledAds)) {
      list.clear();
    }
    try {
      // Clearing the singleton through reflection makes the next getInstance start fresh, so a
      // revenue-ad setting from one test does not carry into the next.
      Field instance = AdPreferences.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    } catch (ReflectiveOperationException e) {
      // A missing or inaccessible field fails the test instead of leaving stale state.
      throw new AssertionError(e);
    }
  }

  /**
   * Runs both before and after each test, so state from other test classes is cleared as well.
   */
  @Before
  @After
  public void reset() {
    resetAdState();
  }

  private static AdApp app(String name, String packageName, String count) {
    // The download count is passed as a string, the form AdApp takes.
    return new AdApp(name, packageName, name + " for your photos", "icon.png", "banner.png", count);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void houseAdsHideWithoutRecommendedApps() throws Exception {
    // With no recommended apps, the banner is hidden as soon as the home screen is set up.
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(View.GONE, home.findViewById(R.id.lasbanner).getVisibility());

    ((MyApp) RuntimeEnvironment.getApplication()).splashBitmap =
        Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
    // The Editor needs splashBitmap set before it starts; any small bitmap will do.
    Activity editor = Robolectric.buildActivity(vti_EditingActivity.class).setup().get();
    assertEquals(View.GONE, editor.findViewById(R.id.lasfloat).getVisibility());

    Activity interstitial =
        Robolectric.buildActivity(LASInterstitialAdActivity.class).setup().get();
    // With nothing to show, the interstitial finishes itself during setup.
    assertTrue(interstitial.isFinishing());
  }

  @Test
  public void houseAdsShowRecommendedApps() throws Exception {
    SplashActivity.recommendedApps = new ArrayList<>(Arrays.asList(first, second));

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling runs posted work, so the ad views are filled before their text is read.
    shadowOf(Looper.getMainLooper()).idle();
    Screens.save(home, "home_ads");
    assertEquals(View.VISIBLE, home.findViewById(R.id.lasbanner).getVisibility());
    // Takes whichever app the banner picked; the next two lines then check that the name and
    // description come from the same app.
    AdApp shown = text(home, R.id.txt_name).equals(first.getAppName()) ? first : second;
    assertEquals(shown.getAppName(), text(home, R.id.txt_name));
    assertEquals(shown.getDescription(), text(home, R.id.txt_desc));

    Activity interstitial =
        Robolectric.buildActivity(LASInterstitialAdActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Screens.save(interstitial, "interstitial");
    assertFalse(interstitial.isFinishing());
    shown = text(interstitial, R.id.txt_name).equals(first.getAppName()) ? first : second;
    assertEquals(shown.getAppName(), text(interstitial, R.id.txt_name));
    assertEquals(shown.getDescription(), text(interstitial, R.id.txt_desc));

    Activity exit = Robolectric.buildActivity(Vti_ExitActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Screens.save(exit, "exit_apps");
    assertEquals(View.VISIBLE, exit.findViewById(R.id.rl_dont_miss_app).getVisibility());
    RecyclerView apps = exit.findViewById(R.id.recycler_exit_apps);
    // Both the adapter count and the laid-out children are checked, so both apps are actually
    // shown, not only counted.
    assertEquals(2, apps.getAdapter().getItemCount());
    assertEquals(2, apps.getChildCount());
  }

  @Test
  public void bannerRefreshesWhileShownAndStopsWhenItsScreenCloses() {
    SplashActivity.recommendedApps = new ArrayList<>(Arrays.asList(first));
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity home = controller.get();
    // Swaps the entry in the same list; after 31 s of looper time the banner must show the new
    // app, so it re-reads the list within that time.
    SplashActivity.recommendedApps.set(0, second);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(second.getAppName(), text(home, R.id.txt_name));

    // After the screen is destroyed, swapping back has no visible effect, which shows that the
    // refresh stopped.
    controller.pause().stop().destroy();
    SplashActivity.recommendedApps.set(0, first);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(second.getAppName(), text(home, R.id.txt_name));
  }

  @Test
  public void floatingAdShownAgainReplacesTheOldBubble() {
    ((MyApp) RuntimeEnvironment.getApplication()).splashBitmap =
        Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
    Activity editor = Robolectric.buildActivity(vti_EditingActivity.class).setup().get();
    LASFlotingAdsView floating = editor.findViewById(R.id.lasfloat);
    Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    // Showing twice must leave two children, not three, so the second call replaces the first
    // bubble.
    floating.showFloatingAd(icon, first.getPackageName(), editor);
    floating.showFloatingAd(icon, second.getPackageName(), editor);
    assertEquals(2, floating.getChildCount()); // one close button and one bubble
  }

  @Test
  public void filterAppsDropsInstalledAndThisAppAndCanShowAppsNeedsAppsAndNetwork() {
    Application context = RuntimeEnvironment.getApplication();
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.installed";
    // The shadow package manager now finds this package, so filterApps treats it as installed.
    shadowOf(context.getPackageManager()).installPackage(installed);
    AdApp fresh = app("Fresh", "com.example.fresh", "10");
    ArrayList<AdApp> all = new ArrayList<>(Arrays.asList(
        app("Installed", "com.example.installed", "10"), fresh,
        app("Us", context.getPackageName(), "10")));
    // Only Fresh survives: the installed package and this app's own package are both dropped.
    assertEquals(Arrays.asList(fresh), AdUtils.filterApps(context, all));
    // The input list is left unchanged; filterApps returns a new list.
    assertEquals(3, all.size());

    // A null list fails and an empty list fails; one app passes on Robolectric's default connected
    // network, and removing the active network fails again.
    assertFalse(AdUtils.canShowApps(context));
    SplashActivity.recommendedApps = new ArrayList<>();
    assertFalse(AdUtils.canShowApps(context));
    SplashActivity.recommendedApps.add(fresh);
    assertTrue(AdUtils.canShowApps(context));
    shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class))
        .setActiveNetworkInfo(null);
    assertFalse(AdUtils.canShowApps(context));
  }

  @Test
  public void bannerFormatsDownloadCounts() {
    SplashActivity.recommendedApps = new ArrayList<>(Arrays.asList(first));
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    LASBannerAdView banner = home.findViewById(R.id.lasbanner);
    // Expected outputs: below 1000 the count is shown as is; larger counts use K, M or B with at
    // most one decimal, rounded, and no trailing .0, so 1999 gives 2K.
    String[][] cases = {{"0", "0"}, {"500", "500"}, {"1000", "1K"}, {"1500", "1.5K"},
        {"1999", "2K"}, {"2500000", "2.5M"}, {"1200000000", "1.2B"}};
    for (String[] c : cases) {
      SplashActivity.recommendedApps.set(0, app("Counted", "com.example.counted", c[0]));
      // Re-renders the banner from position 0 of the list that was just replaced.
      banner.setAdSource(0);
      // The input count is the assertion message, so a failure names the case.
      assertEquals(c[0], c[1], text(home, R.id.txt_top_app_download_count));
    }
  }

  @Test
  public void adLoaderReachesOnAdClosedForEveryId() {
    Application context = RuntimeEnvironment.getApplication();
    final List<Integer> closed = new ArrayList<>();
    AdLoader.AdClosedListener listener = new AdLoader.AdClosedListener() {
      @Override
      public void onAdClosed(int actionId) {
        closed.add(actionId);
      }
    };
    // Covers all four combinations of the revenue setting and the network flag.
    for (boolean revenueAds : new boolean[] {true, false}) {
      AdPreferences.getInstance(context).setRevenueAd(revenueAds);
      for (boolean facebook : new boolean[] {false, true}) {
        closed.clear();
        AdLoader loader = new AdLoader(context, listener);
        // Showing before anything is loaded must still report id 7 as closed.
        loader.showInterstitial(7, facebook);
        loader.loadInterstitial(facebook);
        for (int id = 0; id < 4; id++) {
          loader.showInterstitial(id, facebook);
        }
        // List equality means every id reached onAdClosed exactly once and in call order, whatever
        // the setting.
        assertEquals(Arrays.asList(7, 0, 1, 2, 3), closed);
      }
    }
  }
}
