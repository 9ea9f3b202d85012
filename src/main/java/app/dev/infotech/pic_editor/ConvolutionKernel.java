package app.dev.infotech.pic_editor;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Square filter kernel applied per colour channel; each result is sum divided by factor plus
 * offset, clamped to 0..255.
 */
public class ConvolutionKernel {
    public double[][] matrix;
    public double factor = 1;
    /**
     * Offset defaults to 1, so an identity kernel brightens each channel by one step.
     */
    public double offset = 1;

    public ConvolutionKernel(int size) {
        matrix = new double[size][size];
    }

    /**
     * Copies only the top-left 3x3 block; values and matrix must both be at least 3x3.
     */
    public void setMatrix(double[][] values) {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                matrix[i][j] = values[i][j];
            }
        }
    }

    public static Bitmap convolve(Bitmap bm, ConvolutionKernel kernel) {
        int A, R, G, B;

        int width = bm.getWidth();
        int height = bm.getHeight();
        int sum_r, sum_g, sum_b;
        // Fresh bitmap, so the one-pixel border that the loops never write stays at its initial
        // value.
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, bm.getConfig());

        int[][] pixels = new int[3][3];

        // (col, row) is the window's top-left; a 5x4 image gives 3x2 window positions, and images
        // smaller than 3 in either side produce no output pixels.
        for (int row = 0; row < height - 3 + 1; ++row) {
            for (int col = 0; col < width - 3 + 1; ++col) {
                for (int i = 0; i < 3; ++i)
                    for (int j = 0; j < 3; ++j)
                        pixels[i][j] = bm.getPixel(col + i, row + j);

                // Alpha is copied from the centre pixel rather than convolved.
                A = Color.alpha(pixels[1][1]);

                sum_r = 0;
                sum_g = 0;
                sum_b = 0;
                for (int i = 0; i < 3; ++i)
                    for (int j = 0; j < 3; ++j) {
                        sum_r += (Color.red(pixels[i][j]) * kernel.matrix[i][j]);
                        sum_g += (Color.green(pixels[i][j]) * kernel.matrix[i][j]);
                        sum_b += (Color.blue(pixels[i][j]) * kernel.matrix[i][j]);
                    }

                // Sum is an int, so fractional products are truncated on each addition. Example:
                // sum 900, factor 9, offset 1 gives 101.
                R = (int) (sum_r / kernel.factor + kernel.offset);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                G = (int) (sum_g / kernel.factor + kernel.offset);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                B = (int) (sum_b / kernel.factor + kernel.offset);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // The window's top-left is (col, row), so its centre is written one pixel right and
                // down.
                mutableBitmap.setPixel(col + 1, row + 1, Color.argb(A, R, G, B));
            }
        }

        return mutableBitmap;
    }
}
