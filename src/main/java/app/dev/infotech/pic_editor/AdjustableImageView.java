/*
 * Extends ImageView so that, when adjustViewBounds is on and exactly one measure dimension is
 * EXACTLY, the other side is derived from the drawable's intrinsic aspect ratio. Inside a parent
 * that delays child pressed state, the derived side may exceed the offered size; elsewhere it is
 * capped by it. In all other cases, including having no drawable, ImageView's own measuring is
 * used.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {
    /**
     * Copy of the flag last passed to setAdjustViewBounds, read by onMeasure.
     */
    boolean adjustViewBoundsEnabled;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustViewBoundsEnabled = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (adjustViewBoundsEnabled) {
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            int vHeight = MeasureSpec.getSize(heightMeasureSpec);
            int vWidth = MeasureSpec.getSize(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int wMode = MeasureSpec.getMode(widthMeasureSpec);

            if ((hMode == MeasureSpec.EXACTLY) && (wMode != MeasureSpec.EXACTLY)) {
                if (hasScrollingParent()) {
                    // For example, an exact height of 600 with a 400x300 drawable gives a width of
                    // 600 * 400 / 300 = 800, left uncapped here.
                    setMeasuredDimension((vHeight * dWidth / dHeight), vHeight);
                } else {
                    setMeasuredDimension(
                            Math.min((vHeight * dWidth / dHeight), vWidth),
                            Math.min(vHeight, vHeight));
                }
            } else if ((wMode == MeasureSpec.EXACTLY) && (hMode != MeasureSpec.EXACTLY)) {
                if (hasScrollingParent()) {
                    setMeasuredDimension(vWidth, (vWidth * dHeight / dWidth));
                } else {
                    setMeasuredDimension(
                            Math.min(vWidth, vWidth),
                            Math.min((vWidth * dHeight / dWidth), vHeight));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean hasScrollingParent() {
        ViewParent parent = getParent();
        // Walks up every ancestor and returns true on the first one that delays pressed state,
        // which scrolling containers generally do.
        while (parent != null && parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
