/*
 * Loads bitmaps from the app's assets and rescales them so their width tracks the screen width
 * relative to a reference width, keeping the aspect ratio.
 */
package melrador.touchretouch.basiccommon.laservices;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides some utility functions to work with bitmap.
 */
public class BitmapUtils {

	/**
	 * Returns null when the asset cannot be opened or read, since the IOException is swallowed;
	 * BitmapFactory may also return null for data it cannot decode.
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetLocation)
	{
	  AssetManager assetManager = context.getAssets();

	  InputStream stream;
		  Bitmap bitmap = null;



	  try {
		stream = assetManager.open(assetLocation);
		bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
	  } catch (IOException e) {
	  }

	  return bitmap;
	}

	public static Bitmap scaleToScreenWidth(Bitmap image, Context context, int referenceWidth)
	{

		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);


		int screenWidth = size.x;
		int screenHeight = size.y;

		Resources resources = context.getResources();
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resources,image);

		int width = bitmapDrawable.getIntrinsicWidth();
		int height = bitmapDrawable.getIntrinsicHeight();


		// Integer math truncates: with a 720 px screen, a 300 px image width and reference 1080,
		// the width is 720*300/1080 = 200, and a 150 px height becomes 200*150/300 = 100.
		int scaledWidth = screenWidth*width/referenceWidth;
		int scaledHeight = scaledWidth*height/width;

		return Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);

	}



}
