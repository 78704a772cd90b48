/*
 * Robolectric tests pinning down the edge rules behind the Home, Crop and Retouch jobs. They cover
 * how the output folder is created and filtered, one Home card per saved image, how Create is
 * gated on storage permission, and Crop opening a picked image even when the gallery gives no file
 * path. They also cover crop frame geometry for each mode and how inpainting behaves at colour
 * boundaries, at the image edge, under a mask filling the whole search window and after a reset.
 * The shared helpers and colours come from HomeCropRetouchTest by static import. Tests that count
 * files empty the output folder first so that earlier files cannot change the counts.
 */
package melrador.touchretouch;

import static melrador.touchretouch.HomeCropRetouchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import melrador.touchretouch.activity.vti_ImgInPaintActivity;
import melrador.touchretouch.utils.ImageUtils;

/** The rules the Home, Crop and Retouch jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeCropRetouchRulesTest {

  /**
   * Deletes every file in the output folder, and the files inside each direct subfolder, then
   * returns the folder. Nesting deeper than one level leaves a subfolder whose own delete fails.
   * The call relies on getOutputDirectory having created the folder, because listFiles would
   * otherwise return null.
   */
  static File cleanOutputFolder() {
    File dir = new File(ImageUtils.getOutputDirectory(app()));
    for (File f : dir.listFiles()) {
      if (f.isDirectory()) for (File g : f.listFiles()) g.delete();
      f.delete();
    }
    return dir;
  }

  /**
   * Creates an empty file if it is missing and sets its modified time to a fixed base plus the
   * given minutes, so the minutes alone decide the order. For example, 5 minutes gives base +
   * 300000 ms.
   */
  static void touch(File dir, String name, long minutes) throws Exception {
    File f = new File(dir, name);
    if (!f.exists()) f.createNewFile();
    f.setLastModified(1_000_000_000_000L + minutes * 60_000L);
  }

  @Test
  public void outputFolderIsCreatedAndListsOnlyImagesNewestFirst() throws Exception {
    File dir = cleanOutputFolder();
    dir.delete();
    assertEquals(new File(Environment.getExternalStorageDirectory(), "Touch Retouch").getAbsolutePath(),
        ImageUtils.getOutputDirectory(app()));
    assertTrue(dir.isDirectory());
    assertTrue(ImageUtils.getSavedImagePaths(app()).isEmpty());

    // Only the modified times order the list: B.JPG (5), then a.png (3), then c.jpeg (1). The
    // newer notes.txt (9) is dropped for its extension, "png" for having no dot, and folder.png
    // for being a directory. B.JPG shows that extensions match in any case.
    touch(dir, "a.png", 3);
    touch(dir, "B.JPG", 5);
    touch(dir, "c.jpeg", 1);
    touch(dir, "notes.txt", 9);
    touch(dir, "png", 8);
    new File(dir, "folder.png").mkdir();
    assertEquals(Arrays.asList("B.JPG", "a.png", "c.jpeg"), ImageUtils.getSavedImagePaths(app()));
  }

  @Test
  public void homeShowsACardOnlyForEachSavedImage() throws Exception {
    File dir = cleanOutputFolder();
    MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(View.GONE, empty.findViewById(R.id.crd2).getVisibility());

    // A zero-size rectangle (0,0,0,0) leaves the PNG a single solid colour.
    png(new File(dir, "only.png"), 10, 10, Color.RED, 0, 0, 0, 0, 0);
    MainActivity one = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(View.VISIBLE, one.findViewById(R.id.crd2).getVisibility());
    assertEquals(View.VISIBLE, one.findViewById(R.id.crdimg1).getVisibility());
    // With one saved image, only the first of the three thumbnail slots is shown.
    assertEquals(View.GONE, one.findViewById(R.id.crdimg2).getVisibility());
    assertEquals(View.GONE, one.findViewById(R.id.crdimg3).getVisibility());
  }

  @Test
  public void createWithoutStorageAsksForItAndACancelledPickOpensNothing() {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    tap(home, R.id.iv_create);
    // Drains every started intent, because a permission request also arrives here as a started
    // activity. None of them may be the gallery pick.
    for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
      assertNotEquals(Intent.ACTION_PICK, i.getAction()); // only permission requests
    }
    ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
    assertEquals(3, asked.requestCode);
    assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    tap(home, R.id.iv_create);
    Intent pick = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // A cancelled pick result must start nothing, so Crop is never opened.
    shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
    idle();
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  /** A gallery that gives no file path: without the _data column, or with it and no row. */
  public static class PathlessMedia extends FakeMedia {
    /**
     * The test toggles this flag. False gives a cursor with only an _id column. True gives a _data
     * column with no rows. In both cases Crop must fall back to openFile, which is inherited, to
     * read the image.
     */
    static boolean withColumn;
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      return new MatrixCursor(new String[]{withColumn ? "_data" : "_id"});
    }
  }

  @Test
  public void aPickThatGivesNoFilePathStillOpensInCrop() throws Exception {
    shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    FakeMedia.path = png(tmp("pathless.png"), 90, 60, Color.GREEN, 0, 0, 0, 0, 0).getPath();
    // Registers the provider under the MediaStore authority so that the picked content Uri
    // resolves to it.
    Robolectric.setupContentProvider(PathlessMedia.class, MediaStore.AUTHORITY);
    for (boolean withColumn : new boolean[]{false, true}) {
      PathlessMedia.withColumn = withColumn;
      // Each pass builds a fresh Home through pickIntoCrop. The centre pixel (45,30) of the 90 x
      // 60 green image must come through.
      assertEquals(Color.GREEN, cropShown(pickIntoCrop("8")).getPixel(45, 30));
    }
  }

  @Test
  public void cropFrameIsTheLargestCentredFrameOfEachModesRatio() {
    // FIT_IMAGE and FREE both give a frame covering the whole image.
    for (CropImageView.CropMode whole : new CropImageView.CropMode[]{CropImageView.CropMode.FIT_IMAGE, CropImageView.CropMode.FREE}) {
      assertEquals(new Rect(0, 0, 200, 100), CropImageView.frame(200, 100, whole));
    }
    // wide image: the height limits the frame
    assertEquals(new Rect(50, 0, 150, 100), CropImageView.frame(200, 100, CropImageView.CropMode.SQUARE));
    // Worked through: the height of 100 limits the frame, so the width is 133 (from 133.3), and
    // the left edge is (200 - 133) / 2 = 33.5, truncated to 33. The results show fractions are
    // dropped, as also happens for 16:9, whose width 177.8 becomes 177 at left 11.
    assertEquals(new Rect(33, 0, 166, 100), CropImageView.frame(200, 100, CropImageView.CropMode.RATIO_4_3));
    assertEquals(new Rect(62, 0, 137, 100), CropImageView.frame(200, 100, CropImageView.CropMode.RATIO_3_4));
    assertEquals(new Rect(11, 0, 188, 100), CropImageView.frame(200, 100, CropImageView.CropMode.RATIO_16_9));
    // For 9:16 the width is 100 × 9 / 16 = 56.25, so 56, and it is centred at 72..128.
    assertEquals(new Rect(72, 0, 128, 100), CropImageView.frame(200, 100, CropImageView.CropMode.RATIO_9_16));
    // tall image: the width limits the frame
    assertEquals(new Rect(0, 72, 100, 128), CropImageView.frame(100, 200, CropImageView.CropMode.RATIO_16_9));
    // For 3:4 on a 100-wide image the height is 133, and it is centred from 33.
    assertEquals(new Rect(0, 33, 100, 166), CropImageView.frame(100, 200, CropImageView.CropMode.RATIO_3_4));
  }

  @Test
  public void inpaintingFillsEachPartOfTheMaskFromTheMatchingSide() throws Exception {
    // grey above y = 50, blue below; the dark square and the stroke reach across the edge
    int blue = Color.rgb(60, 90, 160);
    Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    image.eraseColor(BG);
    for (int x = 0; x < 100; x++) for (int y = 50; y < 100; y++) image.setPixel(x, y, blue);
    // The dark square covers x 30..35 and y 40..45. The strokes at y 40 and 46 run from x 25 to 42
    // across it.
    for (int x = 30; x < 36; x++) for (int y = 40; y < 46; y++) image.setPixel(x, y, DARK);
    vti_ImgInPaintActivity retouch = retouchOf(image);
    stroke(retouch, 25, 42, 40);
    stroke(retouch, 25, 42, 46);
    borderAndWait(retouch);

    // Over the window x 22..45, y 30..56, rows above 50 must be grey and rows from 50 down must be
    // blue. Blue must not bleed upward and grey must not bleed downward.
    for (int x = 22; x < 46; x++) {
      for (int y = 30; y < 57; y++) {
        assertTrue("pixel " + x + "," + y, near(image.getPixel(x, y), y < 50 ? BG : blue));
      }
    }
  }

  @Test
  public void inpaintingReachesAnObjectAtTheImageEdge() throws Exception {
    // a dark bar touching the right edge, painted over up to that edge
    Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
    image.eraseColor(BG);
    // The bar covers x 48..59 and y 28..32, so its last column is the image's last column, x 59.
    for (int x = 48; x < 60; x++) for (int y = 28; y < 33; y++) image.setPixel(x, y, DARK);
    vti_ImgInPaintActivity retouch = retouchOf(image);
    stroke(retouch, 40, 59, 30);
    borderAndWait(retouch);

    // Every bar pixel must come out as background, including those in the edge column.
    for (int x = 48; x < 60; x++) {
      for (int y = 28; y < 33; y++) {
        assertTrue("pixel " + x + "," + y, near(image.getPixel(x, y), BG));
      }
    }
  }

  @Test
  public void inpaintingFinishesWhenTheMaskCoversTheWholeSearchWindow() throws Exception {
    vti_ImgInPaintActivity retouch = retouchOf(100);
    // Six strokes at y 17, 30, 43, 56, 69 and 82, each from x 17 to 82. There is no pixel check:
    // the test passes if the inpainting thread ends and the progress dialog closes within
    // borderAndWait.
    for (int y = 17; y <= 82; y += 13) stroke(retouch, 17, 82, y);
    borderAndWait(retouch);
  }

  @Test
  public void borderAfterResetAsksForAreaAgain() {
    vti_ImgInPaintActivity retouch = retouchOf(60);
    stroke(retouch, 20, 40, 30);
    // After a reset the earlier stroke no longer counts, so Border must behave as if nothing had
    // been drawn: it shows a toast and opens no progress dialog.
    tap(retouch, R.id.btn_reset);
    tap(retouch, R.id.btn_border);
    assertEquals("Please select area", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
  }
}
