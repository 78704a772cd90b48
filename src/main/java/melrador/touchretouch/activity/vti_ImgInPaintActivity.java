/*
 * Lets the user paint over part of a photo, then fills that area with pixels copied from nearby
 * parts of the same photo, one square patch at a time. PaintView shows sourceBitmap with a
 * translucent red stroke on top and draws the same stroke in white into the black maskBitmap. The
 * border option turns that mask into maskGrid and a list of points on the mask's edge. A worker
 * thread then loops until no masked pixel is left: it ranks edge points by how many known pixels
 * surround them, searches a window on grayBitmap for the unmasked patch with the smallest sum of
 * squared differences, copies it into sourceBitmap and erases that patch from the mask. onClick
 * routes each option through onAdClosed, either directly or via the ad loader on every third tap.
 */
package melrador.touchretouch.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.filter2.ConvolutionKernel;
import melrador.touchretouch.filter2.ScoredItem;

public class vti_ImgInPaintActivity extends Activity implements View.OnClickListener,
        AdLoader.AdClosedListener {

    // half size of the patch and of the search window
    public static int patchSize = 10;
    /**
     * Both are static, so values set by the seek bars or shrunk by clampPatchSize carry over into
     * later runs and into other instances of the activity.
     */
    public static int windowSize = 50;

    ImageView btnDone, btnBorder, btnReset, btnSetting;
    private Paint brushPaint, pathPaint;
    private float lastTouchX;
    private float lastTouchY;
    private Path touchPath;
    /**
     * sourceBitmap is edited in place by fillPatch. maskBitmap holds the white-on-black strokes.
     * grayBitmap is the matching copy and is rebuilt after each fill. resultBitmap is the
     * image-sized filtered mask. patchBitmap is each pass's crop of the mask.
     */
    Bitmap sourceBitmap, maskBitmap, grayBitmap, resultBitmap, patchBitmap;
    Bitmap decodedBitmap, previewBitmap;
    RelativeLayout paintContainer;
    PaintView paintView;
    /**
     * Rebuilt from scratch by buildMask and collectMaskPoints. During inpainting it holds only the
     * pixels that come out bright in the filtered mask, and these are the candidates for the next
     * patch center.
     */
    ArrayList<ScoredItem> maskPoints;
    int imageWidth, imageHeight;
    /**
     * A 1 marks a pixel still to be filled and a 0 marks a known pixel. buildMask sets it,
     * fillPatch clears it, and the inpainting loop stops when no 1 is left.
     */
    int[][] maskGrid;
    /**
     * patchCenter is the chosen edge point and matchPoint is the center of the patch copied into
     * it. fillPatch reads both with the same offsets.
     */
    ScoredItem patchCenter, matchPoint;

    int defaultBrushSize = 30;
    /**
     * hasStroke becomes true on a finger lift and false after a reset. While it is false, the
     * border option only shows a toast.
     */
    Boolean debugLog = true, hasStroke = false;

    ConvolutionKernel inpainter;

    SeekBar patchSizeBar, windowSizeBar;
    TextView textPatchProgress, textPatchMax, textWindowMin, textWindowMax,
            textWindowProgress;
    ProgressDialog progressDialog;
    /**
     * The bounds are computed once per run from the first edge points. runInpainting crops and
     * re-filters only this box on every pass.
     */
    int boundLeft, boundTop, boundRight, boundBottom, patchMax = 0,
            windowMin = 0, windowMax = 0;
    private AdLoader adLoader;

    private void setupSeekBars() {
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        int shortSide;
        if (imageHeight < imageWidth)
            shortSide = imageHeight;
        else
            shortSide = imageWidth;
        patchMax = shortSide / 10;
        windowMin = shortSide / 5;
        windowMax = shortSide / 3;
        Log.e("tag ", patchMax + " : " + windowMin + " : " + windowMax);
        // The patch bar runs 3 below patchMax because its listener adds 3 back. A bar at 0 gives
        // patchSize 3, and a full bar, e.g. 57, gives 60 = patchMax.
        patchSizeBar.setMax(patchMax - 3);
        // The window bar covers only the span above windowMin, which its listener adds back.
        windowSizeBar.setMax(windowMax - windowMin);

        // For a 600 x 800 image: shortSide = 600, patchMax = 60, windowMin = 120, windowMax = 200.
        // The bar maximums are 57 and 80, and the initial values are 57 / 2 = 28 and 80 / 3 = 26.
        patchSize = (patchMax - 3) / 2;
        windowSize = (windowMax - windowMin) / 3;
        Log.e("sixe ", patchSize + " : " + windowSize);

        // The listeners installed earlier in onCreate fire if setProgress changes a bar's
        // position. They then rewrite patchSize as progress + 3 and windowSize as windowMin +
        // progress. For the 600 x 800 case that gives 31 and 146, and those values reach the text
        // views below.
        patchSizeBar.setProgress(patchSize);
        windowSizeBar.setProgress(windowSize);

        textPatchProgress.setText("" + patchSize);
        textWindowProgress.setText("" + windowSize);
        textPatchMax.setText("" + patchMax);
        textWindowMin.setText("" + windowMin);
        textWindowMax.setText("" + windowMax);

    }

    private void initAdManager() {
        // ad loader
        adLoader = new AdLoader(this, this);
        adLoader.loadInterstitial(false);
    }

    /**
     * Draws a filtered crop back into resultBitmap at the crop's own offset. resultBitmap
     * therefore keeps image coordinates, and the points collectMaskPoints reads from it line up
     * with maskGrid. Pixels outside the box keep their earlier values. The returned object is
     * resultBitmap itself.
     */
    private Bitmap overlayBitmap(Bitmap source) {
        final Canvas _canvas = new Canvas(resultBitmap);
        _canvas.drawBitmap(source, boundLeft, boundTop, null);

        return resultBitmap;
    }

    /**
     * The box starts inverted, with left at the width and right at 0, so the first point sets
     * every side.
     */
    private void computeBounds() {
        boundLeft = imageWidth;
        boundRight = 0;
        boundTop = imageHeight;
        boundBottom = 0;

        for (final ScoredItem _item : maskPoints) {
            if (_item.primary > boundRight)
                boundRight = _item.primary;
            if (_item.primary < boundLeft)
                boundLeft = _item.primary;
            if (_item.secondary > boundBottom)
                boundBottom = _item.secondary;
            if (_item.secondary < boundTop)
                boundTop = _item.secondary;
        }

        // A 5-pixel margin is added on each side, cut at the image edge. The filter never writes
        // the crop's outer pixels, so the crop must reach the image's own never-written edge.
        boundLeft = Math.max(boundLeft - 5, 0);
        // The right and bottom bounds act as exclusive ends, because the crop size is their
        // difference from the left and top. Example: points with x from 3 to 50 in a 100-wide
        // image give left max(-2, 0) = 0 and right 55, a 55-pixel-wide crop.
        boundRight = Math.min(boundRight + 5, imageWidth);
        boundTop = Math.max(boundTop - 5, 0);
        boundBottom = Math.min(boundBottom + 5, imageHeight);
    }

    /**
     * Each pass re-filters the shrinking mask so that the edge points follow the mask boundary as
     * fillPatch erases patches. The loop ends only when countMaskPixels returns 0.
     */
    private void runInpainting() {
        Boolean _firstLoop = true;
        int _count, _countC;
        _count = countMaskPixels();

        if (debugLog)
            Log.e("cnt", "" + _count);
        progressDialog.setProgress(0);
        // _count stays as the starting total for the progress ratio, while _countC tracks what
        // remains.
        _countC = _count;
        while (_countC > 0) {
            // The crop is taken from maskBitmap, which fillPatch blackens, so each pass sees the
            // erased patches.
            patchBitmap = Bitmap.createBitmap(maskBitmap, boundLeft, boundTop,
                    (boundRight - boundLeft), (boundBottom - boundTop));
            collectMaskPoints(overlayBitmap(ConvolutionKernel.applyFilter(
                    patchBitmap, inpainter)));

            // Clamping runs only against the first pass's edge points, and later passes keep that
            // size.
            if (_firstLoop) {
                clampPatchSize();
                _firstLoop = false;
            }

            findMaxPoint();
            findBestMatch();
            fillPatch();

            _countC = countMaskPixels();
            if (debugLog)
                Log.e("cnt", "" + _countC);
            // progress relative to the initial mask size
            final int _progress = 100 - ((_countC * 100) / _count);
            progressDialog.setProgress(_progress);
        }
    }

    /**
     * Points are checked one after another and patchSize only ever decreases. The result therefore
     * fits the point closest to any border. Because patchSize is static, the smaller value stays
     * for later runs unless the patch bar moves.
     */
    private void clampPatchSize() {
        for (ScoredItem _item : maskPoints) {
            // Each branch shrinks patchSize until the patch fits at that point. For example, x = 4
            // with patchSize 10 gives patchSize 4. x = 95 with width 100 and patchSize 10 gives 10
            // - 6 = 4.
            if (_item.primary - patchSize < 0)
                patchSize -= patchSize - _item.primary;
            if (_item.primary + patchSize >= imageWidth) {
                patchSize -= (_item.primary + patchSize) - (imageWidth - 1);
            }
            if (_item.secondary - patchSize < 0) {
                patchSize -= patchSize - _item.secondary;
            }
            if (_item.secondary + patchSize >= imageHeight) {
                patchSize -= (_item.secondary + patchSize) - (imageHeight - 1);
            }
        }
        Log.e("PatchSize....", "" + patchSize);
    }

    // counts and returns mask pixels
    private int countMaskPixels() {
        int _count = 0;

        for (int _col = 0; _col < imageWidth; ++_col) {
            for (int _row = 0; _row < imageHeight; ++_row) {
                if (maskGrid[_col][_row] == 1)
                    ++_count;
            }
        }

        return _count;
    }

    // fill the patch at the mask using the best match patch
    private void fillPatch() {
        int _mX, _mY, _sX, _sY;

        for (int _patchX = 0; _patchX < (2 * patchSize) + 1; ++_patchX) {
            for (int _patchY = 0; _patchY < (2 * patchSize) + 1; ++_patchY) {
                _mX = patchCenter.primary - patchSize + _patchX;
                _mY = patchCenter.secondary - patchSize + _patchY;
                _sX = matchPoint.primary - patchSize + _patchX;
                _sY = matchPoint.secondary - patchSize + _patchY;

                // When matchPoint equals patchCenter, each pixel is written onto itself and keeps
                // the photo's color under the stroke. The mask is still erased, so the loop still
                // advances.
                if (maskGrid[_mX][_mY] == 1) {
                    final int _color = sourceBitmap.getPixel(_sX, _sY);
                    final int _a = Color.alpha(_color);
                    final int _r = Color.red(_color);
                    final int _g = Color.green(_color);
                    final int _b = Color.blue(_color);

                    // setPixel needs a mutable bitmap. The gallery path supplies one through
                    // copy(ARGB_8888, true).
                    sourceBitmap.setPixel(_mX, _mY,
                            Color.argb(_a, _r, _g, _b));
                }

                // erase mask
                maskBitmap.setPixel(_mX, _mY, Color.BLACK);
                maskGrid[_mX][_mY] = 0;
            }
        }

        // update grayBitmap
        grayBitmap = toGrayscale(sourceBitmap);
    }

    // finds best match of the window using SSD
    private void findBestMatch() {
        final int _patchDim = (2 * patchSize) + 1;
        // Every cell starts at 99999999, and so does _minValue, so only a scored center can be
        // picked. When no center in the window was scored, the patch is matched with itself.
        final int _ssd[][] = new int[imageWidth][imageHeight];
        final int _patchValues[][] = new int[_patchDim][_patchDim];

        String _str;
        // collect patch values
        for (int _col = 0; _col < _patchDim; ++_col) {
            _str = "";
            for (int _row = 0; _row < _patchDim; ++_row) {
                final int _color = grayBitmap.getPixel(patchCenter.primary
                        - patchSize + _col, patchCenter.secondary - patchSize
                        + _row);
                // toGrayscale sets saturation to 0, so the red channel stands for the gray level.
                // In RGB_565 red has 5 bits, so these values step by about 8.
                final int _val = Color.red(_color);

                _patchValues[_col][_row] = _val;
                _str += " " + _val;
            }
        }

        // initialize SSD
        for (int _col = 0; _col < imageWidth; ++_col) {
            for (int _row = 0; _row < imageHeight; ++_row) {
                _ssd[_col][_row] = 99999999;
            }
        }

        // set window bounds
        int _startX, _endX, _startY, _endY;

        // Example: center (100, 80), windowSize 50 and width 120 give startX 50 and endX 150,
        // which is clipped to 119.
        _startX = patchCenter.primary - windowSize;
        _endX = patchCenter.primary + windowSize;
        _startY = patchCenter.secondary - windowSize;
        _endY = patchCenter.secondary + windowSize;

        if (_startX < 0)
            _startX = 0;
        if (_endX >= imageWidth)
            _endX = imageWidth - 1;
        if (_startY < 0)
            _startY = 0;
        if (_endY >= imageHeight)
            _endY = imageHeight - 1;

        if (debugLog)
            Log.e("Window", _startX + " : " + _endX + ", " + _startY + " : "
                    + _endY);

        // scan the window in grayscale bitmap
        for (int _centerX = _startX + patchSize; _centerX <= _endX
                - patchSize; _centerX += patchSize) {
            for (int _centerY = _startY + patchSize; _centerY <= _endY
                    - patchSize; _centerY += patchSize) {
                // check if found mask
                boolean _maskFound = false;
                for (int _col = 0; _col < _patchDim; ++_col) {
                    for (int _row = 0; _row < _patchDim; ++_row) {
                        final int _x = _centerX - patchSize + _col;
                        final int _y = _centerY - patchSize + _row;

                        // The break leaves only the inner loop. The outer loop keeps going, but
                        // the flag stays true, so the candidate is still skipped.
                        if (maskGrid[_x][_y] == 1) {
                            _maskFound = true;
                            break;
                        }
                    }
                }

                if (!_maskFound) {
                    // compute SSD for this center
                    _ssd[_centerX][_centerY] = 0;
                    for (int _col = 0; _col < _patchDim; ++_col) {
                        _str = "";
                        for (int _row = 0; _row < _patchDim; ++_row) {
                            final int _x = _centerX - patchSize + _col;
                            final int _y = _centerY - patchSize + _row;

                            int _pixel = grayBitmap.getPixel(_x, _y);
                            int _color = Color.red(_pixel);

                            final int _diff = _color - _patchValues[_col][_row];
                            final int _ssdVal = _diff * _diff;
                            _ssd[_centerX][_centerY] += _ssdVal;

                            _str += " " + _color;
                        }
                    }
                }
            }
        }

        // find the match with min SSD
        int _minValue = 99999999, _minX = patchCenter.primary, _minY = patchCenter.secondary;
        for (int _col = 0; _col < imageWidth; ++_col) {
            for (int _row = 0; _row < imageHeight; ++_row) {
                if (_minValue > _ssd[_col][_row]) {
                    _minValue = _ssd[_col][_row];
                    _minX = _col;
                    _minY = _row;
                }
            }
        }

        // matchPoint is the single object made in onCreate; it is overwritten here rather than
        // replaced.
        matchPoint.primary = _minX;
        matchPoint.secondary = _minY;

        if (debugLog)
            Log.e("MinSSD", _minX + " : " + _minY + " : " + _minValue);
    }

    // find patch center with max confidence
    private void findMaxPoint() {
        // compute confidence
        for (ScoredItem _item : maskPoints) {
            if (!((_item.primary >= patchSize)
                    && (_item.primary < (imageWidth - (patchSize + 1)))
                    && (_item.secondary >= patchSize) && (_item.secondary < (imageHeight - (patchSize + 1)))))
                continue;

            int _confidence = 0;
            for (int _col = _item.primary - patchSize; _col <= _item.primary
                    + patchSize; ++_col) {
                for (int _row = _item.secondary - patchSize; _row <= _item.secondary
                        + patchSize; ++_row) {
                    if (maskGrid[_col][_row] == 0)
                        ++_confidence;
                }
            }

            // set confidence
            _item.score = _confidence;
        }

        // Collections.max picks by ScoredItem's natural ordering and throws NoSuchElementException
        // if maskPoints is empty.
        patchCenter = Collections.max(maskPoints);
        if (debugLog)
            Log.e("MaxPoint", patchCenter.primary + " : "
                    + patchCenter.secondary + " : " + patchCenter.score);
    }

    /**
     * Thresholds every pixel into black or white, keeps its alpha and returns a new bitmap. With
     * updateMask it also rewrites maskGrid, which must already be sized to source.
     */
    public Bitmap buildMask(Bitmap source, boolean updateMask) {
        maskPoints.clear();

        final int _width = source.getWidth();
        final int _height = source.getHeight();
        final Bitmap _mask = Bitmap.createBitmap(_width, _height,
                source.getConfig());

        for (int _x = 0; _x < _width; ++_x) {
            for (int _y = 0; _y < _height; ++_y) {
                int _color = source.getPixel(_x, _y);
                int _a = Color.alpha(_color);
                int _r = Color.red(_color);
                int _g = Color.green(_color);
                int _b = Color.blue(_color);

                // The weights sum to 0.9999, so luma runs from 0 to 254 after truncation. A white
                // stroke pixel gives 254, which counts as masked, and pure red (255, 0, 0) gives
                // 76, which does not.
                int _luma = (int) ((0.2989 * _r) + (0.5870 * _g) + (0.1140 * _b));

                if (_luma >= 127) {
                    _r = 255;
                    _g = 255;
                    _b = 255;

                    // update list
                    final ScoredItem _data = new ScoredItem();
                    _data.primary = _x;
                    _data.secondary = _y;
                    maskPoints.add(_data);

                    if (updateMask)
                        maskGrid[_x][_y] = 1;
                } else {
                    _r = 0;
                    _g = 0;
                    _b = 0;

                    if (updateMask)
                        maskGrid[_x][_y] = 0;
                }

                _mask.setPixel(_x, _y, Color.argb(_a, _r, _g, _b));
            }
        }

        return _mask;
    }

    /**
     * Returns the DATA column of the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException if that column is absent. managedQuery ties the cursor to the
     * activity's lifecycle.
     */
    public String getRealPathFromUri(Uri contentUri, Activity context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(contentUri, projection, null, null, null);
        int columnIndex = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * Uses the same luma threshold as buildMask but builds no bitmap and leaves maskGrid alone.
     * Applied to the Laplacian output, it collects only pixels where that output is bright.
     */
    public void collectMaskPoints(Bitmap source) {
        maskPoints.clear();

        final int _width = source.getWidth();
        final int _height = source.getHeight();

        for (int _x = 0; _x < _width; ++_x) {
            for (int _y = 0; _y < _height; ++_y) {
                final int _color = source.getPixel(_x, _y);
                final int _a = Color.alpha(_color);
                final int _r = Color.red(_color);
                final int _g = Color.green(_color);
                final int _b = Color.blue(_color);

                final int _luma = (int) ((0.2989 * _r) + (0.5870 * _g) + (0.1140 * _b));

                if (_luma >= 127) {
                    // update list
                    final ScoredItem _data = new ScoredItem();
                    _data.primary = _x;
                    _data.secondary = _y;
                    maskPoints.add(_data);
                }
            }
        }
    }

    /**
     * Returns a new RGB_565 bitmap on each call. That format drops alpha and stores 5, 6 and 5
     * bits for red, green and blue.
     */
    public Bitmap toGrayscale(Bitmap source) {
        final int _width = source.getWidth();
        final int _height = source.getHeight();

        Bitmap bmpGrayscale = Bitmap.createBitmap(_width, _height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(source, 0, 0, paint);

        return bmpGrayscale;
    }

    @Override
    public void onAdClosed(int id) {
        switch (id) {
            case OPTION_DONE:
                ((MyApp) getApplication()).splashBitmap = sourceBitmap;
                startActivity(new Intent(this, vti_EditingActivity.class));
                finish();
                break;
            case OPTION_SETTING:
                if (findViewById(R.id.ll_setting).getVisibility() == View.GONE) {
                    findViewById(R.id.ll_setting).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_setting).setVisibility(View.GONE);
                }
                break;

            case OPTION_RESET:
                paintView.clearCanvas(); // clean canvas
                hasStroke = false;
                break;

            case OPTION_BORDER:
                if (hasStroke) {
                    if (maskBitmap != null) {
                        imageWidth = maskBitmap.getWidth();
                        imageHeight = maskBitmap.getHeight();

                        // maskGrid is indexed [x][y] and sized to the mask, which clearCanvas and
                        // onSizeChanged create at sourceBitmap's size.
                        maskGrid = new int[imageWidth][imageHeight];

                        // maskGrid must be filled before the worker starts, because
                        // countMaskPixels, findMaxPoint, findBestMatch and fillPatch all read it.
                        previewBitmap = buildMask(maskBitmap, true);

                        // The inpainting runs off the UI thread, and dialog and canvas changes are
                        // posted back with runOnUiThread.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(0);
                                        progressDialog.show();
                                    }
                                });

                                // first apply laplacian filter
                                resultBitmap = ConvolutionKernel.applyFilter(
                                        maskBitmap, inpainter);
                                Log.e("data", "1");

                                // save mask points only
                                collectMaskPoints(resultBitmap);
                                Log.e("data", "2");
                                // compute bounding box
                                computeBounds();
                                Log.e("data", "3");
                                // fill the masked area patch by patch
                                runInpainting();
                                Log.e("data", "4");

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // clearCanvas gives a fresh black mask, empties touchPath
                                        // and invalidates the view, so the edited sourceBitmap is
                                        // redrawn without strokes.
                                        paintView.clearCanvas();
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        };
                        thread.start();
                    }
                } else {
                    Toast.makeText(this, "Please select area", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The view is measured to sourceBitmap's size and draws it unscaled at the origin. Touch
     * coordinates are therefore bitmap pixel coordinates, and strokes drawn into maskBitmap line
     * up with the image.
     */
    public class PaintView extends AppCompatImageView {
        private ArrayList<Bitmap> strokeBitmaps = new ArrayList<>();
        private Paint strokePaint;
        private Path maskPath;
        Context context;
        Canvas canvas;

        int activeIndex = -1;

        int maxRadius = 5;
        int lastIndex = -1;

        public PaintView(Context context) {
            super(context);
            this.context = context;
            // Each new PaintView replaces the activity's touchPath, so strokes from a previous
            // view are not carried over.
            touchPath = new Path();
            strokePaint = new Paint();
            maskPath = new Path();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
        }

        /**
         * This only starts a new contour. The mask receives nothing until touchMove adds a
         * segment.
         */
        private void touchStart(float x, float y) {
            touchPath.moveTo(x, y);
            lastTouchX = x;
            lastTouchY = y;
        }

        /**
         * Only maskPath is reset, so touchPath keeps every stroke until clearCanvas.
         */
        private void resetPath() {
            maskPath.reset();
        }

        /**
         * Small moves are ignored. From (100, 100), a move to (102, 103) adds nothing, while a
         * move to (105, 101) has dx 5 and adds a segment.
         */
        private void touchMove(float x, float y) {
            float dx = Math.abs(x - lastTouchX);
            float dy = Math.abs(y - lastTouchY);
            if (dx >= 4 || dy >= 4) {
                lastTouchX = x;
                lastTouchY = y;
                touchPath.lineTo(lastTouchX, lastTouchY);
                // The whole accumulated path is redrawn into the mask each time, and repainting
                // earlier segments white again changes nothing. canvas is assigned in
                // onSizeChanged and clearCanvas.
                canvas.drawPath(touchPath, pathPaint);
            }
        }

        public void clearCanvas() {
            touchPath.reset();
            this.invalidate();
            // The old mask is dropped and canvas is re-pointed, so later strokes go into the new
            // black bitmap.
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(maskBitmap);
            canvas.drawColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas _canvas) {
            super.onDraw(_canvas);
            _canvas.drawBitmap(sourceBitmap, new Matrix(), null);
            _canvas.drawPath(touchPath, brushPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored and the view always takes the bitmap's size.
            setMeasuredDimension(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debugLog) {
                Log.e("width", "" + sourceBitmap.getWidth());
                Log.e("height", "" + sourceBitmap.getHeight());
            }
            // An existing mask is kept but painted black, so a size change wipes its strokes.
            // Nulling maskBitmap beforehand forces a mask sized to a newly loaded image.
            if (maskBitmap == null)
                maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(maskBitmap);
            canvas.drawColor(Color.BLACK);
            if (debugLog) {
                Log.e("width m", "" + maskBitmap.getWidth());
                Log.e("height m", "" + maskBitmap.getHeight());
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    resetPath();
                    hasStroke = true;
                    invalidate();
                    break;
            }
            // Returning true for every event keeps the MOVE and UP events that follow a DOWN
            // coming to this view.
            return true;
        }
    }

    /**
     * The weights sum to zero (8 * 1 - 8), so a uniform neighbourhood filters to 0 and only pixels
     * near a mask border can come out bright.
     */
    double[][] laplacianKernel = {{1, 1, 1}, {1, -8, 1}, {1, 1, 1}};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request 0 looks for a temp.jpg file in the external storage root, and request 1
            // reads a picked gallery image.
            if (requestCode == 0) {
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                try {
                    // listFiles returns null when the directory cannot be listed. The loop then
                    // throws, and the catch leaves f unchanged.
                    for (File temp : f.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            f = temp;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // keep the storage directory
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    decodedBitmap = BitmapFactory.decodeFile(
                            f.getAbsolutePath(), options);

                    grayBitmap = toGrayscale(sourceBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1) {

                Uri _selectedImage = data.getData();

                BitmapFactory.Options _options = new BitmapFactory.Options();
                decodedBitmap = BitmapFactory.decodeFile(
                        getRealPathFromUri(_selectedImage, this), _options);

                // A mutable ARGB_8888 copy is required because fillPatch calls setPixel on
                // sourceBitmap.
                sourceBitmap = decodedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                grayBitmap = toGrayscale(sourceBitmap);

                Toast.makeText(this, "Selected", Toast.LENGTH_SHORT).show();
                paintContainer.removeAllViews();
                // Nulling the mask makes the new view's onSizeChanged build one at the new image's
                // size.
                maskBitmap = null;
                paintView = new PaintView(this);
                paintContainer.addView(paintView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_back:
                finish();
                break;
            case R.id.btn_reset:
                tapCount++;
                if (tapCount % 3 == 0) {
                    adLoader.showInterstitial(OPTION_RESET, false);
                } else {
                    onAdClosed(OPTION_RESET);
                }
                break;

            case R.id.btn_done:
                tapCount++;
                if (tapCount % 3 == 0) {
                    adLoader.showInterstitial(OPTION_DONE, false);
                } else {
                    onAdClosed(OPTION_DONE);
                }
                break;

            case R.id.btn_border:
                tapCount++;
                if (tapCount % 3 == 0) {
                    adLoader.showInterstitial(OPTION_BORDER, false);
                } else {
                    onAdClosed(OPTION_BORDER);
                }
                break;
            case R.id.btn_setting:
                tapCount++;
                if (tapCount % 3 == 0) {
                    adLoader.showInterstitial(OPTION_SETTING, false);
                } else {
                    onAdClosed(OPTION_SETTING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The ids select a case in onAdClosed, and onClick passes the same id to showInterstitial.
     */
    public final int OPTION_DONE = 1;
    public final int OPTION_SETTING = 2;
    public final int OPTION_RESET = 3;
    public final int OPTION_BORDER = 4;
    public int tapCount = 0;

    String tempPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imginpaint);

        paintContainer = (RelativeLayout) findViewById(R.id.rl_view);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnReset = (ImageView) findViewById(R.id.btn_reset);
        btnBorder = (ImageView) findViewById(R.id.btn_border);
        btnSetting = (ImageView) findViewById(R.id.btn_setting);

        btnDone.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnBorder.setOnClickListener(this);

        patchSizeBar = (SeekBar) findViewById(R.id.seek_patch_size);
        windowSizeBar = (SeekBar) findViewById(R.id.seek_window_size);

        textPatchProgress = (TextView) findViewById(R.id.txt_patch_progress);
        textPatchMax = (TextView) findViewById(R.id.txt_patch_max);
        textWindowMin = (TextView) findViewById(R.id.txt_window_min);
        textWindowMax = (TextView) findViewById(R.id.txt_window_max);
        textWindowProgress = (TextView) findViewById(R.id.txt_window_progress);

        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_main_back).setOnClickListener(this);

        maskPoints = new ArrayList<ScoredItem>();
        // onCreate requires MyApp.splashBitmap to be set, since its size is read at once.
        sourceBitmap = ((MyApp) getApplication()).splashBitmap;
        Log.e("test", "1 " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight());
        grayBitmap = toGrayscale(sourceBitmap);
        Log.e("test", "2");
        // The view is built before brushPaint and pathPaint exist, but it uses them only in onDraw
        // and touchMove, which run after onCreate returns.
        paintView = new PaintView(this);
        Log.e("test", "3");
        paintContainer.addView(paintView);


        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(Color.RED);
        brushPaint.setAlpha(128);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(20);


        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(20);
        matchPoint = new ScoredItem();

        // These show the static defaults until setupSeekBars overwrites them at the end of
        // onCreate.
        textPatchProgress.setText("" + patchSize);
        textWindowProgress.setText("" + windowSize);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Image inpainting in process.");
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // laplacian filter
        inpainter = new ConvolutionKernel(3);
        inpainter.setKernel(laplacianKernel);

        // The listeners are installed before setupSeekBars, so its setProgress calls pass through
        // them.
        patchSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A bar at 0 gives the smallest patch half-size, 3.
                patchSize = progress + 3;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when the thumb is released, while patchSize follows every
                // change.
                textPatchProgress.setText("" + patchSize);
            }
        });

        windowSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: windowMin 120 and progress 26 give windowSize 146.
                windowSize = windowMin + progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textWindowProgress.setText("" + windowSize);
            }
        });

        // load the interstitial ad
        initAdManager();
        Log.e("test", "4");
        // This must run last, because it needs sourceBitmap, the seek bars and the text views to
        // be set.
        setupSeekBars();
        Log.e("test", "5");

    }
}
