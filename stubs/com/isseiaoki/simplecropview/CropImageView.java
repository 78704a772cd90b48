// Stand-in for the SimpleCropView CropImageView: a small working crop view. It loads, rotates and
// shows an image, and crops it to the largest centred frame of the crop mode's ratio. It draws no
// crop overlay and the frame cannot be moved.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    /** Crop mode. */
    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE
    }

    /** Rotation: ROTATE_90D is clockwise, ROTATE_M90D anticlockwise. */
    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private Bitmap image;
    private CropMode cropMode = CropMode.FIT_IMAGE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** Rotates the loaded image by 90 degrees and shows it. Does nothing without an image. */
    public void rotateImage(RotateDegrees rotation) {
        if (image == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation == RotateDegrees.ROTATE_90D ? 90 : -90);
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        setImageBitmap(image);
    }

    /** Returns a request that loads the image at uri. */
    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    /** Returns a request that crops the current image. The uri is not used. */
    public CropRequest crop(Uri uri) {
        return new CropRequest();
    }

    /**
     * The largest frame of the mode's width:height ratio, centred in a width x height image.
     * FREE and FIT_IMAGE give the whole image.
     */
    public static Rect frame(int width, int height, CropMode mode) {
        int ratioWidth;
        int ratioHeight;
        switch (mode) {
            case SQUARE:
                ratioWidth = 1;
                ratioHeight = 1;
                break;
            case RATIO_4_3:
                ratioWidth = 4;
                ratioHeight = 3;
                break;
            case RATIO_3_4:
                ratioWidth = 3;
                ratioHeight = 4;
                break;
            case RATIO_16_9:
                ratioWidth = 16;
                ratioHeight = 9;
                break;
            case RATIO_9_16:
                ratioWidth = 9;
                ratioHeight = 16;
                break;
            default:
                return new Rect(0, 0, width, height);
        }
        int frameWidth = width;
        int frameHeight = (int) ((long) width * ratioHeight / ratioWidth);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = (int) ((long) height * ratioWidth / ratioHeight);
        }
        frameWidth = Math.max(1, frameWidth);
        frameHeight = Math.max(1, frameHeight);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    public class LoadRequest {

        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** Loads and shows the image, then calls callback.onSuccess(), or onError(Throwable). */
        public void execute(LoadCallback callback) {
            Bitmap loaded;
            InputStream input = null;
            try {
                input = getContext().getContentResolver().openInputStream(uri);
                loaded = BitmapFactory.decodeStream(input);
                if (loaded == null) {
                    throw new IOException("Cannot decode image: " + uri);
                }
            } catch (Exception e) {
                callback.onError(e);
                return;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
            image = loaded;
            setImageBitmap(image);
            callback.onSuccess();
        }
    }

    public class CropRequest {

        CropRequest() {
        }

        /** Crops the current image to the frame, then calls callback.onSuccess(Bitmap), or onError(Throwable). */
        public void execute(CropCallback callback) {
            if (image == null) {
                callback.onError(new IllegalStateException("No image loaded"));
                return;
            }
            Rect r = frame(image.getWidth(), image.getHeight(), cropMode);
            callback.onSuccess(Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height()));
        }
    }
}
