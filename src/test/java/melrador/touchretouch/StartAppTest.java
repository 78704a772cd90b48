package melrador.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher does: the manifest's launcher activity (the splash), with storage
 * granted, then the screen the splash opens. Saves that screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
  @Test
  public void launcherSplashLandsOnHome() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity splash = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Landed on " + screen.getClass().getName() + ", screen saved to "
        + Screens.save(screen, "start").getPath());
    assertEquals(MainActivity.class, screen.getClass());
  }
}
