/*
 * Stands in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which no Maven
 * registry serves; a small replacement written from the app's callers (Crop).
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.OutputStream;

/**
 * Shows a bitmap fitted to the view under a crop frame. Dragging inside the frame moves it,
 * dragging a corner resizes it, freely or held to the ratio from setCustomRatio. The frame is kept
 * in the bitmap's own pixels, so startCrop cuts exactly what the frame covers whatever the view's
 * size. Callbacks run at once, on the calling thread.
 */
public class CropImageView extends ImageView {

    /**
     * Only FREE and CUSTOM exist here; SimpleCropView's CropMode also has fixed ratios and
     * circles, such as SQUARE and CIRCLE.
     */
    public enum CropMode {
        FREE,
        /** Set by setCustomRatio. */
        CUSTOM
    }

    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;

    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();

    // Touch state: a corner drag keeps the opposite corner (anchor) fixed.
    private boolean moving;
    private boolean resizing;
    private boolean cornerRight;
    private boolean cornerBottom;
    private float anchorX, anchorY;
    private float lastX, lastY;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /**
     * Holds the frame to width:height, e.g. (4, 3) for a landscape frame, and resets it.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /**
     * Cuts the bitmap to the frame and hands it to cropCallback; with a non-null saveUri the crop
     * is also written there as PNG and saveCallback told. A null saveUri saves nothing.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            return;
        }
        int left = Math.max(0, Math.min(Math.round(frame.left), bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(Math.round(frame.top), bitmap.getHeight() - 1));
        int right = Math.max(left + 1, Math.min(Math.round(frame.right), bitmap.getWidth()));
        int bottom = Math.max(top + 1, Math.min(Math.round(frame.bottom), bitmap.getHeight()));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        // This runs before startCrop returns; SimpleCropView crops on a worker thread and delivers
        // its callbacks later.
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }
        if (saveUri != null) {
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (saveCallback != null) {
                    saveCallback.onSuccess(saveUri);
                }
            } catch (Exception e) {
                if (saveCallback != null) {
                    saveCallback.onError();
                }
            }
        }
    }

    private Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * FREE: the whole bitmap; CUSTOM: the largest frame of the ratio, centred.
     */
    private void resetFrame() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (cropMode == CropMode.CUSTOM) {
            float ratio = (float) ratioX / ratioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (bitmap.getWidth() - w) / 2;
        float top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /** View pixels per bitmap pixel, as FIT_CENTER draws it. */
    private float scale(Bitmap bitmap) {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
    }

    /** Left and top of the fitted picture in the view. */
    private float offsetX(Bitmap bitmap, float scale) {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (availW - bitmap.getWidth() * scale) / 2;
    }

    private float offsetY(Bitmap bitmap, float scale) {
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (availH - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getBitmap();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale(bitmap);
        float ox = offsetX(bitmap, s);
        float oy = offsetY(bitmap, s);
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        RectF f = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        // Dims the picture outside the frame: bands above, below, left and right of it.
        canvas.drawRect(image.left, image.top, image.right, f.top, dimPaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
        float handle = 6 * getResources().getDisplayMetrics().density;
        for (float cx : new float[]{f.left, f.right}) {
            for (float cy : new float[]{f.top, f.bottom}) {
                canvas.drawRect(cx - handle, cy - handle, cx + handle, cy + handle, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float s = scale(bitmap);
        // The touch point in bitmap pixels.
        float x = (event.getX() - offsetX(bitmap, s)) / s;
        float y = (event.getY() - offsetY(bitmap, s)) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density / s;
                cornerRight = Math.abs(x - frame.right) < Math.abs(x - frame.left);
                cornerBottom = Math.abs(y - frame.bottom) < Math.abs(y - frame.top);
                float cornerX = cornerRight ? frame.right : frame.left;
                float cornerY = cornerBottom ? frame.bottom : frame.top;
                resizing = Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach;
                moving = !resizing && frame.contains(x, y);
                anchorX = cornerRight ? frame.left : frame.right;
                anchorY = cornerBottom ? frame.top : frame.bottom;
                lastX = x;
                lastY = y;
                return resizing || moving;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resizeTo(x, y, bitmap.getWidth(), bitmap.getHeight(), minSide(bitmap, s));
                } else if (moving) {
                    float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resizing = false;
                moving = false;
                return true;
        }
        return false;
    }

    /** The smallest frame side in bitmap pixels: 32 dp on screen, at most the bitmap's side. */
    private float minSide(Bitmap bitmap, float s) {
        float min = 32 * getResources().getDisplayMetrics().density / s;
        return Math.min(min, Math.min(bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * Moves the dragged corner to the touch point, kept inside the bitmap and no smaller than
     * minSize; in CUSTOM mode the frame follows the larger pull and keeps its ratio.
     */
    private void resizeTo(float x, float y, int bitmapW, int bitmapH, float minSize) {
        float maxW = cornerRight ? bitmapW - anchorX : anchorX;
        float maxH = cornerBottom ? bitmapH - anchorY : anchorY;
        float w = Math.min(Math.max(cornerRight ? x - anchorX : anchorX - x, minSize), maxW);
        float h = Math.min(Math.max(cornerBottom ? y - anchorY : anchorY - y, minSize), maxH);
        if (cropMode == CropMode.CUSTOM) {
            float ratio = (float) ratioX / ratioY;
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        float left = cornerRight ? anchorX : anchorX - w;
        float top = cornerBottom ? anchorY : anchorY - h;
        frame.set(left, top, left + w, top + h);
    }
}
