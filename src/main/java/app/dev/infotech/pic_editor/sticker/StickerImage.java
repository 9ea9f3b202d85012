/*
 * An ImageView that always measures square, using the width it was given as its height too.
 */
package app.dev.infotech.pic_editor.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StickerImage extends ImageView {

    public StickerImage(Context context) {
        super(context);
    }

    public StickerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StickerImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first so that getMeasuredWidth has a value; a measured width of
        // 120 then gives 120 by 120, whatever height was offered.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }
}
