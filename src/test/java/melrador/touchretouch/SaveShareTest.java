package melrador.touchretouch;

import static melrador.touchretouch.EditorTest.editor;
import static melrador.touchretouch.EditorTest.idle;
import static melrador.touchretouch.EditorTest.plain;
import static melrador.touchretouch.EditorTest.tapThumb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.activity.vti_MyWorkActivity;
import melrador.touchretouch.activity.vti_SaveShareAct;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SaveShareTest {
  File dir;

  @Before
  public void emptyOutputFolder() {
    dir = new File(ImageUtils.getOutputDirectory(RuntimeEnvironment.getApplication()));
    for (File f : dir.listFiles()) f.delete();
  }

  static <T extends Activity> T open(Class<T> type, Intent intent) {
    T a = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    return a;
  }

  /** Taps Save and opens the screen it starts. */
  static vti_SaveShareAct save(vti_EditingActivity editor) {
    editor.findViewById(R.id.img_save).performClick();
    idle();
    Intent next = shadowOf(editor).getNextStartedActivity();
    assertEquals(vti_SaveShareAct.class.getName(), next.getComponent().getClassName());
    return open(vti_SaveShareAct.class, next);
  }

  @Test
  public void saveWritesPhotoWithStickersAndMyWorkAndHomeListIt() {
    vti_EditingActivity editor = editor(plain(Color.GRAY));
    tapThumb(editor, 2, EditorTest.BLUE);
    int sticker = EditorTest.pixel(EditorTest.stickers(editor), 240, 240);
    View photo = editor.findViewById(R.id.rl_photo);
    save(editor);

    String[] names = dir.list();
    assertEquals(1, names.length);
    Bitmap saved = BitmapFactory.decodeFile(new File(dir, names[0]).getPath());
    assertEquals(photo.getWidth(), saved.getWidth());
    assertEquals(photo.getHeight(), saved.getHeight());
    assertEquals(sticker, saved.getPixel(240, 240));
    assertEquals(Color.GRAY, saved.getPixel(20, 20));
    assertEquals("no edit controls saved", Color.GRAY, saved.getPixel(176, 176));

    vti_MyWorkActivity myWork = open(vti_MyWorkActivity.class, null);
    GridView list = myWork.findViewById(R.id.list_all_videos);
    assertEquals(names[0], list.getAdapter().getItem(0));
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(View.GONE, myWork.findViewById(R.id.txt_no_video).getVisibility());

    MainActivity home = open(MainActivity.class, null);
    assertEquals(View.VISIBLE, home.findViewById(R.id.crdimg1).getVisibility());
    assertNotNull(((ImageView) home.findViewById(R.id.iv_theme1)).getDrawable());
  }

  @Test
  public void shareSendsTheSavedFile() {
    ((MyApp) RuntimeEnvironment.getApplication()).thumbnailBitmap = plain(Color.RED);
    vti_SaveShareAct screen = open(vti_SaveShareAct.class, null);
    screen.findViewById(R.id.btn_share).performClick();
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(Uri.fromFile(dir.listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  /** Each save is a new file, the 4th save (through the interstitial) too. */
  @Test
  public void saveRules() {
    vti_EditingActivity editor = editor(plain(Color.GRAY));
    for (int i = 0; i < 4; i++) save(editor);
    assertEquals(4, dir.list().length);
  }
}
