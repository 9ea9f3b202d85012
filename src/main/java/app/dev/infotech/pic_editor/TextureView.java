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
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Used for Combine two image For texture Effect.
 * The texture is drawn over the image with an adjustable transparency.
 */
public class TextureView extends ImageView {
    private Bitmap texture, main;
    private Paint strokePaint, texturePaint;
    /**  Alpha used when drawing the overlay texture over the image
     */
    private int textureAlpha = 125;
    private Path drawPath;

    public TextureView(Context context) {
        super(context);
        initPaints();
        drawPath = new Path();
    }

    public TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        drawPath = new Path();
    }

    public TextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        drawPath = new Path();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
        drawPath = new Path();
    }

    /**
     * Initiallize different Paints Like Stroke and bases on Transparency.
     */
    public void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Bitmap filtering smooths the texture when it is scaled. The alpha comes from
        // textureAlpha, which is why paints are rebuilt on every draw.
        texturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        texturePaint.setAlpha(textureAlpha);

    }

    /**
     * Draws the texture scaled over the whole view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Rebuilds the paints so the latest setTextureAlpha value takes effect.
            initPaints();
            if (texture != null) {
                // Draws a copy of the stored texture scaled to the view, so a resize scales the
                // original again. It throws while the size is 0, and the catch absorbs that.
                canvas.drawBitmap(Bitmap.createScaledBitmap(texture, getWidth(), getHeight(), false), 0, 0, texturePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set texture Foreground Image
     */
    public void setTexture(Bitmap b){
        texture = b;
        invalidate();
    }

    /**
     * Return texture Foreground Image
     */
    public Bitmap getTexture(){
        return texture;
    }

    /**
     * Set Background Main Image
     */
    public void setMain(Bitmap b){
        main = b;
    }

    /**
     * Return Background Main Image
     */
    public Bitmap getMain(){
        return main;
    }

    /**
     * Set the alpha of the texture and redraw
     */
    public void setTextureAlpha(int alpha){
        // The value is applied on the next draw. Paint alpha keeps only the low 8 bits.
        textureAlpha = alpha;
        invalidate();
    }

    /**
     * Return the alpha of the texture
     */
    public int getTextureAlpha(){
        return textureAlpha;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are recorded into drawPath, but nothing in this class ever draws that path.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            drawPath.moveTo(ev.getX(), ev.getY());
            drawPath.lineTo(ev.getX(), ev.getY());
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            drawPath.lineTo(ev.getX(), ev.getY());
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
        }
        invalidate();
        // Always consumes touches, so views underneath never receive them.
        return true;
    }
}
