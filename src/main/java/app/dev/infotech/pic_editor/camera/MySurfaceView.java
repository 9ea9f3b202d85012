/*
 * Draws a color overlay, which is a solid color, a three-color linear gradient or a two-color
 * linear gradient, and can animate a yellow outline around a given rectangle. The setters choose
 * the overlay by zeroing the fields of the other modes, and onDraw uses the first mode whose
 * fields are nonzero, in that order. Each overlay draw also renders the same fill into the static
 * bitmap at view size, so the latest overlay can be read from outside the view. The outline
 * animation keeps itself going by invalidating from onDraw until a delayed task clears the flag.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.dev.infotech.pic_editor.R;

public class MySurfaceView extends SurfaceView {

    /**
     * Static, so it is shared by all instances; each overlay draw replaces it with a new RGB_565
     * bitmap, a format that stores no alpha channel.
     */
    public static Bitmap bitmap;
    private boolean enabled = false;
    private int alpha = 255;
    /**
     * Zero means this mode is off, so a fully transparent black cannot be used as a solid overlay.
     */
    private int filterColor;
    private int gradientType = 0;
    private int colorStart, colorEnd;
    private int colorMid = 0;
    private boolean animating = false;
    private int offset = 0;
    /**
     * Distance in pixels by which the outline is grown past the rectangle; negative values draw it
     * inside, and -50 is the resting value.
     */
    private int animStep = -50;
    private SurfaceHolder holder;
    float rectLeft;
    float rectTop;
    float rectRight;
    float rectBottom;

    public MySurfaceView(Context context, AttributeSet attrs) {

       super(context, attrs);
        holder = getHolder();
        // The view starts in solid-color mode with the multiply_color resource until a gradient
        // setter clears filterColor.
        filterColor=getResources().getColor(R.color.multiply_color);
    }

    public void setcolorfilter(int color) {
        filterColor = color;
        colorStart = 0;
        colorMid = 0;
        colorEnd = 0;
        invalidate();
    }

    public void setLinearGradient(int color1, int color2, int type) {
        colorStart = color1;
        colorEnd = color2;
        filterColor = 0;
        gradientType = type;
        colorMid = 0;
        invalidate();
    }

    public void set3ColorGradient(int color1, int color2, int color3, int type) {
        colorStart = color1;
        colorMid = color2;
        colorEnd = color3;
        filterColor = 0;
        gradientType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Priority order: solid color, then three colors when colorMid is set, then two colors
        // only when both ends are nonzero.
        if (filterColor != 0) {
            canvas.drawColor(filterColor, PorterDuff.Mode.SRC_OVER);
            bitmap=Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.RGB_565);
            Canvas canva = new Canvas(bitmap);
            canva.drawColor(filterColor, PorterDuff.Mode.SRC_OVER);
        } else if (colorMid != 0) {
            LinearGradient grad = get3lineargradient();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setShader(grad);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            Canvas canva = new Canvas(bitmap);
            canva.drawRect(0, 0, getWidth(), getHeight(), p);
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
        } else if (colorStart != 0 && colorEnd != 0) {
            LinearGradient grad = getlineargradient();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            // With a shader set, the paint alpha still scales the result, so 125 of 255 leaves the
            // two-color gradient about half transparent.
            p.setAlpha(125);
            p.setShader(grad);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            Canvas canva = new Canvas(bitmap);
            canva.drawRect(0, 0, getWidth(), getHeight(), p);
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
        }
        if (animating) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.YELLOW);
            p.setStrokeWidth(3);
            // The step grows before the draw, so the frames use -40, -30 up to 50, which is ten
            // outlines from 40 pixels inside to 50 outside; larger steps draw nothing.
            animStep = animStep + 10;
            if (animStep <= 50) {
                canvas.drawRect(rectLeft - animStep, rectTop - animStep, rectRight + animStep, rectBottom + animStep, p);
            }
        // Invalidating from inside onDraw requests the next frame, which is what advances the
        // animation.
        invalidate();

            // Every animating frame posts another reset 500 ms later; the first one to fire stops
            // the animation and restores the step to -50.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animStep = -50;
                    animating = false;
                    invalidate();
                }
            }, 500);
        }

    }

    private LinearGradient getlineargradient() {
        LinearGradient grad = null;

        // Only types 0, 1 and 4 build a shader; any other type returns null.
        switch (gradientType) {

            case 0:
                grad = new LinearGradient(getWidth() / 3, getHeight(), getWidth() / 2, getHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP);
                break;

            case 1:
                grad = new LinearGradient(getHeight() / 2, getWidth() / 2, getHeight() / 2, getWidth(), colorStart, colorEnd, Shader.TileMode.CLAMP);
                break;
            case 4:
                grad = new LinearGradient(0, 0, getWidth() / 2, getHeight() / 2, colorStart, colorEnd, Shader.TileMode.CLAMP);
                break;

        }
        return grad;
    }

    private LinearGradient get3lineargradient() {
        LinearGradient grad = null;
        // The null positions array spreads the colors evenly, with start at 0, mid at 0.5 and end
        // at 1 along the gradient line.
        int[] color = {colorStart, colorMid, colorEnd};
        switch (gradientType) {
            case 0:
                grad = new LinearGradient(getWidth() / 3, getHeight(), getWidth() / 2, getHeight(), color, null, Shader.TileMode.CLAMP);
                break;

            case 1:
                grad = new LinearGradient(getHeight() / 2, getWidth() / 2, getHeight() / 2, getWidth(), color, null, Shader.TileMode.CLAMP);
                break;
            case 4:
                grad = new LinearGradient(0, 0, getWidth() / 2, getHeight() / 2, color, null, Shader.TileMode.CLAMP);
        }
        return grad;
    }

    /**
     * Starts the yellow rectangle animation around the given area, from its left and top edges to
     * its right and bottom edges. The color is unused.
     */
    public void startHighlight(float left, float top, float right, float bottom, int color) {
        rectLeft = left;
        rectRight = right;
        rectBottom = bottom;
        rectTop = top;
        // Setting the flag and invalidating starts the frame loop in onDraw.
        animating = true;
        invalidate();

    }
}
