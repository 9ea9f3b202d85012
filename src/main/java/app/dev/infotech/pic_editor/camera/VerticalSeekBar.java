/*
 * SeekBar shown upright: its measurement and size are passed to the base class with width and
 * height swapped. Drawing rotates the canvas a quarter turn counterclockwise and shifts it by the
 * height, so the horizontal track lands in the view's vertical bounds. Touches are mapped from the
 * vertical axis, with the top as the maximum.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }
    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        // Re-applies the swapped size after every progress change, including changes made from
        // code.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured with swapped specs, so swapping its result back gives a tall
        // view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                // Max 100, height 400 and a touch at y 100 give 100 - 25 = 75; the top gives 100
                // and the bottom gives 0.
                setProgress(getMax() - (int) ((getMax() * event.getY()) / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            }
        }

        // While enabled, every touch event is consumed, including actions not handled above.
        return true;
    }
}
