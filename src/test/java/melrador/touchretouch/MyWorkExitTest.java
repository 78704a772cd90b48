/*
 * Robolectric tests of the splash screen's storage request, the My Work grid (listing, opening,
 * sharing, deleting and the empty message) and the Exit screen reached by Back on Home. reset runs
 * before and after every test. It resets the ad state and empties the output folder, so each test
 * sees only the images it saves. saveImage writes a solid PNG into that folder with a chosen
 * modified time, and that time decides the grid order.
 */
package melrador.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import melrador.touchretouch.activity.vti_MyWorkActivity;
import melrador.touchretouch.basiccommon.laservices.SplashActivity;
import melrador.touchretouch.basiccommon.laservices.Vti_ExitActivity;
import melrador.touchretouch.utils.ImageUtils;

/** Splash asking for storage, My Work (list, open, share, delete, empty) and the Exit screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkExitTest {
  /**
   * The app's output folder. It is set in reset before every test.
   */
  private File dir;

  @Before
  @After
  public void reset() {
    AdsTest.resetAdState();
    dir = new File(ImageUtils.getOutputDirectory(RuntimeEnvironment.getApplication()));
    File[] old = dir.listFiles();
    // The null check covers a folder that does not exist yet. Only top-level files are deleted.
    for (int i = 0; old != null && i < old.length; i++) {
      old[i].delete();
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Writes a 60 x 40 solid PNG into the output folder and sets its modified time, which decides
   * where it sits in the My Work grid.
   */
  private File saveImage(String name, int color, long modified) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    file.setLastModified(modified);
    return file;
  }

  @Test
  public void splashAsksForStorageAndOpensHomeOnceGranted() throws Exception {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Screens.save(splash, "splash");
    // Moves the main looper clock ahead four seconds so that delayed splash work runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    ShadowActivity shadow = shadowOf(splash);
    ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    // The permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
    // Nothing else may start, and splash must stay open.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
        shadow.getNextStartedActivity().getAction());
    assertNull(shadow.getNextStartedActivity());
    assertFalse(splash.isFinishing());

    // Robolectric does not answer the request by itself, so the test grants the permissions and
    // delivers the result by hand. Only then may Home start and splash finish.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(MainActivity.class.getName(),
        shadow.getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void myWorkListsOpensSharesAndDeletesSavedImages() throws Exception {
    // IMG_2 has the later modified time, so it must be the first grid cell.
    File older = saveImage("IMG_1.png", Color.RED, 1_000_000L);
    File newer = saveImage("IMG_2.png", Color.BLUE, 2_000_000L);
    Activity myWork = Robolectric.buildActivity(vti_MyWorkActivity.class).setup().get();
    idle();
    Screens.save(myWork, "mywork");
    GridView grid = myWork.findViewById(R.id.list_all_videos);
    assertEquals(View.GONE, myWork.findViewById(R.id.txt_no_video).getVisibility());
    assertEquals(2, grid.getChildCount());

    // Tapping cell 0 views the newer file, which shows the grid lists newest first.
    grid.getChildAt(0).findViewById(R.id.ll_video_item).performClick();
    Intent open = shadowOf(myWork).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals(newer.getAbsolutePath(), open.getData().getPath());

    // Share on cell 1 wraps an ACTION_SEND for the older file in a chooser intent. The file's path
    // is in EXTRA_STREAM.
    grid.getChildAt(1).findViewById(R.id.btn_share).performClick();
    Intent chooser = shadowOf(myWork).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(older.getAbsolutePath(),
        ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

    // Delete only opens a confirmation dialog. The file stays until the positive button is
    // pressed.
    grid.getChildAt(0).findViewById(R.id.btn_delete).performClick();
    idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertTrue(newer.exists());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(newer.exists());
    assertTrue(older.exists());
    // After deleting, both the adapter and the laid-out grid drop to one item, and only the newer
    // file is gone.
    assertEquals(1, grid.getAdapter().getCount());
    assertEquals(1, grid.getChildCount());
  }

  @Test
  public void myWorkWithoutImagesShowsEmptyMessage() throws Exception {
    Activity myWork = Robolectric.buildActivity(vti_MyWorkActivity.class).setup().get();
    idle();
    Screens.save(myWork, "mywork_empty");
    // With an empty folder, the empty message is shown and the grid has no children.
    assertEquals(View.VISIBLE, myWork.findViewById(R.id.txt_no_video).getVisibility());
    assertEquals(0, ((GridView) myWork.findViewById(R.id.list_all_videos)).getChildCount());
  }

  @Test
  public void backOnHomeOpensExitWhoseNoReturnsHomeAndExitCloses() throws Exception {
    // MainActivity's requiredPermissions are read from an instance built directly, outside any
    // lifecycle, then granted before Home starts.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(new MainActivity().requiredPermissions);
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Back on Home starts Exit and finishes Home.
    home.onBackPressed();
    Intent toExit = shadowOf(home).getNextStartedActivity();
    assertEquals(Vti_ExitActivity.class.getName(), toExit.getComponent().getClassName());
    assertTrue(home.isFinishing());

    Activity exit = Robolectric.buildActivity(Vti_ExitActivity.class, toExit).setup().get();
    idle();
    Screens.save(exit, "exit");
    assertEquals(View.GONE, exit.findViewById(R.id.rl_dont_miss_app).getVisibility());
    // "No" reopens Home and closes Exit.
    exit.findViewById(R.id.txt_no).performClick();
    assertEquals(MainActivity.class.getName(),
        shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    assertTrue(exit.isFinishing());

    // A second Exit, built from the same intent, finishes on "Exit" and starts nothing.
    Activity exit2 = Robolectric.buildActivity(Vti_ExitActivity.class, toExit).setup().get();
    exit2.findViewById(R.id.txt_exit).performClick();
    assertTrue(exit2.isFinishing());
    assertNull(shadowOf(exit2).getNextStartedActivity());
  }
}
