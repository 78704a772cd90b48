/*
 * Robolectric tests that run the Home, Crop and Retouch jobs as a user would, plus the helpers
 * that HomeCropRetouchRulesTest reuses. Data flows as follows. Home lists the saved images, and
 * Create launches a gallery pick whose result opens Crop. Crop's Done puts the result in the app's
 * splashBitmap and opens Retouch. Strokes followed by Border run inpainting on a background
 * thread, and Done opens the editor. State crosses screens through MyApp's imageUri and
 * splashBitmap fields and through the static FakeMedia.path, which must be set before a pick.
 */
package melrador.touchretouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import melrador.touchretouch.activity.vti_CropActivity;
import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.activity.vti_ImgInPaintActivity;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.utils.ImageUtils;

/** The Home, Crop and Retouch jobs, run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeCropRetouchTest {
  /**
   * The background and object colours used by both test classes. The tests compare against them
   * with near rather than exact equality.
   */
  static final int BG = Color.rgb(200, 200, 200), DARK = Color.rgb(20, 20, 20);

  /** The stand-in gallery: every Uri is the PNG at {@link #path}. */
  public static class FakeMedia extends ContentProvider {
    /**
     * The PNG file that every query and openFile returns. Each test sets it before the pick.
     */
    static String path;
    @Override public boolean onCreate() { return true; }
    /**
     * Ignores the Uri and all query arguments and always returns one row whose _data column holds
     * path.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      MatrixCursor c = new MatrixCursor(new String[]{"_data"});
      c.addRow(new Object[]{path});
      return c;
    }
    @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
      return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
    @Override public String getType(Uri u) { return "image/png"; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  /**
   * The application cast to MyApp, whose imageUri and splashBitmap fields carry images between
   * screens.
   */
  static MyApp app() { return (MyApp) RuntimeEnvironment.getApplication(); }

  /**
   * Runs every task waiting on the main looper, so that posted UI work takes effect before the
   * next assertion.
   */
  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /**
   * Clicks the view, then idles, so that anything the click posts has run when this returns.
   */
  static void tap(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

  /** A w x h PNG of one colour, with the rectangle l,t,r,b in another. */
  static File png(File file, int w, int h, int bg, int l, int t, int r, int b, int fg) throws Exception {
    // When l equals r or t equals b, the rectangle loop does nothing and the image is one solid
    // colour.
    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bm.eraseColor(bg);
    for (int x = l; x < r; x++) for (int y = t; y < b; y++) bm.setPixel(x, y, fg);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bm.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /**
   * Builds a path in the JVM temp folder with a fixed "w3-" prefix, outside the app's output
   * folder.
   */
  static File tmp(String name) { return new File(System.getProperty("java.io.tmpdir"), "w3-" + name); }

  /**
   * Takes the next started intent from the queue, consuming it, and checks that it targets cls. It
   * then builds and sets up that activity with the same intent, so the extras reach it.
   */
  static <T extends Activity> T next(Activity from, Class<T> cls) {
    Intent i = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
    assertEquals(cls.getName(), i.getComponent().getClassName());
    T a = Robolectric.buildActivity(cls, i).setup().get();
    idle();
    return a;
  }

  /**
   * Checks that each of red, green and blue differs by less than 30, ignoring alpha. For example,
   * rgb(215,190,200) is near BG, but rgb(230,200,200) is not.
   */
  static boolean near(int c, int want) {
    return Math.abs(Color.red(c) - Color.red(want)) < 30 && Math.abs(Color.green(c) - Color.green(want)) < 30
        && Math.abs(Color.blue(c) - Color.blue(want)) < 30;
  }

  /** A finger stroke from (x0, y) to (x1, y) on the Retouch paint view. */
  static void stroke(Activity a, float x0, float x1, float y) {
    // The first child of rl_view is taken to be the paint view.
    View paint = ((ViewGroup) a.findViewById(R.id.rl_view)).getChildAt(0);
    long t = SystemClock.uptimeMillis();
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
    // Move events fall every 5 px from x0 + 5 while they do not pass x1. For 25 → 42 they fall at
    // 30, 35 and 40, and the up event falls at 42. All events share one timestamp.
    for (float x = x0 + 5; x <= x1; x += 5) {
      paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    idle();
  }

  /** Taps Border, waits for the inpainting thread and lets the main looper run what it posted. */
  static void borderAndWait(Activity a) throws InterruptedException {
    // A snapshot of the live threads, so that threads started by the tap can be told apart.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    tap(a, R.id.btn_border);
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      // A new thread counts only if its class name starts with the activity's class name, that is,
      // a Thread class declared inside the activity. If no such thread is found, only the dialog
      // checks below remain.
      if (!before.contains(t) && t.getClass().getName().startsWith(a.getClass().getName())) {
        t.join(120_000);
        assertFalse("inpainting did not finish", t.isAlive());
      }
    }
    // Runs what the finished thread posted to the main looper, such as closing the dialog, before
    // the dialog is inspected.
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    assertNotNull("no progress dialog", d);
    assertFalse("progress dialog still open", d.isShowing());
  }

  @Test
  public void homeShowsThreeNewestSavedImagesAndOpensOneOnTap() throws Exception {
    File dir = new File(ImageUtils.getOutputDirectory(app()));
    // Clears only the top-level files in the output folder.
    for (File f : dir.listFiles()) f.delete();
    int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    for (int i = 0; i < 4; i++) { // img3 newest
      File f = png(new File(dir, "img" + i + ".png"), 20, 20, colours[i], 0, 0, 0, 0, 0);
      // Each image is one minute newer than the last, so img3 is newest and img0 is oldest.
      f.setLastModified(1_000_000_000_000L + i * 60_000L);
    }
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    Screens.save(home, "home");

    assertEquals(View.VISIBLE, home.findViewById(R.id.crd2).getVisibility());
    int[] views = {R.id.iv_theme1, R.id.iv_theme2, R.id.iv_theme3};
    for (int i = 0; i < 3; i++) {
      BitmapDrawable d = (BitmapDrawable) ((ImageView) home.findViewById(views[i])).getDrawable();
      // Slot i shows colours[3 - i]: slot 1 is yellow (img3), slot 2 is blue (img2) and slot 3 is
      // green (img1). Red (img0) is too old to appear.
      assertEquals("thumbnail " + (i + 1), colours[3 - i], d.getBitmap().getPixel(10, 10));
    }
    tap(home, R.id.iv_theme2);
    Intent view = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(new File(dir, "img2.png").getPath(), view.getData().getPath());
    assertEquals("image/*", view.getType());
  }

  /** On a new Home, taps Create, answers the gallery with image id and returns the Crop it opens. */
  static vti_CropActivity pickIntoCrop(String id) {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    tap(home, R.id.iv_create);
    Intent pick = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The pick must target the external images collection. The picked Uri is that collection with
    // the id appended, and FakeMedia ignores the id.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    idle();
    return next(home, vti_CropActivity.class);
  }

  /**
   * Reads the crop view's drawable as a BitmapDrawable, so the view must hold one.
   */
  static Bitmap cropShown(Activity crop) {
    return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
  }

  @Test
  public void createPicksAnImageAndOpensItInCrop() throws Exception {
    // Both storage permissions are granted, so Create goes straight to the pick.
    shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    FakeMedia.path = png(tmp("picked.png"), 90, 60, Color.BLUE, 0, 0, 0, 0, 0).getPath();
    Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
    vti_CropActivity crop = pickIntoCrop("7");
    Screens.save(crop, "crop");
    Bitmap shown = cropShown(crop);
    // The picked 90 x 60 image must reach Crop at full size with its colour unchanged.
    assertEquals(90, shown.getWidth());
    assertEquals(60, shown.getHeight());
    assertEquals(Color.BLUE, shown.getPixel(45, 30));
  }

  @Test
  public void cropModesHighlightRotateTurnsAndDoneOpensRetouchAtTheModesAspect() throws Exception {
    // 200 x 120 grey with a red top-left corner; rotated left it is 120 x 200, red at bottom left
    app().imageUri = Uri.fromFile(png(tmp("crop.png"), 200, 120, BG, 0, 0, 100, 60, Color.RED));
    vti_CropActivity crop = Robolectric.buildActivity(vti_CropActivity.class).setup().get();
    idle();
    int[] modes = {R.id.btn_crop_free, R.id.btn_crop_square, R.id.btn_4_3, R.id.btn_16_9,
        R.id.btn_9_16, R.id.btn_crop_fit, R.id.btn_3_4};
    // After each tap, exactly the tapped mode is selected. btn_3_4 is tapped last, so 3:4 is the
    // mode in force when Done is pressed.
    for (int mode : modes) {
      tap(crop, mode);
      for (int other : modes) {
        assertEquals("after tapping " + mode, other == mode, crop.findViewById(other).isSelected());
      }
    }
    tap(crop, R.id.btn_rotate_left);
    Bitmap shown = cropShown(crop);
    assertEquals(120, shown.getWidth());
    // Rotated anticlockwise, the red corner moves to x 0..59, y 100..199 of the 120 x 200 image,
    // so (20,180) is red.
    assertTrue("rotate left turns anticlockwise", near(shown.getPixel(20, 180), Color.RED));

    tap(crop, R.id.btn_crop_done);
    assertTrue(crop.isFinishing());
    next(crop, vti_ImgInPaintActivity.class);
    Bitmap result = app().splashBitmap;
    // A 3:4 frame on the rotated 120 x 200 image is 120 x 160, offset 20 down. Red fills its
    // lower-left part and grey its upper-right, and the ratio width / height is 0.75 within 0.02.
    assertEquals(0.75, result.getWidth() / (double) result.getHeight(), 0.02);
    int w = result.getWidth(), h = result.getHeight();
    assertTrue(near(result.getPixel(w / 4, h * 3 / 4), Color.RED));
    assertTrue(near(result.getPixel(w * 3 / 4, h / 4), BG));
  }

  @Test
  public void strokeOverAnObjectThenBorderFillsItFromTheBackground() throws Exception {
    // 120 x 120 grey with a dark 6 x 6 square in the middle
    app().imageUri = Uri.fromFile(png(tmp("retouch.png"), 120, 120, BG, 57, 57, 63, 63, DARK));
    vti_CropActivity crop = Robolectric.buildActivity(vti_CropActivity.class).setup().get();
    idle();
    // Done runs in the default mode. The result in splashBitmap can be scaled, so positions below
    // are taken from its width.
    tap(crop, R.id.btn_crop_done);
    vti_ImgInPaintActivity retouch = next(crop, vti_ImgInPaintActivity.class);
    Bitmap image = app().splashBitmap;
    int w = image.getWidth(), c = w / 2;
    assertTrue(near(image.getPixel(c, c), DARK));
    Screens.save(retouch, "retouch_before");

    // Two strokes, 4 px above and below the centre, each 15 px to either side of it.
    stroke(retouch, c - 15, c + 15, c - 4);
    stroke(retouch, c - 15, c + 15, c + 4);
    Screens.save(retouch, "retouch_stroke");
    borderAndWait(retouch);
    Screens.save(retouch, "retouch_after");

    // Half the 6 px square, scaled by w / 120. For example, w = 120 gives s = 3, which checks
    // 57..63 around c = 60.
    int s = w * 3 / 120; // half the square, at the scaled size
    for (int x = c - s; x <= c + s; x++) {
      for (int y = c - s; y <= c + s; y++) {
        assertTrue("pixel " + x + "," + y, near(image.getPixel(x, y), BG));
      }
    }
  }

  /**
   * A square image in the background colour, opened in Retouch.
   */
  static vti_ImgInPaintActivity retouchOf(int size) {
    Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bm.eraseColor(BG);
    return retouchOf(bm);
  }

  static vti_ImgInPaintActivity retouchOf(Bitmap image) {
    // Retouch reads its image from splashBitmap at creation. The tests then read pixels from this
    // same object, so they count on Retouch changing it in place.
    app().splashBitmap = image;
    vti_ImgInPaintActivity a = Robolectric.buildActivity(vti_ImgInPaintActivity.class).setup().get();
    idle();
    return a;
  }

  @Test
  public void borderWithoutAStrokeAsksForAnArea() {
    vti_ImgInPaintActivity retouch = retouchOf(60);
    tap(retouch, R.id.btn_border);
    // With no stroke, Border only shows a toast and starts no inpainting, so no progress dialog
    // appears.
    assertEquals("Please select area", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void settingTogglesTheSizeBars() {
    vti_ImgInPaintActivity retouch = retouchOf(60);
    View bars = retouch.findViewById(R.id.ll_setting);
    assertEquals(View.GONE, bars.getVisibility());
    tap(retouch, R.id.btn_setting);
    assertEquals(View.VISIBLE, bars.getVisibility());
    tap(retouch, R.id.btn_setting);
    assertEquals(View.GONE, bars.getVisibility());
  }

  @Test
  public void doneOpensTheEditorWithTheRetouchedImage() {
    vti_ImgInPaintActivity retouch = retouchOf(60);
    Bitmap image = app().splashBitmap;
    // splashBitmap is cleared so that the assertSame below proves Done puts the same bitmap back.
    app().splashBitmap = null;
    tap(retouch, R.id.btn_done);
    assertTrue(retouch.isFinishing());
    assertSame(image, app().splashBitmap);
    next(retouch, vti_EditingActivity.class);
  }
}
