/*
 * Provides a finger-drawing surface with a pen mode and an erase mode. In pen mode, each move
 * appends the current path to penPaths together with the current inner (pencil) and outer (line)
 * paints. onDraw then draws the cached bitmap, every outer stroke, and finally every inner stroke.
 * setEraseMode(true) flattens those pen strokes into drawCache, a bitmap created at view size on
 * first use, and empties the pen lists. While erasing, onDraw replays every erase path onto
 * drawCache with a clearing paint, so erased pixels are removed from the cache itself. The view
 * must be laid out before erase mode is switched on, because the cache takes the view's size at
 * that moment.
 */
package app.dev.infotech.pic_editor.pencil;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawView extends View {

    // declare fields for the draw view
    private Path erasePath = new Path();
    private Path penPath = new Path();

    //================================================
    // pen and eraser color and sizes

    private int color = Color.BLACK;
    /**
     * Read by initPaints only at construction, and by getLinestyle and the colour adapter when
     * they build paints; changing it does not rebuild the current paints.
     */
    private int stroke = 5;
    private String lineStyle = "";

    //===============================================
    // Booleans || bool

    private boolean eraseMode = false;
    /**
     * Width used by the erase paint; each erase path records this value every time it is extended.
     */
    private float eraseStroke = 5;

    //=================================================
    // canvas objects || Bitmaps

    private Bitmap drawCache,lastImage;

    //===============================================
    // Integers || int

    private int spareIndex = 0;
    private int spareCount = 0;

    //================================================
    // Hash maps || Array Maps etc

    private HashMap<Integer, Path> pathCache = new HashMap<>();

    //=================================================

    // Arrays and Styles || lists etc

    ArrayList<Path> penPaths = new ArrayList<>();
    /**
     * pencilPaints and linePaints are indexed in step with penPaths; every add in onTouchEvent
     * appends to all three.
     */
    ArrayList<Paint> pencilPaints = new ArrayList<>();

    /**
     * Outer paint for each pen path entry; every outer stroke is drawn beneath every inner stroke.
     */
    ArrayList<Paint> linePaints = new ArrayList<>();

    /**
     * erasePaths and eraseWidths are parallel and always appended together.
     */
    ArrayList<Path> erasePaths = new ArrayList<>();
    ArrayList<Float> eraseWidths = new ArrayList<>();
    private ArrayList<Object> spareObjects = new ArrayList<>();

    //=========================================
    // Paints ** Brushes etc

    private Paint auxPaint,linePaint,pencilPaint,replayPaint;
    private Drawable background;


    public DrawView(Context context) {
        super(context);
        initPaints();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }


    // this function sets and initializes the colors and basics of paint
    private void initPaints()
    {
        pencilPaint = new Paint();
        linePaint = new Paint();
        auxPaint = new Paint();

        pencilPaint.setColor(color);
        pencilPaint.setStyle(Paint.Style.STROKE);
        // With the default stroke of 5, the inner line is 5/1.7 ≈ 2.94 px wide and the outer line
        // is 9 px; the inner paint uses CLEAR, so it removes pixels along the middle of the outer
        // stroke.
        pencilPaint.setStrokeWidth(stroke/1.7f);
        pencilPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke+4);
        linePaint.setAntiAlias(true);

        // Lets the rendered view be read back through the View drawing cache.
        setDrawingCacheEnabled( true );
    }

    @Override
    public void setBackground(Drawable back) {
        // Only keeps a reference; super is not called, so this call leaves View's own background
        // unchanged.
        this.background = back;
    }

    /**
     * Stores the colour only; the paints built in initPaints keep the colour they were created
     * with.
     */
    public void setcolor(int newColor) {
        // get and set color
        this.color = newColor;
    }

    public int getColor() {
        return this.color;
    }

    // get and set stroke width
    public void setstroke(int stroke) {
        this.stroke = stroke;
    }

    public int getStroke() {
        return this.stroke;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // this is temp it won't do anything it just responds to the touch events
        Path temp = new Path();

        //detect user touchscreen events
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            //start new drawLayer
            if (! isEraseMode()) {
                // A down event starts a new path with a zero-length segment, so the moves that
                // follow extend it from the touch point.
                penPath = new Path();
                penPath.moveTo(event.getX(), event.getY());
                penPath.lineTo(event.getX(), event.getY());
                temp.moveTo(event.getX(), event.getY());
                temp.lineTo(event.getX(), event.getY());
            }else {
                erasePath = new Path();
                erasePath.moveTo(event.getX(), event.getY());
                erasePath.lineTo(event.getX(), event.getY());
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //add to drawLayer path
         if (! isEraseMode()) {
                penPath.lineTo(event.getX(), event.getY());
                temp.lineTo(event.getX(), event.getY());
                // Each move appends the same growing path with whatever paints are current, so
                // penPaths, pencilPaints and linePaints stay the same length; one Path can appear
                // many times.
                penPaths.add(penPath);
                pencilPaints.add(pencilPaint);
                linePaints.add(linePaint);

            }else {
                erasePath.lineTo(event.getX(), event.getY());
                // Erase moves follow the same pattern, pairing each appended path with the current
                // erase width.
                erasePaths.add(erasePath);
                eraseWidths.add(eraseStroke);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //make sure to reset after the end action
            penPath = new Path();
            // Up drops the in-progress path references; stored entries remain.
            erasePath = new Path();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // time to draw on the canvas|| surface

        try {
            if (isEraseMode()) {
                // After setEraseMode(true) the pen lists are empty, so in erase mode the picture
                // comes only from the cache with every erase path replayed onto it.
                drawCache = applyErasePaths();
                if (drawCache != null) {
                    canvas.drawBitmap(drawCache, 0, 0, null);
                }
            }
            else {
                try {
                    // drawCache is still null on pen-mode draws before erase mode has ever run;
                    // the exception this raises is caught here, so the pen paths below are still
                    // drawn.
                    canvas.drawBitmap(drawCache, 0, 0, null);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("not_erase","///not erase");
                // All outer strokes are drawn before any inner stroke, so each inner stroke sits
                // on top of every outer stroke, including those of later paths.
                for (int i = 0; i< penPaths.size(); i++){
                    canvas.drawPath(penPaths.get(i),linePaints.get(i));
                }
                for (int i = 0; i< penPaths.size(); i++){
                    canvas.drawPath(penPaths.get(i),pencilPaints.get(i));
                }
            }
        }catch (Exception e) {
        e.printStackTrace();
        }
    }


    // applies the erase paths to the cached bitmap and returns it
    public Bitmap applyErasePaths() {
        // Replays every recorded erase path on each call; clearing the same pixels again changes
        // nothing more, so the repeated replay gives the same result.
        replayPaint = new Paint();
        replayPaint.setColor(Color.WHITE);
        replayPaint.setStyle(Paint.Style.STROKE);
        replayPaint.setStrokeWidth(eraseStroke);
        replayPaint.setStrokeCap(Paint.Cap.ROUND);
        replayPaint.setAntiAlias(true);
        replayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Draws straight into drawCache, so erased pixels stay erased after leaving erase mode;
        // drawCache must be non-null here, and onDraw's outer try catches the failure otherwise.
        Canvas temp = new Canvas(drawCache);
        for (int i = 0; i< erasePaths.size(); i++){
            replayPaint.setStrokeWidth(eraseWidths.get(i));
            Log.d("stroke","/"+eraseWidths.get(i));
            temp.drawPath(erasePaths.get(i),replayPaint);

        }


        return drawCache;
    }
    // switches erase mode; when turning it on, the pen paths are flattened into the cached bitmap
    public Bitmap setEraseMode(boolean isEraseMode) {

        this.eraseMode = isEraseMode;
        try {
        if (isEraseMode) {

                // Erase mode starts with no erase history, so earlier erase paths are not replayed
                // onto the new cache contents.
                erasePath.reset();
                erasePaths.clear();
                eraseWidths.clear();

                if (drawCache == null) {
                    // Created once at the current view size. A view that is not yet laid out has
                    // zero size, which makes createBitmap throw and sends control to the catch
                    // below. The cache keeps this size even if the view is later resized.
                    drawCache = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
                    drawCache = Bitmap.createScaledBitmap(drawCache,getWidth(),getHeight(),true);

                }

                Canvas temp = new Canvas(drawCache);
                // Uses the same order as onDraw, outer paints then inner paints, so the flattened
                // picture matches what was on screen.
                for (int i = 0; i< penPaths.size(); i++){
                    // Assigning into the fields means that after flattening, the current pen
                    // paints are those of the last stroke, replacing any set by setpaint since
                    // that stroke.
                    linePaint = linePaints.get(i);
                    temp.drawPath(penPaths.get(i),linePaint );
                }
                for (int i = 0; i< penPaths.size(); i++){
                    pencilPaint = pencilPaints.get(i);
                    temp.drawPath(penPaths.get(i),pencilPaint);
                }

                penPath.reset();
                penPaths.clear();
                pencilPaints.clear();
                linePaints.clear();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both branches and after a caught failure, so every call empties the pen lists;
        // the method returns null in every case.
        penPath.reset();
        penPaths.clear();
        pencilPaints.clear();
        linePaints.clear();
        return null;
    }

    public boolean isEraseMode() {
        return this.eraseMode;
    }

    public void setErase(int eWidth) {
        // Applies to erase paths extended from now on; earlier entries keep their recorded widths.
        this.eraseStroke = eWidth;
    }
    public void setLastimg(Bitmap lastimg) {
        this.lastImage = lastimg;
    }

    public Bitmap getLastimg() {
        return this.lastImage;
    }
    public float getErase_stroke() {
        return this.eraseStroke;
    }

    public void setlinestyle(String style) {
        this.lineStyle = style;
    }

    // dash pattern for the current line style
    public PathEffect getLinestyle() {
        // Builds dash intervals (on, off, on, off) from the current stroke. With stroke 5,
        // "dashline" gives 5 on, 15 off, 5 on, 5 off, and "round" gives 25 on and 25 off repeated.
        // Any unmatched style gives 2 px dashes and gaps.
        if (lineStyle.equals("dashline")) {
            return (new DashPathEffect(new float[]{5, stroke+10, 5, 5}, 0));
        }else if (lineStyle.equals("round")) {
            return new DashPathEffect(new float[]{stroke+20, stroke+20, stroke+20, stroke+20}, 0);
        } else if (lineStyle.equals("point")) {
            return(new DashPathEffect(new float[]{0, stroke+5, 2, stroke+5}, 0));
        } else if (lineStyle.equals("dash_point")){
            return(new DashPathEffect(new float[]{stroke+20, stroke+7, 2, stroke+7, stroke+20}, 0));
        } else {
            return new DashPathEffect(new float[]{2, 2, 2, 2}, 0);
        }
    }

    public void setpaint(Paint[] paints) {
        // Index 0 becomes the inner pencil paint and index 1 the outer line paint; only moves
        // after this call use them, because stored entries keep references to the earlier Paint
        // objects.
        this.pencilPaint = paints[0];
        this.linePaint = paints[1];
    }

}
