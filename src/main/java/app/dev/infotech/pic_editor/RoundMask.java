/*
 * Custom view that paints a picture and a draggable, pinch-scalable, twistable mask bitmap into an
 * offscreen bitmap, then copies that bitmap onto its canvas. Touch events go from onTouchEvent
 * either to a ScaleGestureDetector and a RotationDetector or to a one-finger drag. Each path
 * updates the shared fields scale, rotation and translateX/translateY and requests a redraw. draw
 * rebuilds the mask placement from those fields on every pass after the first. The image and mask
 * come in through setimage and setmask.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class RoundMask extends View {

    private Path path = new Path();
    private Bitmap mask;
    private Bitmap image;
    private Uri imageUri;
    private Rect clipBounds;
    /**
     * True only for the very first draw pass, which shows the bare mask; every later pass composes
     * image and mask.
     */
    private boolean firstDraw = true;
    /**
     * Offset that would centre the image in the view, recomputed on each draw and used as the mask
     * position until the mask has been dragged.
     */
    private int imageOffsetX;
    private int imageOffsetY;
    /**
     * Drag position of the mask's top-left corner in view pixels; draw reads the pair (0,0) as
     * never moved.
     */
    private int translateX = 0;
    private int translateY = 0;
    private float scale = 1.f;
    /**
     * Finger position minus drag position, captured on ACTION_DOWN in screen coordinates.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * While either is zero, onMeasure uses the specs it is given.
     */
    private int forcedWidth = 0;
    private int forcedHeight = 0;
    private ScaleGestureDetector scaleDetector;
    private RotationDetector rotationDetector;
    /**
     * Mask angle in degrees; startRotation holds the angle at the start of a two-finger gesture,
     * so each gesture adds to the turns before it.
     */
    private float rotation = 0;
    private float startRotation = 0;
    private Context context;
    public RoundMask(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
    /**
     * Called by every constructor; sets up the two gesture detectors, whose callbacks write the
     * shared transform fields.
     */
    public void init(){
        setFocusable(true);
        setFocusableInTouchMode(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor compounds per event: 1.0 times 1.1 gives 1.1, and a further 1.1 gives
                // 1.21.
                scale *= detector.getScaleFactor();
                Log.e("scale...", "..scale..."+ scale);
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts the gesture; without it, no onScale events would follow.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
        RotationDetector.RotationListener listener = new RotationDetector.RotationListener() {
            @Override
            public void onRotate(RotationDetector rotationDetector) {
                // Only stores the angle; the redraw comes from onTouchEvent while the detector
                // reports rotating. The detector's turn is added to the angle the mask had when
                // the gesture began, since this view itself is never rotated.
                rotation = startRotation + rotationDetector.getAngle();
            }
        };
        rotationDetector = new RotationDetector(listener, this);

    }
    public void setimage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void setimageUri(Uri imageUri) {
        this.imageUri = imageUri;
        invalidate();
    }
    public Uri getImguri() {
        return imageUri;
    }
    public Bitmap getimage() {
        return image;
    }
    public void setmask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        try {
            // XOR onto an empty bitmap leaves the source as it is, so this pass shows the mask
            // alone at (0,0).
            if(firstDraw) {
                firstDraw = false;
                Bitmap overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas overlayCanvas = new Canvas(overlayBitmap);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
               this.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                overlayCanvas.drawBitmap(this.mask, 0, 0, paint);

                paint.setXfermode(null);
                canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
            } else { // Draw masked image
                // A fresh view-sized bitmap is made on each pass. A zero view width or height
                // makes createBitmap throw, as does a null image below. The catch absorbs these,
                // so only super.draw runs.
                Bitmap overlayBitmap = Bitmap.createBitmap(getWidth(),
                        getHeight(), Bitmap.Config.ARGB_8888);
                Canvas overlayCanvas = new Canvas(overlayBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                this.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                imageOffsetX = (overlayBitmap.getWidth() - this.image.getWidth()) / 2;
                imageOffsetY = (overlayBitmap.getHeight() - this.image.getHeight()) / 2;
                // The matrix is translate·scale·rotate, so a mask point is first rotated about the
                // mask's top-left corner, then scaled, then moved. With scale 2, rotation 0 and
                // translate (100,50), mask point (10,0) lands at (120,50).
                Matrix transform = new Matrix();
                // Until the mask is dragged, the default offset is used: a view 1080 wide and an
                // image 800 wide give 140.
                if (translateX == 0 && translateY == 0)
                    transform.postTranslate(imageOffsetX, imageOffsetY);
                else
                    transform.postTranslate(translateX, translateY);
                transform.preScale(scale,scale);
                transform.preRotate(rotation);
                // The image is drawn at its natural size from the top-left corner.
                overlayCanvas.drawBitmap(this.image, 0, 0, null);
                // The mask is painted normally first, so under its opaque pixels the overlay
                // becomes fully opaque.
                overlayCanvas.drawBitmap(this.mask, transform, null);
                Bitmap xorMask = Bitmap.createScaledBitmap(this.mask, this.mask.getWidth(),this.mask.getHeight(), false);
                Matrix transform1 = new Matrix();
                if (translateX == 0 && translateY == 0)
                    transform1.postTranslate(imageOffsetX, imageOffsetY);
                else
                    transform1.postTranslate(translateX, translateY);
                transform1.preScale(scale,scale);
                transform1.preRotate(rotation);
                // XOR of the same mask at the same matrix clears pixels where both layers are
                // opaque (alpha 1·0 + 1·0 = 0). This punches the mask shape out of the image, and
                // semi-transparent edges are only partly cleared.
                overlayCanvas.drawBitmap(xorMask, transform1, paint);
                paint.setXfermode(null);
                canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());


            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        clipBounds = canvas.getClipBounds();
        super.draw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // A second finger landing starts a rotation, so the current angle is saved as its base.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            startRotation = rotation;
        }
        scaleDetector.onTouchEvent(ev);
        rotationDetector.onTouchEvent(ev);
        // Scaling and rotating take priority; the drag switch runs only when neither detector is
        // active.
        if(rotationDetector.isRotating()){
            invalidate();
        }else if(scaleDetector.isInProgress()){
            invalidate();
        }else {

            final int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Stores where the finger sits relative to the shape, so a move keeps that same
                    // grab point under the finger.
                    touchOffsetX = (int) (ev.getRawX() - translateX);
                    touchOffsetY = (int) (ev.getRawY() - translateY);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    System.out.println(".................."+translateX+"......"+translateY);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Raw screen coordinates keep the drag independent of where the view itself
                    // sits.
                    translateX = (int) (ev.getRawX() - touchOffsetX);
                    translateY = (int) (ev.getRawY() - touchOffsetY);
                    invalidate();
                    break;
                }
            }
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(forcedWidth == 0 || forcedHeight == 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            super.onMeasure(forcedWidth, forcedHeight);
        // Each measure pass also requests a redraw, so the overlay is rebuilt at the new size.
        invalidate();
    }

}
