/*
 * Robolectric tests that open the Editor with a generated plain photo, switch ViewPager tabs, tap
 * picker thumbnails and send touch sequences into the sticker layer, then read back pixels of the
 * photo and stickers. After each step the helpers force a 480 x 800 layout and idle the main
 * looper, so tests see posted work and real view sizes. Pixel checks allow 2 per channel, and the
 * sticker tests use sticker_2's 128 px size and centred placement to work out their coordinates.
 */
package melrador.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.filter.TextFragment;
import melrador.touchretouch.sticker.StickerView;

/** The Editor as a user drives it, on a 480 x 800 screen: the photo area is 480 x 480. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EditorTest {
  /**
   * A grid position in the sticker tab, not a colour; the sticker's bitmap spans 176..304 on both
   * axes when added.
   */
  static final int BLUE = 1; // sticker_2: a blue square 128 px wide, centred at 240,240 when added

  /**
   * Runs every message posted to the main thread so far.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Opens the Editor as the Retouch screen hands on: a mutable ARGB_8888 photo in splashBitmap. */
  static vti_EditingActivity editor(Bitmap photo) {
    ((MyApp) RuntimeEnvironment.getApplication()).splashBitmap =
        photo.copy(Bitmap.Config.ARGB_8888, true);
    // setup runs create, start and resume.
    vti_EditingActivity a = Robolectric.buildActivity(vti_EditingActivity.class).setup().get();
    // Forces a real measure and layout, so views have sizes before any pixel is read or touch is
    // sent.
    layout(a);
    return a;
  }

  static Bitmap plain(int color) {
    Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    return b;
  }

  static void layout(vti_EditingActivity a) {
    idle();
    View root = a.getWindow().getDecorView();
    // Exact 480 x 800 specs, matching the @Config qualifiers.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    // Runs anything posted during layout, such as work started by size changes.
    idle();
  }

  /** Switches to a tab and returns its page (the tab's fragment view). */
  static View tab(vti_EditingActivity a, int index) {
    ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(index);
    layout(a);
    // The tag under which FragmentPagerAdapter registers the page at each position.
    Fragment f = a.getSupportFragmentManager().findFragmentByTag(
        "android:switcher:" + R.id.viewpager + ":" + index);
    return f.getView();
  }

  /** Taps the thumbnail at a grid position, as laid out on screen. */
  static void tapThumb(vti_EditingActivity a, int tab, int position) {
    GridView grid = (GridView) tab(a, tab);
    // Needs the child at that position to be laid out, because only visible grid positions have
    // child views.
    grid.getChildAt(position).findViewById(R.id.img_effect_thumbs).performClick();
    layout(a);
  }

  static Bitmap photo(vti_EditingActivity a) {
    ImageView v = a.findViewById(R.id.img_photo);
    // Reads the bitmap that img_photo currently shows, as a BitmapDrawable.
    return ((BitmapDrawable) v.getDrawable()).getBitmap();
  }

  static ViewGroup stickers(vti_EditingActivity a) {
    return a.findViewById(R.id.rl_sticker);
  }

  /** A finger on rl_sticker: down at the first point, moves through the rest, up at the last. */
  static void touch(vti_EditingActivity a, float... xy) {
    ViewGroup target = stickers(a);
    // Index of the final x,y pair; six values give last = 4.
    int last = xy.length - 2;
    for (int i = 0; i <= last; i += 2) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      // Event times follow the array index, so they increase through the sequence.
      target.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
    }
    // The up event repeats the final point, so a single pair gives down and up at one spot, which
    // is a tap.
    target.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP,
        xy[last], xy[last + 1], 0));
    layout(a);
  }

  static int pixel(View v, int x, int y) {
    // Renders the whole view offscreen; a result of 0 means transparent, with nothing drawn there.
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    return b.getPixel(x, y);
  }

  static int screen(int photo, int overlay) {
    int[] out = new int[3];
    for (int s = 0; s < 3; s++) {
      // Shifts of 16, 8 and 0 pick red, green and blue.
      int p = (photo >> (16 - 8 * s)) & 0xff, o = (overlay >> (16 - 8 * s)) & 0xff;
      // Screen blend: 128 on 100 gives 128 + 100 - 12800/255 = 228 - 50 = 178.
      out[s] = p + o - p * o / 255;
    }
    return Color.rgb(out[0], out[1], out[2]);
  }

  static void assertNear(String what, int expected, int actual) {
    // Checks blue, green and red; alpha is ignored.
    for (int s = 0; s <= 16; s += 8) {
      assertTrue(what + ": expected " + Integer.toHexString(expected) + " got "
          + Integer.toHexString(actual),
          Math.abs(((expected >> s) & 0xff) - ((actual >> s) & 0xff)) <= 2);
    }
  }

  @Test
  public void tabsShowTheirPickers() {
    vti_EditingActivity a = editor(plain(Color.GRAY));
    // Every effect thumbnail is laid out, while the filter grid is compared by adapter count
    // because only its visible rows have children.
    assertEquals(EditorOptions.effectThumbs.length, ((GridView) tab(a, 0)).getChildCount());
    assertEquals(EditorOptions.filterThumbs.length,
        ((GridView) tab(a, 1)).getAdapter().getCount());
    assertTrue(((GridView) tab(a, 1)).getChildCount() > 0);
    assertEquals(EditorOptions.stickerResIds.length, ((GridView) tab(a, 2)).getChildCount());
    assertEquals(View.VISIBLE, tab(a, 3).findViewById(R.id.img_addtext).getVisibility());
  }

  @Test
  public void effectBrightensPhotoWhereOverlayHasColour() {
    int before = Color.rgb(60, 90, 120);
    vti_EditingActivity a = editor(plain(before));
    tapThumb(a, 0, 0);
    Bitmap after = photo(a);
    int overlay = BitmapFactory.decodeResource(a.getResources(), EditorOptions.overlayResIds[0])
        .getPixel(10, 10);
    // Samples every 40 px across the photo.
    for (int y = 0; y < after.getHeight(); y += 40) {
      for (int x = 0; x < after.getWidth(); x += 40) {
        int p = after.getPixel(x, y);
        for (int s = 0; s <= 16; s += 8) {
          int b = (before >> s) & 0xff, q = (p >> s) & 0xff, o = (overlay >> s) & 0xff;
          assertTrue("never darker", q >= b);
          // An overlay channel above 10 must raise the photo channel; near-black overlay channels
          // may leave it unchanged.
          if (o > 10) assertTrue("brighter where overlay has colour", q > b);
        }
      }
    }
  }

  /** SCREEN: black shows the overlay, white stays white; a second effect replaces the first. */
  @Test
  public void overlayBlendRules() {
    // Three bands: x 0..99 black, 100..199 grey, 200..299 white. Scaled to the 480 px photo area
    // these cover about 0..160, 160..320 and 320..480, so the samples at 50, 240 and 430 fall one
    // in each band.
    Bitmap split = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    int grey = Color.rgb(128, 128, 128);
    split.eraseColor(Color.BLACK);
    for (int y = 0; y < 300; y++) {
      for (int x = 100; x < 300; x++) split.setPixel(x, y, x < 200 ? grey : Color.WHITE);
    }
    vti_EditingActivity a = editor(split);
    tapThumb(a, 0, 0);
    // The expected values use overlay 1 alone, so this second tap must replace overlay 0 instead
    // of stacking on it.
    tapThumb(a, 0, 1);
    int overlay = BitmapFactory.decodeResource(a.getResources(), EditorOptions.overlayResIds[1])
        .getPixel(10, 10);
    Bitmap out = photo(a);
    // Screen on black leaves the overlay as it is, while white stays 255 because 255 + o - o =
    // 255.
    assertNear("black -> overlay", overlay, out.getPixel(50, 240));
    assertNear("grey", screen(grey, overlay), out.getPixel(240, 240));
    assertNear("white stays", Color.WHITE, out.getPixel(430, 240));
  }

  /** Every filter completes and closes its dialog; a chosen effect survives the filter. */
  @Test
  public void everyFilterCompletesAndKeepsTheEffect() throws Exception {
    int base = Color.rgb(60, 90, 120);
    vti_EditingActivity a = editor(plain(base));
    GridView grid = (GridView) tab(a, 1);
    int withEffect = 0;
    for (int i = 0; i < EditorOptions.filterResources.length; i++) {
      // Filter 0 runs before any effect and must leave the base colour; from filter 1 on, each
      // filter must keep the pixel the effect produced.
      if (i == 1) {
        tapThumb(a, 0, 2);
        withEffect = photo(a).getPixel(240, 240);
        assertNotEquals(base, withEffect);
        // Fetched again after switching tabs, since the page may have been rebuilt.
        grid = (GridView) tab(a, 1);
      }
      // getView builds a cell directly, reaching filter positions that are not on screen.
      grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_effect_thumbs).performClick();
      Dialog progress = ShadowDialog.getLatestDialog();
      // Polls for up to 20 s; the sleeps and idles let the filter's result reach the main thread
      // and close the dialog.
      for (long end = System.currentTimeMillis() + 20000;
          progress.isShowing() && System.currentTimeMillis() < end; ) {
        Thread.sleep(2);
        idle();
      }
      assertFalse("filter " + i + " still running", progress.isShowing());
      assertNear("filter " + i, i == 0 ? base : withEffect, photo(a).getPixel(240, 240));
    }
  }

  @Test
  public void stickerIsDraggedScaledAndDeleted() {
    vti_EditingActivity a = editor(plain(Color.GRAY));
    tapThumb(a, 2, BLUE);
    assertEquals(1, stickers(a).getChildCount());
    View s = stickers(a).getChildAt(0);
    assertTrue(s instanceof StickerView);
    int blue = pixel(s, 240, 240);
    assertNotEquals(0, blue);
    // The drag moves the bitmap bounds from 176..304 to 276..404, which puts the handle corner at
    // 404,404.
    touch(a, 240, 240, 290, 290, 340, 340); // drag by +100: body now 288..392
    assertEquals(blue, pixel(s, 340, 340));
    // The old centre is now empty, and 280,340 lies outside the sticker until it is scaled.
    assertEquals(0, pixel(s, 240, 240));
    assertEquals(0, pixel(s, 280, 340));
    // The distance from the centre at 340,340 grows from 90.5 to 135.8, a scale of 1.5, so the
    // bounds become 244..436.
    touch(a, 404, 404, 420, 420, 436, 436); // handle out by 32: x1.5, body 262..418
    assertEquals(blue, pixel(s, 280, 340));
    // 244,244 is the new top-left corner, where the delete control sits.
    touch(a, 244, 244); // the delete control at the new top-left
    assertEquals(0, stickers(a).getChildCount());
  }

  /** Delete needs edit mode; a touched sticker comes to the front, touches pass through gaps. */
  @Test
  public void stickerDeleteAndBringToFrontOrder() {
    vti_EditingActivity a = editor(plain(Color.GRAY));
    tapThumb(a, 2, BLUE);
    touch(a, 20, 20); // empty spot: leaves edit mode
    // 176,176 is the bitmap's top-left corner when added.
    touch(a, 176, 176); // top-left corner, not in edit: selects, does not delete
    assertEquals(1, stickers(a).getChildCount());
    // The sticker is in edit mode again, so the same point now hits delete.
    touch(a, 176, 176);
    assertEquals(0, stickers(a).getChildCount());

    tapThumb(a, 2, BLUE);
    // The sticker added second is child 1, drawn on top.
    tapThumb(a, 2, 0);
    View under = stickers(a).getChildAt(0), top = stickers(a).getChildAt(1);
    // Drags the top sticker by +100, out of the way of most of the one beneath.
    touch(a, 240, 240, 340, 340); // the top one takes the touch
    assertSame(top, stickers(a).getChildAt(1));
    // 200,200 misses the moved sticker, which now starts at 276, but lies on the one beneath
    // (176..304).
    touch(a, 200, 200); // off the moved one, on the one beneath: it comes to the front
    assertSame(under, stickers(a).getChildAt(1));
    // The sticker beneath is now in front and in edit mode, so its corner deletes it, leaving the
    // moved one as the only child.
    touch(a, 176, 176);
    assertEquals(1, stickers(a).getChildCount());
    assertSame(top, stickers(a).getChildAt(0));
  }

  @Test
  public void textTabRefusesEmptyAndAddsStyledText() {
    vti_EditingActivity a = editor(plain(Color.GRAY));
    View page = tab(a, 3);
    page.findViewById(R.id.img_addtext).performClick();
    idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Done with empty text leaves the dialog open and the preview hidden.
    dialog.findViewById(R.id.img_addtext_done).performClick();
    idle();
    assertTrue(dialog.isShowing());
    assertEquals(View.GONE, page.findViewById(R.id.rl_mian_text).getVisibility());

    ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hello");
    dialog.findViewById(R.id.img_addtext_done).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertEquals(View.VISIBLE, page.findViewById(R.id.rl_mian_text).getVisibility());
    TextView preview = page.findViewById(R.id.txt_preview);
    assertEquals("Hello", preview.getText().toString());
    // Starts in black, the first entry of EditorOptions.textColors.
    assertEquals(Color.BLACK, preview.getCurrentTextColor());

    ((ViewGroup) page.findViewById(R.id.ll_color)).getChildAt(2).performClick();
    ((ViewGroup) page.findViewById(R.id.ll_style)).getChildAt(1).performClick();
    layout(a);
    // The red count below expects the colour chosen above to be Color.RED, the third entry of
    // EditorOptions.textColors.
    page.findViewById(R.id.img_text_done).performClick();
    layout(a);
    assertEquals(1, stickers(a).getChildCount());
    touch(a, 20, 20); // leave edit mode, so only the text is drawn
    assertEquals(View.GONE, page.findViewById(R.id.rl_mian_text).getVisibility());
    View sticker = stickers(a).getChildAt(0);
    // A 480 x 480 canvas covers the whole sticker layer.
    Bitmap drawn = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
    sticker.draw(new Canvas(drawn));
    int red = 0;
    for (int y = 0; y < 480; y++) {
      for (int x = 0; x < 480; x++) {
        int p = drawn.getPixel(x, y);
        // Loose thresholds accept anti-aliased edge pixels; more than 20 red pixels count as drawn
        // text.
        if (Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60) red++;
      }
    }
    assertTrue("red text drawn", red > 20);
  }
}
