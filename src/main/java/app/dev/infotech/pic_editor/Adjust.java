/*
 * Shows a full-screen editor for the bitmap currently in ToolClickListener.previewView. onCreate
 * loads that bitmap into an AdjustableImageView and fits it to the layout after the first sized
 * layout pass. Each of the five tool buttons then swaps a fresh 0–100 SeekBar into the sub-menu,
 * and moving it re-renders a snapshot through a color matrix, a convolution kernel or a radial
 * gradient. The static image helpers return new bitmaps and leave their input alone. Done copies
 * the view's rendered pixels back into previewView and returns resultCode, while back closes
 * without writing anything.
 */
package app.dev.infotech.pic_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class Adjust extends AppCompatActivity {
    /**
     * Passed to setResult when Done is tapped; it is read at that moment, so a change before then
     * alters what the caller receives.
     */
    public static int resultCode = 169;
    private RelativeLayout mainLayout;
    private ImageButton brightnessButton;
    private ImageButton contrastButton;
    private ImageButton sharpenButton;
    private ImageButton saturationButton;
    private ImageButton shadowButton;
    private LinearLayout backButton;
    private ImageView doneButton;
    /**
     * Starts as previewView's bitmap and is replaced once by the fitted copy after the first
     * layout. The tools read the view's current drawable, not this field.
     */
    private Bitmap sourceBitmap;
    private LinearLayout subMenuLayout;
    private AdjustableImageView adjustImageView;
    /**
     * Both stay zero until the first layout pass that measures the image view, and they then serve
     * as a one-time guard.
     */
    private int viewWidth;
    private int viewHeight;
   /**
    * Slider positions are kept so that reopening a tool restores its slider. Brightness 50 gives
    * offset 0 and saturation 100 gives factor 1.0. Contrast 50 still applies 0.8, and sharpen 50
    * gives centre weight 16.5.
    */
   private int brightnessProgress = 50;
    private int contrastProgress = 50;
    private int saturationProgress = 100;
    private int sharpenProgress = 50;
    private int shadowProgress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adjust);
        // Precondition: previewView must already be showing a BitmapDrawable, or this cast throws.
        sourceBitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
        mainLayout = (RelativeLayout) findViewById(R.id.main_adjust);

        adjustImageView = (AdjustableImageView) findViewById(R.id.adjust_back);
        adjustImageView.setImageBitmap(sourceBitmap);
        // The listener is never removed, so it fires on every layout pass; only the size guard
        // below keeps its work to one run.
        getWindow()
                .getDecorView()
                .findViewById(android.R.id.content)
                .getViewTreeObserver().

                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = adjustImageView.getMeasuredWidth();
                        int height = adjustImageView.getMeasuredHeight();

                        //Runs only once, on the first layout pass that gives the view a non-zero size
                        if (viewWidth == 0 && width != 0 && viewHeight == 0 && height != 0) {
                            viewWidth = width;
                            viewHeight = height;
                            int newWidth = sourceBitmap.getWidth() * viewWidth / viewHeight;
                            int newHeight = sourceBitmap.getHeight() * viewHeight / viewWidth;
                            Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);

                            // Refits the displayed bitmap to mainLayout's size while keeping its
                            // aspect ratio, and shows the result. This is skipped while the layout
                            // still has zero size.
                            if ((mainLayout.getWidth() > 0 && mainLayout.getHeight() > 0)) {
                                if (adjustImageView.getDrawable() != null) {
                                    sourceBitmap = scaleBitmapToFit(((BitmapDrawable) adjustImageView.getDrawable()).getBitmap(), mainLayout.getWidth(), mainLayout.getHeight());
                                    adjustImageView.setImageBitmap(sourceBitmap);
                                }
                            }

                            ImageView imageView=adjustImageView;
                            // For a portrait image, the view takes the full parent height, wraps
                            // its width and is centred, so the picture is not pinned to one side.
                            if (imageView.getDrawable().getIntrinsicHeight() >imageView.getDrawable().getIntrinsicWidth())
                            {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                params.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(params);

                            }



                        }


                    }
                });

        // Holds at most one slider, because every tool click clears it before adding its own.
        subMenuLayout = (LinearLayout) findViewById(R.id.sub_adjust);
        brightnessButton = (ImageButton) findViewById(R.id.btn_brit);
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tool starts from whatever is shown when its button is tapped, so different
                // tools stack. Moving one slider always re-renders from this same snapshot, so its
                // own steps do not compound.
                final Bitmap source = ((BitmapDrawable) adjustImageView.getDrawable()).getBitmap();
                SeekBar seekBar = new SeekBar(getApplicationContext());
                seekBar.setMax(100);
                seekBar.setProgress(brightnessProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The offset works out to (p - 50) * 0.85 in 0–255 channel units. For
                        // example, 0 gives -42.5, 80 gives +25.5 and 100 gives +42.5.
                        float belowMiddle = 50 - seekBar.getProgress();
                        float dimming = belowMiddle * 85 / 100;
                        Bitmap adjusted_bmp = Adjust.adjustBrightnessContrast(source, 1.0f, -dimming);
                        adjustImageView.setImageBitmap(adjusted_bmp);
                        brightnessProgress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // The previous tool's slider is removed here, and its listener, which holds the
                // older snapshot, is no longer shown.
                subMenuLayout.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(seekBar, lp);

            }
        });
        contrastButton = (ImageButton) findViewById(R.id.btn_contract);
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap source = ((BitmapDrawable) adjustImageView.getDrawable()).getBitmap();
                SeekBar seekBar = new SeekBar(getApplicationContext());
                seekBar.setMax(100);
                seekBar.setProgress(contrastProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fraction = p * 1.5 / 150 = p / 100. For p up to 50 the contrast is fixed at
                        // 0.8. Above that it is fraction + 0.2, so 75 gives 0.95 and 100 gives 1.2.
                        float fraction = (float) (seekBar.getProgress() * 1.5 / 150);
                        // The offset is 0 in both branches, so this slider changes only the scale
                        // factor.
                        if (fraction <= .5f) {
                            Bitmap adjusted_bmp = Adjust.adjustBrightnessContrast(source, 0.8f, 0.0f);
                            adjustImageView.setImageBitmap(adjusted_bmp);
                        }

                        else {
                            Bitmap adjusted_bmp = Adjust.adjustBrightnessContrast(source, fraction + .2f, 0);
                            adjustImageView.setImageBitmap(adjusted_bmp);
                        }
                        contrastProgress=progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                subMenuLayout.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(seekBar, lp);




            }
        });
        saturationButton = (ImageButton) findViewById(R.id.btn_gb);
        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap source = ((BitmapDrawable) adjustImageView.getDrawable()).getBitmap();
                SeekBar seekBar = new SeekBar(getApplicationContext());
                seekBar.setMax(100);
                seekBar.setProgress(saturationProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float sat = 0.0f;
                        // Maps 0–100 to a saturation of 0 (grey) through 1 (unchanged); 30 gives
                        // 0.3. The slider maximum of 100 means this tool can only desaturate.
                        sat = seekBar.getProgress() * 1.0f / 100;
                        Bitmap adjust_bmp = applySaturation(source, sat);
                        adjustImageView.setImageBitmap(adjust_bmp);
                        saturationProgress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                subMenuLayout.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(seekBar, lp);

            }
        });
        sharpenButton = (ImageButton) findViewById(R.id.btn_starvation);
        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap source = ((BitmapDrawable) adjustImageView.getDrawable()).getBitmap();
                SeekBar seekBar = new SeekBar(getApplicationContext());
                seekBar.setMax(100);
                seekBar.setProgress(sharpenProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress maps to a centre weight of 22 down to 11 in steps of 0.11, so
                        // the kernel's sum stays positive and sharpening grows with progress. For
                        // example, 50 gives 16.5.
                        float centreWeight = (200 - progress) * 11.0f / 100;
                        Bitmap sharpendBmap = Adjust.applySharpen(source, centreWeight);
                        adjustImageView.setImageBitmap(sharpendBmap);
                        sharpenProgress=seekBar.getProgress();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                subMenuLayout.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(seekBar, lp);

            }
        });
        shadowButton = (ImageButton) findViewById(R.id.btn_shadow);
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap source = ((BitmapDrawable) adjustImageView.getDrawable()).getBitmap();
                SeekBar seekBar = new SeekBar(getApplicationContext());
                seekBar.setMax(100);
                seekBar.setProgress(shadowProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Draws a radial gradient over the picture, transparent at the centre and
                        // opaque black at the edge. The radius is 450 - p, so 100 gives 350.
                        GradientDrawable d = new GradientDrawable();
                        d.setColors(new int[]{0, 0xFF000000});
                        // The radius is in pixels and does not scale with the bitmap, so on a
                        // large photo the clear centre covers a smaller share. Progress 0 gives
                        // 450.
                        d.setGradientRadius(450 - progress);
                        d.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        // A mutable copy is required for drawing with Canvas. Copying also leaves
                        // the snapshot untouched, so each move draws one gradient instead of
                        // stacking them.
                        Bitmap shaded = source.copy(Bitmap.Config.ARGB_8888, true);
                        // Bounds cover the whole bitmap, so the gradient's default centre sits at
                        // the picture's middle.
                        d.setBounds(0, 0, shaded.getWidth(), shaded.getHeight());
                        d.draw(new Canvas(shaded));
                        adjustImageView.setImageBitmap(shaded);
                        shadowProgress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                subMenuLayout.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(seekBar, lp);
            }
        });
        doneButton = (ImageView) findViewById(R.id.done_adjust);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the pixels as the view draws them, so the result has the view's
                // measured size rather than the bitmap's own size.
                Bitmap modifiedBitmap = getViewBitmap(adjustImageView);
                // Writes into the shared static preview before finishing, so the caller sees the
                // new image along with resultCode.
                ToolClickListener.previewView.setImageBitmap(modifiedBitmap);
                Intent returnIntent=new Intent();
                Adjust.this.setResult(resultCode,returnIntent);
                finish();
            }
        });
        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching previewView, so every adjustment made here is discarded.
                finish();
            }
        });


    }

    /**
     * Returns a new bitmap of the same size and config as source, and leaves source unchanged.
     * Channel results are clamped to 0–255; for example, contrast 1.2 with brightness 0 maps 100
     * to 120 and 220 to 255.
     */
    public static Bitmap adjustBrightnessContrast(Bitmap source, float contrast, float brightness) {
        // Scales R, G and B by contrast and adds brightness to them; alpha is kept.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });
        Bitmap bmpResult = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bmpResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0, 0, paint);
        return bmpResult;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 and 0 turns off the window transition animation when the screen returns and
        // when it leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws src through a saturation matrix into a new bitmap of the same size and config. 0 gives
     * greyscale and 1 leaves colors unchanged.
     */
    protected Bitmap applySaturation(Bitmap src, float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);

        Bitmap bitmapResult =
                Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvasResult.drawBitmap(src, 0f, 0f, paint);
        return bitmapResult;

    }

    /**
     * Turns on the drawing cache, copies it with createBitmap and then turns caching off, so the
     * returned bitmap is the copy rather than the cache itself.
     */
    public static Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Builds a 3x3 kernel with -2 on the four edge neighbours, 0 on the corners and the
     * slider-driven centre weight between them. It hands the kernel to ConvolutionKernel.convolve,
     * which returns the filtered bitmap.
     */
    public static Bitmap applySharpen(Bitmap originalBitmap, double centreWeight) {
        // matrix for applying sharpness
        double[][] sharpWeights = new double[][]{
                {0, -2, 0},
                {-2, centreWeight, -2},
                {0, -2, 0}
        };
        // create ConvolutionKernel instance
        ConvolutionKernel sharpKernel = new ConvolutionKernel(3);

        // Apply new configuration
        sharpKernel.setMatrix(sharpWeights);
        // This equals the sum of the kernel weights (centreWeight minus four times 2); the slider
        // keeps centreWeight at 11 or more, so it is at least 3.
        sharpKernel.factor = centreWeight - 8;
        return ConvolutionKernel.convolve(originalBitmap, sharpKernel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fits the bitmap inside the box while keeping its aspect ratio. For example, 1000x500 (ratio
     * 2) in a 1080x1920 box (ratio 0.5625) keeps the width and gives 1080x540. If either box side
     * is zero or less, the input is returned as is.
     */
    public Bitmap scaleBitmapToFit(Bitmap bitmapToScale, int newWidth, int newHeight) {
        if (newHeight > 0 && newWidth > 0) {
            float bitmapRatio = (float) bitmapToScale.getWidth() / bitmapToScale.getHeight();
            float boxRatio = (float) newWidth / newHeight;
            if (boxRatio > bitmapRatio) {
                newWidth = (int) (bitmapRatio * newHeight);
            } else {
                newHeight = (int) (newWidth / bitmapRatio);
            }


            return Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true);
        }

        return bitmapToScale;
    }


}
