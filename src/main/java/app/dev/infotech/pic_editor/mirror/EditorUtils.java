/*
 * Shared static data and helpers for the mirror editor: display names, thumbnail drawables and
 * aspect-ratio labels, plus a bitmap flip and a dp-to-pixel conversion. Callers read the public
 * arrays directly.
 */
package app.dev.infotech.pic_editor.mirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.dev.infotech.pic_editor.R;

public class EditorUtils {

    public static float defaultScale = 2.0f;
    /**
     * Sixteen display names, listed separately from the thumbnail array below.
     */
    public static String[] filterNames = {"Original", "Contrast", "Gamma", "Blur", "Gray", "Exposure", "Hue", "CrossHatch",
                                            "ColorSpace","Matrix", "Vignette", "Dilation", "Sepia", "Red", "Green", "Blue"};

    /**
     * Twenty-seven mirror thumbnail drawables, in display order.
     */
    public static int[] filterThumbnails = {R.drawable.mir1, R.drawable.mir2, R.drawable.mir3, R.drawable.mir4, R.drawable.mir5,
                                            R.drawable.mir6, R.drawable.mir7, R.drawable.mir8, R.drawable.mir9, R.drawable.mir10,
                                            R.drawable.mir11, R.drawable.mir12, R.drawable.mir13, R.drawable.mir14, R.drawable.mir15,
                                            R.drawable.mir16, R.drawable.mir17, R.drawable.mir18, R.drawable.mir19, R.drawable.mir20,
                                            R.drawable.mir21, R.drawable.mir22, R.drawable.mir23, R.drawable.mir24, R.drawable.mir25,
                                            R.drawable.mir26, R.drawable.mir27};

    /**
     * Width-to-height labels as text, for example "3:4" or "16:9".
     */
    public static String[] aspectRatios = {"1:1", "2:3", "3:2", "3:4", "4:3", "3:5", "5:3", "5:7", "7:5", "9:16", "16:9"};

    // 1 flips vertically, 2 flips horizontally; any other value yields null
    public static Bitmap flip(Bitmap bitmap, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // createBitmap moves the mirrored result back into the bitmap's bounds, so the output
        // keeps the original width and height. Passing true turns on filtering during the
        // transform.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uses the system display density, not a particular context's, and casts to int, which
     * truncates. For example, 10 dp at density 2.75 gives 27.5 and returns 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
