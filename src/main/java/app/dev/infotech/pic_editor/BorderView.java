/*
 * An ImageView that paints a frame bitmap over its normal image. onDraw lets ImageView draw the
 * picture first. It then composites a buffer holding the frame on top with SRC_OVER, so
 * transparent parts of the frame let the picture show through. setBorder swaps the frame and
 * invalidates the view to force a redraw.
 */
package app.dev.infotech.pic_editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderView extends ImageView {

    private Bitmap buffer;
    private Bitmap border;
    private Paint paint;

    public BorderView(Context context) {
        super(context);
        init();
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the paint exists however the view is created, including
     * layout inflation.
     */
    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new buffer is allocated on each draw; with no frame set it stays fully transparent and
        // only the picture shows.
        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        if (border != null) {
            // The frame is stretched to the view from the stored original on every draw.
            Canvas bufferCanvas = new Canvas(buffer);
            bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(border, getWidth(), getHeight(), true), 0, 0, null);

        }
        canvas.drawBitmap(buffer, 0, 0, paint);
    }

    public void setBorder(Bitmap border) {
        this.border = border;
        invalidate();
    }

    public Bitmap getBorder() {
        return border;
    }
}
