package melrador.touchretouch;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;

import melrador.touchretouch.sticker.StickerItem;

/**
 * The editor's shared choices: the pickers' thumbnails and the resources they apply, the text
 * fonts and colours, and the permissions the gallery needs.
 */
public class EditorOptions {
  public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};

  public static ArrayList<StickerItem> stickerItems = new ArrayList<>();

  /** Set by the Editor to a screen-width square. */
  public static Point imageSize;

  /** EFFECT tab: each thumbnail is the overlay it blends onto the photo. */
  public static int[] overlayResIds = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3};
  public static int[] effectThumbs = overlayResIds;

  /** FILTER tab: position i runs createFilter(i). */
  public static int[] filterResources = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
      18, 19, 20, 21, 22, 23, 24};
  public static int[] filterThumbs = {R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2,
      R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6,
      R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10,
      R.drawable.filter_11, R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14,
      R.drawable.filter_15, R.drawable.filter_16, R.drawable.filter_17, R.drawable.filter_18,
      R.drawable.filter_19, R.drawable.filter_20, R.drawable.filter_21, R.drawable.filter_22,
      R.drawable.filter_23, R.drawable.filter_24};

  /** STICKER tab: each thumbnail is the sticker it adds. */
  public static int[] stickerResIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};
  public static int[] styleThumbs = stickerResIds;

  /** TEXT tab: files under assets/font/. */
  public static String[] fontFiles = {"sans.ttf", "serif.ttf", "mono.ttf"};
  public static int[] textColors = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
      Color.YELLOW};
}
