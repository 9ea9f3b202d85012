package app.dev.infotech.pic_editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws a photo on which touch strokes clear pixels. Outside erase mode, strokes in paths are cut
 * out of the working bitmap, and the colour photo is laid on with DST_ATOP so the cut areas show it.
 * In erase mode, strokes in erasePaths are cut out instead and main is laid on. setmain must be called
 * before the first draw, because onDraw scales main with no null check.
 */
public class BWView extends ImageView {

    private Paint strokePaint, layerPaint, liveStrokePaint, overlayPaint;
    private Path path = new Path(), erasePath;
    private boolean visb = true, erasing = false, eraser = true;
    private float strokeWidth = 6;
    private Bitmap main, colorLayer, colorPhoto;
    /**
     * Neither map is read or written in this class. Strokes are kept only in the parallel lists
     * below.
     */
    private HashMap<Path, Float> pathFloatHashMap = new HashMap<>();
    private HashMap<Path, Float> pathFloatHashMap2 = new HashMap<>();

    /**
     * paths and strokeSize are parallel lists: index i of strokeSize is the width used to draw
     * paths.get(i). Adding to one without the other throws IndexOutOfBoundsException in onDraw.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Float> strokeSize = new ArrayList<Float>();
    private ArrayList<Path> erasePaths = new ArrayList<Path>();
    private ArrayList<Float> eraseStrokeSize = new ArrayList<Float>();
    private float eraseStrokeWidth = 6f;
    private boolean bool = false;
    private Bitmap bitmap, bitmap2;


    public BWView(Context context) {
        super(context);
        initPaints();
        erasePath = new Path();
    }

    public BWView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        erasePath = new Path();
    }

    public BWView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        erasePath = new Path();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BWView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
        erasePath = new Path();
    }

    /**
     * Called again at the start of every onDraw, so any paint changes made elsewhere are reset
     * each frame. The stroke paints use CLEAR, so a stroke sets pixels to transparent rather than
     * painting white.
     */
    public void initPaints() {
        setDrawingCacheEnabled(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        liveStrokePaint = new Paint();
        liveStrokePaint.setColor(Color.WHITE);
        liveStrokePaint.setStyle(Paint.Style.STROKE);
        liveStrokePaint.setStrokeWidth(eraseStrokeWidth);
        liveStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        liveStrokePaint.setAntiAlias(true);
        liveStrokePaint.setDither(true);
        liveStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds the paints each frame. The stroke width then comes from the per-stroke lists,
        // not from the paint.
        initPaints();
        if (isErasing()) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            for (int i = 0; i < erasePaths.size(); i++) {
                liveStrokePaint.setStrokeWidth(eraseStrokeSize.get(i));
                Log.d("stroke", "/" + String.valueOf(eraseStrokeSize.get(i)));
                canvas.drawPath(erasePaths.get(i), liveStrokePaint);
            }
            canvas.drawBitmap(main, 0, 0, overlayPaint);
            // Bakes the erase strokes into bitmap on every erase-mode frame. A stroke stays in
            // bitmap even after erasePaths is cleared.
            bitmap2 = applyErasePaths();
        } else {
            if (!isErasing()) {
                strokePaint.setStrokeWidth(strokeWidth);
            }
            // colorPhoto and main are rescaled to the view size on every non-erase frame, so
            // their sizes always match what gets drawn.
            colorLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            main = Bitmap.createScaledBitmap(main, getWidth(), getHeight(), false);
            if (colorPhoto != null) {
                colorPhoto = Bitmap.createScaledBitmap(colorPhoto, getWidth(), getHeight(), true);
                final Canvas strokeCanvas = new Canvas(colorLayer);
                strokeCanvas.drawBitmap(colorPhoto, 0, 0, null);
            }

            // Both this branch and the next draw bitmap. If bitmap2 is set, bitmap was filled by
            // applyErasePaths(), so it is not null here.
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                // bitmap is created only once, on the first non-erase draw, as a copy of main at
                // view size. Later frames reuse it, so earlier erasing is kept.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
                final Canvas strokeCanvas = new Canvas(bitmap);
                strokeCanvas.drawBitmap(main, 0, 0, null);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            for (int i = 0; i < paths.size(); i++) {
                strokePaint.setStrokeWidth(strokeSize.get(i));
                Log.d("stroke", "/" + String.valueOf(strokeSize.get(i)));
                canvas.drawPath(paths.get(i), strokePaint);
            }
            // DST_ATOP keeps the destination only where the canvas already has coverage and puts
            // colorLayer beneath it, so the cleared stroke areas show the colour photo.
            canvas.drawBitmap(colorLayer, 0, 0, overlayPaint);
        }
    }

    /**
     * Sets the width for the current mode only; the other mode's width is left as it was. The
     * value applies to strokes added from now on, since each stroke stores its own width.
     */
    public void setstroke(int width) {
        if (isErasing()) {
            eraseStrokeWidth = width;
        } else {
            strokeWidth = width;
        }
    }

    public Bitmap applyErasePaths() {
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < erasePaths.size(); i++) {
            liveStrokePaint.setStrokeWidth(eraseStrokeSize.get(i));
            Log.d("stroke", "/" + String.valueOf(eraseStrokeSize.get(i)));
            canvas.drawPath(erasePaths.get(i), liveStrokePaint);
        }
        canvas.drawBitmap(main, 0, 0, overlayPaint);
        return bitmap;
    }

    public float getStroke() {
        return strokeWidth;
    }

    public float getEstroke() {
        return eraseStrokeWidth;
    }

    /**
     * Turning erase on first burns the normal-mode strokes into bitmap with the colorLayer overlay,
     * then clears those strokes. The normal-mode result therefore survives the mode change. If
     * bitmap is still null, a blank one is made instead and the strokes are simply dropped.
     */
    public void setErase(boolean isErase) {
        erasing = isErase;
        if (isErasing()) {
            erasePath = new Path();
            erasePaths.clear();
            eraseStrokeSize.clear();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
            } else {
                // bake the strokes drawn so far into the working bitmap
                final Canvas strokeCanvas = new Canvas(bitmap);
                for (int i = 0; i < paths.size(); i++) {
                    liveStrokePaint.setStrokeWidth(strokeSize.get(i));
                    Log.d("stroke", "/" + String.valueOf(strokeSize.get(i)));
                    strokeCanvas.drawPath(paths.get(i), liveStrokePaint);
                }
                // colorLayer is only created by a non-erase onDraw; before one there is nothing to lay on.
                if (colorLayer != null) {
                    strokeCanvas.drawBitmap(colorLayer, 0, 0, overlayPaint);
                }
            }
            path.reset();
            paths.clear();
            strokeSize.clear();
        } else {
            path = new Path();
            paths.clear();
            strokeSize.clear();
        }
    }

    public boolean isErasing() {
        return erasing;
    }

    public void setmain(Bitmap main) {
        this.main = main;
    }

    public Bitmap getMain() {
        return main;
    }

    public void setColorPhoto(Bitmap colorPhoto) {
        this.colorPhoto = colorPhoto;
    }

    public Bitmap getColorPhoto() {
        return colorPhoto;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A point-length line at ACTION_DOWN makes a tap draw a round dot, because of the ROUND
        // cap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isErasing()) {
                erasePath = new Path();
                erasePath.moveTo(event.getX(), event.getY());
                erasePath.lineTo(event.getX(), event.getY());
            } else {
                path = new Path();
                path.moveTo(event.getX(), event.getY());
                path.lineTo(event.getX(), event.getY());
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isErasing()) {
                erasePath.lineTo(event.getX(), event.getY());
                // The same Path object is added again on every MOVE event, so one gesture appears
                // in the list many times. Each copy is redrawn every frame, and all copies share
                // the path's final shape.
                erasePaths.add(erasePath);
                eraseStrokeSize.add(eraseStrokeWidth);
            } else {
                path.lineTo(event.getX(), event.getY());
                paths.add(path);
                strokeSize.add(strokeWidth);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Both paths are replaced on finger lift, so the next gesture cannot extend a stroke
            // that is already stored.
            erasePath = new Path();
            path = new Path();
        }
        invalidate();
        return true;
    }

}
