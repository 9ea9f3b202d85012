/*
 * Lets the user turn a photo gray and paint its colour back in with a BWView, then writes the
 * result back to the shared preview. onCreate takes the photo from ToolClickListener.previewView,
 * builds a gray copy with adjustContrast on a worker thread and hands both bitmaps to the BWView
 * on the main thread. A one-shot global layout listener then scales the photo to fit the root
 * layout, rebuilds the gray copy and sizes the views. The erase button and seek bar change the
 * BWView's mode and stroke width, and the done button snapshots rootLayout into the preview.
 */
package app.dev.infotech.pic_editor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class Black_White extends AppCompatActivity {

    private ImageView eraseButton;
    private BWView drawView;
    private AdjustableImageView photoView;
    private ImageView doneButton;
    private LinearLayout backButton;
    private Bitmap photoBitmap;
    private RelativeLayout rootLayout;
    private SeekBar strokeSeekBar;
    /**
     * Zero means the layout listener has not sized the views yet; once both are set, later layout
     * passes are ignored.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_black__white);

        // Expects ToolClickListener.previewView to hold a BitmapDrawable. Any other drawable type throws
        // ClassCastException here.
        photoBitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        eraseButton = (ImageView) findViewById(R.id.btn_erase);
        rootLayout = (RelativeLayout) findViewById(R.id.bw_back);
        drawView = ((BWView) findViewById(R.id.bw_view));
        photoView = ((AdjustableImageView) findViewById(R.id.bw_img));
        // Shown at once, so the first layout pass (the only one the listener below sizes on) has it.
        photoView.setImageBitmap(photoBitmap);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the full-size photo. Views may only be touched on the main thread, so
                // the results are posted to the main looper, and the dialog is dismissed there.
                final Bitmap bitmap = adjustContrast(photoBitmap, 0.0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The layout listener also calls setmain and setColorPhoto, so whichever
                        // of the two runs later decides which bitmaps BWView holds.
                        drawView.setmain(bitmap);
                        drawView.setColorPhoto(photoBitmap);
                        drawView.setImageBitmap(photoBitmap);
                        photoView.setImageBitmap(photoBitmap);
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();


        strokeSeekBar = ((SeekBar) findViewById(R.id.change_stroke));
        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            int width = rootLayout.getMeasuredWidth();
                            int height = rootLayout.getMeasuredHeight();
                            // Every stored and measured value is checked, so the block runs only
                            // on the first pass where rootLayout has a nonzero size. The listener
                            // is never removed, but this makes it act once.
                            if (measuredWidth == 0 && width != 0 && measuredHeight == 0 && height != 0) {
                                measuredWidth = width;
                                measuredHeight = height;
                                int bitmapwidth = (photoBitmap.getWidth() * measuredWidth) / measuredHeight;
                                int bitmapheight = (photoBitmap.getHeight() * measuredHeight) / measuredWidth;
                                Bitmap bitmap = Bitmap.createScaledBitmap(photoBitmap, bitmapwidth, bitmapheight, true);

                                // photoView's drawable is the photoBitmap set in onCreate, or the
                                // one re-set by the worker thread's post; both are
                                // BitmapDrawables, so the cast holds here.
                                if (rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0 && photoView.getDrawable() != null) {
                                    photoBitmap = fitBitmap(((BitmapDrawable) photoView.getDrawable()).getBitmap(), rootLayout.getWidth(), rootLayout.getHeight());
                                    drawView.setImageBitmap(photoBitmap);
                                    // canvasParams is photoView's own LayoutParams object, so
                                    // resizing it and passing it to drawView makes both views
                                    // share one params instance.
                                    RelativeLayout.LayoutParams canvasParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                                    canvasParams.width = photoView.getWidth();
                                    canvasParams.height = photoView.getHeight();
                                    // The gray copy is rebuilt from the fitted bitmap on the main
                                    // thread, so BWView's main and colour layers match the scaled
                                    // size.
                                    final Bitmap grayBitmap = adjustContrast(photoBitmap, 0.0);
                                    drawView.setmain(grayBitmap);
                                    drawView.setColorPhoto(photoBitmap);
                                    drawView.setImageBitmap(photoBitmap);
                                    photoView.setImageBitmap(photoBitmap);
                                    drawView.setLayoutParams(canvasParams);

                                }

                                // Portrait photos fill the height and take their natural width,
                                // centred; rootLayout is resized to the drawable's intrinsic size
                                // so the capture covers just the photo.
                                if (photoView.getDrawable().getIntrinsicHeight() > photoView.getDrawable().getIntrinsicWidth()) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    photoView.setLayoutParams(params);
                                    drawView.setLayoutParams(params);

                                    RelativeLayout.LayoutParams backparams = ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams());
                                    backparams.width = photoView.getDrawable().getIntrinsicWidth();
                                    backparams.height = photoView.getDrawable().getIntrinsicHeight();
                                    backparams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    if (photoView.getDrawable().getIntrinsicWidth() > photoView.getDrawable().getIntrinsicHeight()) {
                                        backparams.addRule(RelativeLayout.ABOVE, 0);
                                    }

                                    rootLayout.setLayoutParams(backparams);
                                } else {
                                    // Landscape or square photos: rootLayout takes photoView's
                                    // current size, and drawView is given photoView's params so
                                    // the stroke layer lines up with the photo.
                                    RelativeLayout.LayoutParams backparams1 = ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams());
                                    backparams1.width = photoView.getWidth();
                                    backparams1.height = photoView.getHeight();
                                    backparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    // Setting the ABOVE anchor to 0 leaves rootLayout not placed
                                    // above any sibling.
                                    if (photoView.getDrawable().getIntrinsicWidth() > photoView.getDrawable().getIntrinsicHeight()) {
                                        backparams1.addRule(RelativeLayout.ABOVE, 0);
                                    }

                                    rootLayout.setLayoutParams(backparams1);
                                    drawView.setLayoutParams(photoView.getLayoutParams());
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in sizing, such as a ClassCastException from a
                            // non-bitmap drawable, is only logged, leaving the layout as it was.
                            e.printStackTrace();
                        }

                    }
                });


        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setErase(true) bakes the strokes drawn so far into BWView's working bitmap
                // before switching, and setErase(false) drops the pending strokes of the normal
                // mode.
                if (drawView.isErasing()) {
                    drawView.setErase(false);
                    eraseButton.setImageResource(R.drawable.ic_eraser);
                } else {
                    drawView.setErase(true);
                    eraseButton.setImageResource(R.mipmap.ic_cancel);
                }
            }
        });

        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Low values are held at a floor of 2; above that the width is half the progress
                // with integer division, so 9 gives 4 and 50 gives 25. setstroke applies it to the
                // erase or normal width, whichever mode is active.
                if (progress <= 5) {
                    drawView.setstroke(2);
                } else {
                    drawView.setstroke(progress / 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        doneButton = (ImageView) findViewById(R.id.done_bw);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rootLayout holds both the photo and the BWView, so the snapshot includes the
                // painted result.
                Bitmap result = captureView(rootLayout);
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

    public Bitmap captureView(View layoutView) {
        layoutView.setDrawingCacheEnabled(true);
        // The copy is taken while the drawing cache is on, before it is turned off again.
        Bitmap returnBitmap = Bitmap.createBitmap(layoutView.getDrawingCache());
        layoutView.setDrawingCacheEnabled(false);
        return returnBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations turns off the activity transition.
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
     * Returns a new bitmap of the same size and config, built pixel by pixel with getPixel and
     * setPixel, so its cost grows with the pixel count; alpha is kept as is.
     */
    public static Bitmap adjustContrast(Bitmap src, double value) {

        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());

        int A, R, G, B;
        int pixel;
        // The factor is ((100 + value) / 100) squared: value 0 gives 1, and value 50 gives 2.25.
        double contrast = Math.pow((100 + value) / 100, 2);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                // apply contrast to the red value for every channel R, G, B, giving a gray pixel
                R = Color.red(pixel);
                // Each channel is moved around the midpoint 0.5 by the factor. With factor 2.25
                // and red 200: 200/255 - 0.5 is about 0.284, times 2.25 is 0.640, plus 0.5 is
                // 1.140, times 255 is about 290, which the clamp below cuts to 255.
                R = (int) (((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (R < 0)
                    R = 0;
                else if (R > 255)
                    R = 255;

                G = Color.red(pixel);
                G = (int) (((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (G < 0)
                    G = 0;
                else if (G > 255)
                    G = 255;

                B = Color.red(pixel);
                B = (int) (((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (B < 0)
                    B = 0;
                else if (B > 255)
                    B = 255;
                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return bmOut;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Scales the bitmap to the largest size with the same aspect ratio that fits the bounds; with
     * a zero or negative bound it is returned unchanged.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int boundingWidth, int boundingHeight) {
        if (boundingHeight > 0 && boundingWidth > 0) {
            float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float boundingRatio = (float) boundingWidth / (float) boundingHeight;

            int newWidth, newHeight;
            // A wider box than the image fixes the height and derives the width; otherwise the
            // width is fixed. For a 1000x500 image (ratio 2.0) in 800x800 (ratio 1.0), the width
            // is 800 and the height 800 / 2.0 = 400.
            if (boundingRatio > imageRatio) {
                newWidth = (int) (imageRatio * (float) boundingHeight);
                newHeight = boundingHeight;
            } else {
                newWidth = boundingWidth;
                newHeight = (int) ((float) boundingWidth / imageRatio);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

}
