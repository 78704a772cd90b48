package melrador.touchretouch.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import melrador.touchretouch.R;

/**
 * Helpers for the folder of saved images and for resizing and capturing bitmaps.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The folder named after the app on external storage, created if missing. Saved images go
     * here, and Home and My Work list them from here.
     */
    public static String getOutputDirectory(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Bare file names of the .png, .jpg and .jpeg files in getOutputDirectory, newest first.
     */
    public static List<String> getSavedImagePaths(Context context) {
        List<String> names = new ArrayList<String>();
        File[] files = new File(getOutputDirectory(context)).listFiles();
        if (files == null) {
            return names;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long left = a.lastModified();
                long right = b.lastModified();
                return left < right ? 1 : (left > right ? -1 : 0);
            }
        });
        for (File file : files) {
            if (file.isFile() && isImageName(file.getName())) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /**
     * Returns a new mutable ARGB_8888 copy of the bitmap, keeping its aspect ratio, with its longer
     * side at the screen width when fullSize is true, or at a third of it when false.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Activity activity, Context context,
                                     boolean fullSize) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        float scale = (float) (fullSize ? size.x : size.x / 3)
                / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);

        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        return scaled;
    }

    /**
     * Draws the view, with its children, into a new ARGB_8888 bitmap of the view's size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static boolean isImageName(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }
}
