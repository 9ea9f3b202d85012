package com.renronor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placed sticker: its image with a frame and a resize handle in the bottom-right corner.
 * Dragging the sticker moves it, dragging the handle resizes it, and any touch shows the controls
 * again after setControlItemsHidden(true) hid them for a capture.
 */
public class StickerView extends View {

    private Drawable image;
    private boolean controlsHidden;
    private boolean resizing;
    private float downRawX, downRawY;
    private float startX, startY, startWidth, startHeight;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        // Ten dp in pixels: at density 2 the handle radius is 20 px.
        handleRadius = 10 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        image = getResources().getDrawable(resId);
        invalidate();
    }

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image sits inside a margin of one handle radius, so the handle never leaves the view
        // and the image does not move when the controls are hidden.
        int inset = (int) handleRadius;
        if (image != null) {
            image.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            image.draw(canvas);
        }
        if (!controlsHidden) {
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
            canvas.drawCircle(getWidth() - inset, getHeight() - inset, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates, since moving the view changes its own coordinate space; the
                // drag is measured from where it began, so no rounding piles up.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The handle zone is a square three radii wide in the corner, 60 px at density 2.
                // While the controls are hidden, a touch there moves the sticker instead.
                resizing = !controlsHidden
                        && event.getX() >= getWidth() - 3 * handleRadius
                        && event.getY() >= getHeight() - 3 * handleRadius;
                startX = getX();
                startY = getY();
                startWidth = getWidth();
                startHeight = getHeight();
                // Any touch shows the controls again, even one that started while they were
                // hidden.
                controlsHidden = false;
                invalidate();
                // Returning true on down is what makes the view receive the moves and the up that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (resizing) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Four radii (80 px at density 2) leaves room for the one-radius margin on
                    // each side plus two radii of image.
                    int minSize = (int) (4 * handleRadius);
                    // The size comes from the start size plus the whole drag, so no rounding error
                    // piles up over moves. This needs layout params already set on the view.
                    params.width = Math.max(minSize, Math.round(startWidth + dx));
                    params.height = Math.max(minSize, Math.round(startHeight + dy));
                    setLayoutParams(params);
                } else {
                    // setX and setY move the view by translation, so no new layout pass is needed.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Every up counts as a click, even one that ends a drag or a resize.
                performClick();
                return true;
        }
        // Other actions, cancel among them, go to View's own handling.
        return super.onTouchEvent(event);
    }
}
