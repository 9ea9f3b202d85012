package com.image.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: three passes of a running-sum box blur of the given radius, each
 * done along the rows and then along the columns, which comes close to a Gaussian blur. All four
 * channels are blurred, so transparency is kept; the source is left as it was.
 */
public class BlurBuilder {

    public static Bitmap blur(Bitmap image, int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The pixels and the transposed buffer take 4 bytes per pixel each, so memory is twice the
        // bitmap size.
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        // A radius past the longer side adds nothing but time.
        int r = Math.min(radius, Math.max(width, height));
        // A radius of zero or less skips every pass and returns an unblurred copy.
        if (r > 0) {
            int[] transposed = new int[width * height];
            for (int pass = 0; pass < 3; pass++) {
                // Each call blurs the rows and writes them as columns, so two calls blur both
                // directions and bring the picture back upright.
                blurRows(pixels, transposed, width, height, r);
                // Width and height are swapped here because transposed holds the picture on its
                // side.
                blurRows(transposed, pixels, height, width, r);
            }
        }

        // The result is always ARGB_8888, whatever config the source had.
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Box-blurs every row of src (width by height) and writes the result transposed into dst
     * (height by width). Pixels past either end repeat the edge pixel.
     */
    private static void blurRows(int[] src, int[] dst, int width, int height, int r) {
        // Radius 2 gives div = 5: each output is the mean of five pixels.
        int div = 2 * r + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // For x = 0 and radius 2, pixel 0 is counted three times, then pixels 1 and 2.
                int p = src[row + Math.min(Math.max(i, 0), width - 1)];
                // Unsigned shift, so alpha comes out 0 to 255, not negative.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // The division truncates. Each sum stays below 255 times div, which fits in an
                // int.
                dst[x * height + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // The window slides one step: the pixel leaving on the left goes out, the next one
                // comes in, and both are clamped to the row.
                int out = src[row + Math.max(x - r, 0)];
                int in = src[row + Math.min(x + r + 1, width - 1)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
