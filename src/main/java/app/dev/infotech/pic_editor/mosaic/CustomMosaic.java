/*
 * Lets the user paint over a displayed image so that a mosaic or blur bitmap shows along the
 * finger's path. Touch events build paths into one of two parallel list pairs, chosen by the
 * effect value (1 for mosaic, any other value for blur). Each path is stored with the stroke width
 * current at the time. onDraw draws the image, cuts each path out with a clearing paint, then lays
 * the matching bitmap over it through a DST_ATOP mask so that it appears where the cuts were made.
 * The caller supplies the bitmaps through the setters, and a null bitmap skips its layer.
 */
package app.dev.infotech.pic_editor.mosaic;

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

public class CustomMosaic extends ImageView {
    private Bitmap main, blur, mosaic;
    private Paint strokePaint;
    private Paint maskPaint;
    /**
     * Width in pixels recorded with every move event; paths already stored keep the width they
     * were recorded with.
     */
    private float stroke = 6;
    /**
     * 1 routes new touch paths to the mosaic lists; any other value routes them to the blur lists.
     */
    private int effect = 1;
    private Path pendingPath = new Path();;
    public ArrayList<Path> savedPaths = new ArrayList<>();
    public ArrayList<Path> historyPaths = new ArrayList<>();
    /**
     * strokePaths and strokeWidths are parallel: entry i of the path list is drawn with entry i of
     * the width list, so both must grow and shrink together.
     */
    public ArrayList<Path> strokePaths = new ArrayList<>();
    public ArrayList<Float> strokeWidths = new ArrayList<>();
    /**
     * Parallel to blurWidths in the same way as the mosaic pair above.
     */
    public ArrayList<Path> blurPaths = new ArrayList<>();
    public ArrayList<Float> blurWidths = new ArrayList<>();
    private Path strokePath,blurPath;

    public CustomMosaic(Context context) {
        super(context);
        initPaints();
        strokePath = new Path();
        blurPath = new Path();
    }

    public CustomMosaic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        strokePath = new Path();
        blurPath = new Path();
    }

    public CustomMosaic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        strokePath = new Path();
        blurPath = new Path();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomMosaic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
        strokePath = new Path();
        blurPath = new Path();
    }

    // ===========================================
    // ============== Set and get ================

    public void setMain(Bitmap main) {
        this.main = main;
    }

    public Bitmap getMain() {
        return this.main;
    }

    public void setStroke(float stroke) {
        this.stroke = stroke;
    }

    public float getStroke() {
        return this.stroke;
    }

    public void seteffect(int effect) {
        this.effect = effect;
    }

    public int getEffect() {
        return this.effect;
    }
    public void setMosaic(Bitmap mosaic) {
        this.mosaic = mosaic;
    }

    public Bitmap getMosaic() {
        return this.mosaic;
    }

    public void setBlur(Bitmap blur) {
        this.blur = blur;
    }

    public Bitmap getBlur() {
        return this.blur;
    }
    // ===========================================
    // =========== Initialize Paints =============

    public void initPaints(){
        // Rebuilt on every draw; CLEAR makes each stroked pixel fully transparent, which is what
        // lets the mask bitmap fill it afterwards.
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(stroke);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // this is the mask Paint for mosaic and blur
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_ATOP keeps existing opaque pixels and fills transparent ones from the drawn bitmap,
        // so the effect appears only where the clear strokes cut the image.
        maskPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        // Recreates both paints each frame, so the width set here is replaced per path below and
        // any outside change to the paints is discarded.
        initPaints();
        for (int i = 0; i< strokePaths.size(); i++){
            strokePaint.setStrokeWidth(strokeWidths.get(i));
            Log.d("stroke","/"+strokeWidths.get(i));
            canvas.drawPath(strokePaths.get(i),strokePaint);

        }


        if (mosaic != null) {
            // Rescales to the current view size and stores the copy back in the field; for
            // example, a 200x200 source on a 1080x720 view becomes 1080x720, so its pixels line up
            // with touch coordinates.
            mosaic = Bitmap.createScaledBitmap(mosaic,getWidth(),getHeight(),true);
            canvas.drawBitmap(mosaic, 0, 0, maskPaint);
            Log.d("stroke","/    mosaic");
        }
        // Blur paths are cut after the mosaic layer is drawn, so they also remove mosaic pixels
        // before the blur bitmap fills them.
        for (int i = 0; i< blurPaths.size(); i++){
            strokePaint.setStrokeWidth(blurWidths.get(i));
            Log.d("stroke","/"+blurWidths.get(i));
            canvas.drawPath(blurPaths.get(i),strokePaint);

        }
        if (blur != null) {
            blur = Bitmap.createScaledBitmap(blur,getWidth(),getHeight(),true);
            canvas.drawBitmap(blur, 0, 0, maskPaint);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down event starts a fresh path with a zero-length segment; nothing is stored until a
        // move arrives, so a tap without movement leaves no mark.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getEffect() == 1) {
                strokePath = new Path();
                strokePath.moveTo(event.getX(), event.getY());
                strokePath.lineTo(event.getX(), event.getY());
            }else {
                blurPath = new Path();
                blurPath.moveTo(event.getX(), event.getY());
                blurPath.lineTo(event.getX(), event.getY());

            }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (getEffect()==1) {
                strokePath.lineTo(event.getX(), event.getY());
                // Each move appends the same Path object again with the current width, so the
                // lists can hold several references to one growing path.
                strokePaths.add(strokePath);
                strokeWidths.add(stroke);}
            else {
                blurPath.lineTo(event.getX(), event.getY());
                blurPaths.add(blurPath);
                blurWidths.add(stroke);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Up discards the in-progress paths; the recorded ones stay in the lists.
            pendingPath = new Path();
            strokePath = new Path();
            blurPath = new Path();
        }
        invalidate();
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

}
