/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates. placeBitmap sets it once both a
 * bitmap and a non-zero view size exist, and touches then only post translations, scales and
 * rotations onto it. onTouchEvent picks a mode on ACTION_DOWN from the control or body that was
 * hit, ACTION_MOVE updates the matrix from the last point, and ACTION_UP turns a short drag into a
 * tap. Drawing and hit tests both read the same corners through mapCorners, so what is drawn and
 * what can be hit stay in step.
 */
package melrador.touchretouch.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws one sticker bitmap through a matrix over the photo. The sticker can be dragged, and in
 * edit mode it shows a frame with a delete control at the top-left corner and a scale/rotate
 * handle at the bottom-right corner. Touches that miss all three fall through to views beneath.
 */
public class StickerView extends View {

    /**
     * The view never removes or reorders itself; its owner does that in these callbacks.
     */
    public interface OperationListener {
        void onDelete(StickerView stickerView);
        void onBringToFront(StickerView stickerView);
        void onStickerClicked(StickerView stickerView);
        void onTextEdit(StickerView stickerView);
    }

    /**
     * The mode is set on ACTION_DOWN and cleared on up or cancel, so it only lasts for one
     * gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four x,y pairs in view coordinates, refreshed by mapCorners before each use because the
     * matrix changes on every move.
     */
    private final float[] corners = new float[8];
    /**
     * 12 dp, so 36 px at density 3; isNear accepts touches within 1.5 times this, which is 54 px
     * there.
     */
    private final float controlRadius;
    /**
     * A finger that ends closer than this to where it went down counts as a tap, not a drag.
     */
    private final int touchSlop;

    private Bitmap bitmap;
    /**
     * False until placeBitmap has run with a non-zero size; until then drawing and touch do
     * nothing.
     */
    private boolean placed;
    private boolean isText;
    private boolean inEdit;
    private OperationListener listener;

    private int mode = MODE_NONE;
    /**
     * downX/downY mark where the drag started, for the tap test; lastX/lastY and
     * lastDistance/lastAngle hold the previous move, so each move applies only the change since
     * then.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    /**
     * Clearing placed makes a new bitmap start centred again; if the view has no size yet,
     * placement waits for onSizeChanged.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeBitmap();
        invalidate();
    }

    /**
     * Edit mode decides whether the frame and both controls are drawn and whether they respond to
     * touch.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // placeBitmap returns at once after the first placement, so a later resize keeps the
        // user's position and scale.
        placeBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before placement, because the matrix has not been set.
        if (bitmap == null || !placed) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        mapCorners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 back to 0, which draws the fourth side and closes the frame.
            int j = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1],
                    framePaint);
        }
        // Arms of half the radius keep the cross inside the red circle.
        float x = corners[0], y = corners[1], arm = controlRadius / 2;
        canvas.drawCircle(x, y, controlRadius, deletePaint);
        canvas.drawLine(x - arm, y - arm, x + arm, y + arm, framePaint);
        canvas.drawLine(x - arm, y + arm, x + arm, y - arm, framePaint);
        // corners[4], corners[5] is the bottom-right corner, where the scale/rotate handle sits.
        canvas.drawCircle(corners[4], corners[5], controlRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent offer the touch to the views beneath.
        if (bitmap == null || !placed) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                // Delete is checked before the handle and the body, so a touch near the top-left
                // corner deletes even though it also lies on the body; outside edit mode the
                // corner only counts as body.
                if (inEdit && isNear(x, y, corners[0], corners[1])) {
                    if (listener != null) listener.onDelete(this);
                    return true;
                }
                if (inEdit && isNear(x, y, corners[4], corners[5])) {
                    // The starting distance and angle from the centre are the reference for the
                    // first ACTION_MOVE.
                    float[] centre = getCentre();
                    lastDistance = distance(x, y, centre[0], centre[1]);
                    lastAngle = angle(x, y, centre[0], centre[1]);
                    mode = MODE_SCALE_ROTATE;
                    return true;
                }
                // A miss returns false, so this view gets no more events from this gesture and the
                // touch can reach a sticker beneath.
                if (!isOnBitmap(x, y)) return false;
                downX = lastX = x;
                downY = lastY = y;
                mode = MODE_DRAG;
                // Called at the start of every drag, before any movement, so a touched sticker
                // comes forward even on a tap.
                if (listener != null) listener.onBringToFront(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // postTranslate acts in view coordinates after any scale or rotation, so the
                    // sticker follows the finger pixel for pixel.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE) {
                    float[] centre = getCentre();
                    float distance = distance(x, y, centre[0], centre[1]);
                    float angle = angle(x, y, centre[0], centre[1]);
                    // Skips scaling when either distance is zero, which would give a scale of zero
                    // or infinity. Example: a handle at 404,404 around a centre at 340,340 is 90.5
                    // px away; moving to 436,436 makes it 135.8 px, so the scale is 1.5.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                    }
                    // atan2 gives -180..180 degrees; a jump across that boundary gives a delta
                    // such as -358, which ends at the same orientation as +2.
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                    invalidate();
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
                // Only a drag whose end point lies within touchSlop of its start is a tap;
                // scale/rotate gestures never count. With an 8 px slop, lifting 5 px away is a
                // tap.
                boolean tap = mode == MODE_DRAG && distance(x, y, downX, downY) < touchSlop;
                mode = MODE_NONE;
                if (tap && listener != null) {
                    // Taps on text open the text editor; taps on any other sticker report a plain
                    // click.
                    if (isText) {
                        listener.onTextEdit(this);
                    } else {
                        listener.onStickerClicked(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are claimed only while a gesture is in
                // progress.
                return mode != MODE_NONE;
        }
    }

    /** Centres the bitmap, scaled to fit within half the view, once the view has a size. */
    private void placeBitmap() {
        // Runs once per bitmap; later calls return until setBitmap clears placed.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // min(1, ...) never enlarges. A 128 px bitmap in a 480 x 480 view keeps scale 1 and is
        // offset by (480-128)/2 = 176, covering 176..304; a 600 px bitmap would get 0.4 and become
        // 240 px.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(),
                getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // A new source array is built on each call because mapPoints writes into corners.
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private float[] getCentre() {
        // The bitmap's own centre mapped through the matrix, so it follows drags, scaling and
        // rotation.
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, the touch counts as a miss.
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Mapping the touch back into bitmap pixels makes the test follow rotation; points on the
        // edges count as hits.
        return point[0] >= 0 && point[0] <= bitmap.getWidth()
                && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    private boolean isNear(float x, float y, float cx, float cy) {
        // A target of 1.5 radii, bigger than the drawn circle, makes the controls easier to hit.
        return distance(x, y, cx, cy) <= controlRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float angle(float x, float y, float cx, float cy) {
        // Screen y grows downward, so angles increase clockwise, the same direction as positive
        // postRotate.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }
}
