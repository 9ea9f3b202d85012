/*
 * Lets the user paint a mosaic or blur effect over the image currently shown in
 * ToolClickListener.previewView, then writes the result back there. onCreate takes that image's
 * bitmap and hands CustomMosaic the original, a pixelated copy from createMosaic and a blurred
 * copy. It also wires the seek bar and the two style buttons to that view. A global-layout
 * listener does its sizing work once, on the first pass where mosaicView has a size: it uses
 * fitBitmap to scale the image into mosaicBack and then aligns the layout params of mosaicImage,
 * mosaicView and mosaicBack. The done button snapshots mosaicView with captureView and finishes,
 * while back just finishes.
 */
package app.dev.infotech.pic_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.dev.infotech.pic_editor.mosaic.CustomMosaic;

import com.image.blur.BlurBuilder;

public class Mosaic extends AppCompatActivity {

    private SeekBar lineWidthBar;
    private ImageView blurStyleView;
    private ImageView gridStyleView;
    private ImageView doneView;
    private CustomMosaic mosaicView;
    private AdjustableImageView mosaicImage;

    private RelativeLayout mosaicBack;

    private Bitmap bitmap;

    private LinearLayout backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the layout, or Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mosaic);

        // The static previewView shared with ToolClickListener must hold a BitmapDrawable when
        // this screen opens, otherwise this cast throws ClassCastException.
        bitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        mosaicBack = (RelativeLayout) findViewById(R.id.mosaic_back);
        mosaicImage = (AdjustableImageView) findViewById(R.id.mosaic_img);
        mosaicView = (CustomMosaic)findViewById(R.id.mosaic_view);
        gridStyleView=(ImageView) findViewById(R.id.grid_style);
        blurStyleView = (ImageView) findViewById(R.id.blur_style);
        lineWidthBar = (SeekBar)findViewById(R.id.line_width);

        mosaicView.setImageBitmap(bitmap);
        mosaicView.setMain(bitmap);
        // Effect 1 is the value the grid-style button sets, so the screen starts in that mode.
        mosaicView.seteffect(1);
        // A pixelScale of 0.1 gives cells 10 pixels on a side (scale = 1 / 0.1 = 10), as traced in
        // createMosaic.
        mosaicView.setMosaic(createMosaic(bitmap, 0.1));
        // Both effect bitmaps are built once here from the full-size image, before the layout pass
        // below does any fitting.
        mosaicView.setBlur(BlurBuilder.blur(bitmap, 24));
        mosaicImage.setImageBitmap(bitmap);
        // Global-layout callbacks fire on every layout pass and this listener is never removed, so
        // the viewWidth/viewHeight guard inside is what limits the sizing work to a single run.
        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int w = mosaicView.getMeasuredWidth();
                        int h = mosaicView.getMeasuredHeight();

                        // Proceeds only while both saved sizes are still 0 and mosaicView has a
                        // non-zero measured size; once they are saved, every later pass skips this
                        // block.
                        if(viewWidth == 0 && w != 0 && viewHeight == 0 && h != 0) {
                            viewWidth = w;
                            viewHeight = h;

                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();

                            int sw = viewWidth * bw / viewHeight;
                            int sh = viewHeight * bh / viewWidth;

                            Bitmap.createScaledBitmap(bitmap, sw, sh, true);

                            // Skipped when mosaicBack has not been laid out or mosaicImage has no
                            // drawable. Only mosaicImage and the bitmap field receive the fitted
                            // copy; the bitmaps handed to mosaicView in onCreate are not replaced
                            // here.
                            if(mosaicBack.getWidth() > 0 && mosaicBack.getHeight() > 0 && mosaicImage.getDrawable() != null) {
                                // fit
                                bitmap = fitBitmap(((BitmapDrawable)mosaicImage.getDrawable()).getBitmap(), mosaicBack.getWidth(), mosaicBack.getHeight());
                                mosaicImage.setImageBitmap(bitmap);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicImage.getLayoutParams();
                                // getWidth/getHeight still report the size from the pass just
                                // finished, because the new bitmap is only measured on the next
                                // layout. mosaicView is then given this same LayoutParams object,
                                // so from here on the two views share it.
                                params.width = mosaicImage.getWidth();
                                params.height = mosaicImage.getHeight();
                                mosaicView.setLayoutParams(params);
                            }

                            // A portrait drawable (taller than wide) fills the parent's height
                            // with its width wrapped and centred, mosaicView reuses those params,
                            // and mosaicBack takes the drawable's intrinsic size. Square and
                            // landscape drawables take the else branch.
                            if(mosaicImage.getDrawable().getIntrinsicHeight() > mosaicImage.getDrawable().getIntrinsicWidth()) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicImage.getLayoutParams();
                                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mosaicImage.setLayoutParams(params);
                                mosaicView.setLayoutParams(params);

                                params = (RelativeLayout.LayoutParams) mosaicBack.getLayoutParams();
                                params.width = mosaicImage.getDrawable().getIntrinsicWidth();
                                params.height = mosaicImage.getDrawable().getIntrinsicHeight();
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                if(mosaicImage.getDrawable().getIntrinsicWidth() > mosaicImage.getDrawable().getIntrinsicHeight())
                                {
                                    params.addRule(RelativeLayout.ABOVE,0);
                                }
                                mosaicBack.setLayoutParams(params);
                            }
                            else
                            {
                                // mosaicBack takes mosaicImage's current laid-out size and is
                                // centred in its parent.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicBack.getLayoutParams();
                                params.width = mosaicImage.getWidth();
                                params.height = mosaicImage.getHeight();
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                // An anchor id of 0 clears any ABOVE rule mosaicBack already
                                // carried, so a landscape image is positioned by centring alone.
                                if(mosaicImage.getDrawable().getIntrinsicWidth() > mosaicImage.getDrawable().getIntrinsicHeight())
                                {
                                    params.addRule(RelativeLayout.ABOVE,0);
                                }
                                mosaicBack.setLayoutParams(params);
                                // mosaicView receives mosaicImage's LayoutParams object itself,
                                // not a copy.
                                mosaicView.setLayoutParams(mosaicImage.getLayoutParams());
                            }


                        }


                    }
                }
        );

        lineWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // With the SeekBar default maximum of 100 the stroke ranges from 0 to 50; integer
                // division drops the half, so progress 37 gives 18.
                mosaicView.setStroke(i/2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gridStyleView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Only the effect number changes here; the mosaic and blur bitmaps prepared in
                // onCreate are left as they were.
                mosaicView.seteffect(1);
            }
        });

        blurStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mosaicView.seteffect(2);
            }
        });

        doneView = (ImageView) findViewById(R.id.done_mosaic);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken from mosaicView, not mosaicImage, and it replaces
                // previewView's image before finish returns to the previous screen.
                Bitmap result = Mosaic.captureView(mosaicView);
                ToolClickListener.previewView.setImageBitmap(result);

                finish();
            }
        });


        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations turns off the window transition for the change in
        // progress; onPause does the same.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0,0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the view's drawing cache into a new bitmap. The copy must be made before the cache is
     * switched off, because disabling the drawing cache discards the cached bitmap. The view needs
     * a laid-out, non-zero size for a cache to exist.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cache);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /**
     * Builds a same-size ARGB_8888 bitmap of square cells, each filled with the source colour at
     * its centre. A cell is 1/pixelScale pixels wide, or the full width when pixelScale is 0,
     * which gives a single column. Example with a 105 x 60 source and pixelScale 0.1: scale is 10,
     * columns 10.5 and rows 6, so c runs 0..10 and r runs 0..5. Cell c=10 samples
     * x=(int)(10.5*10)=105, which is clamped to 104, and its rectangle from 100 to 110 is clipped
     * by the canvas. A negative pixelScale draws no cells and leaves the bitmap transparent.
     */
    public static Bitmap createMosaic(Bitmap src, double pixelScale) {
        long time = System.currentTimeMillis();

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        double scale;
        if (pixelScale == 0) {
            scale = width;
        } else {
            scale = 1 / pixelScale;
        }
        double columns = width / scale; // 列数
        double rows = height / scale; // 行数

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Centres and bounds are cast to int separately, and each cell's right edge uses
                // the same (c+1)*scale as the next cell's left edge. A fractional scale such as
                // 3.33 therefore gives cells of 3 or 4 pixels that still tile without gaps.
                int pixelX = (int) ((c + 0.5) * scale);
                int pixelY = (int) ((r + 0.5) * scale);
                if (pixelX < width && pixelY < height) {
                    paint.setColor(src.getPixel(pixelX, pixelY));
                } else {
                    // A centre point outside the bitmap, which happens only for a partial last
                    // cell, is moved onto the bitmap's last row or column.
                    paint.setColor(src.getPixel(Math.min(pixelX, width - 1), Math.min(pixelY, height - 1)));
                }

                canvas.drawRect((int) (c * scale), (int) (r * scale),
                        (int) ((c + 1) * scale), (int) ((r + 1) * scale), paint);
            }
        }
        // Detaches bm from the canvas before it is returned.
        canvas.setBitmap(null);

        // Logs the elapsed drawing time in milliseconds under the tag mosaic at verbose level.
        Log.v("mosaic", "DrawTime:" + (System.currentTimeMillis() - time));

        return bm; // 返回新生成的bm
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Zero until the first layout pass that gives mosaicView a non-zero size; after that they act
     * as the run-once guard for the layout listener.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Returns an aspect-preserving copy, scaled up or down, that is as large as fits inside
     * boundWidth x boundHeight. When either bound is 0 or negative, the input is returned as is.
     * Example: a 300 x 400 bitmap (aspect 0.75) in an 800 x 900 bound has a bound aspect of 0.889,
     * which is larger, so the result is (int)(0.75*900)=675 by 900. A 400 x 200 bitmap (aspect
     * 2.0) in the same bound gives 800 by (int)(800/2.0)=400. Equal aspects also take the width
     * branch.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int boundWidth, int boundHeight) {
        if(boundHeight <= 0 || boundWidth <= 0)
            return bitmap;

        Bitmap resizedBitmap = null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float bitmapAspect = (float)width/(float)height;

        float boundAspect = (float)boundWidth/(float)boundHeight;

        if(boundAspect > bitmapAspect) {
            // in this case we have to fit to height
            int maxWidth = (int) (bitmapAspect * boundHeight);
            width = maxWidth;
            height = boundHeight;
        } else {
            // in this case we have to fit to width
            int maxHeight = (int) (boundWidth / bitmapAspect);
            width = boundWidth;
            height = maxHeight;
        }

        resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, width, height, true );

        return resizedBitmap;
    }
}
