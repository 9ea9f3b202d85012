/*
 * Lets the user lay a decorative frame over the current picture and write the framed result back.
 * onCreate takes the bitmap from the shared ToolClickListener.previewView and shows it in a plain
 * AdjustableImageView and in a BorderView that paints the chosen frame over it. It then hands that
 * BorderView and the frame lists to a horizontal RecyclerView adapter. A global layout listener
 * does a one-time pass that fits the bitmap to the container and sizes the container and both
 * views to match. The done button snapshots the BorderView, puts the snapshot into previewView,
 * closes the activity and shows a StartApp ad.
 */
package app.dev.infotech.pic_editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class Border extends AppCompatActivity {

    private RecyclerView recyclerView;
    private BorderView borderView;
    private RelativeLayout borderLayout;
    private AdjustableImageView borderImage;
    private ImageView doneBorder;
    private LinearLayout backButton;

    /**
     * These hold borderView's size from the first layout pass that gave it a nonzero measure.
     * While both are 0, the one-time sizing in the layout listener has not run yet; once they are
     * set, that block never runs again.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * Working bitmap: it starts as previewView's bitmap and is replaced by the fitted version
     * during the one-time sizing pass.
     */
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_border);

        // The cast assumes previewView currently holds a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        image = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        borderLayout = (RelativeLayout) findViewById(R.id.border_relative);
        borderImage = (AdjustableImageView) findViewById(R.id.border_img);

        borderView = (BorderView) findViewById(R.id.border_back);
        // border1 is also the first entry in the frame list given to the adapter below, so the
        // screen opens with a frame already drawn.
        Bitmap border = BitmapFactory.decodeResource(getResources(), R.drawable.border1);
        borderView.setBorder(border);
        borderView.setImageBitmap(image);

        borderImage.setImageBitmap(image);


        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The listener fires on every global layout of the content view. Measured sizes stay 0
        // until the first measure, so the guard inside limits the real work to the first pass
        // where borderView has been measured.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = borderView.getMeasuredWidth();
                int height = borderView.getMeasuredHeight();

                if (lastWidth == 0 && width != 0 && lastHeight == 0 && height != 0) {
                    lastWidth = width;
                    lastHeight = height;

                    int scaledWidth = (image.getWidth() * lastWidth) / lastHeight;
                    int scaledHeight = (image.getHeight() * lastHeight) / lastWidth;

                    Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);

                    // Fits the shown bitmap inside the container with its aspect ratio kept (see
                    // fitBitmap). borderView then gets the very same LayoutParams object as
                    // borderImage, pinned to borderImage's current pixel size, so the frame covers
                    // the picture's area.
                    if (borderLayout.getWidth() > 0 && borderLayout.getHeight() > 0 && borderImage.getDrawable() != null) {
                        image = fitBitmap(((BitmapDrawable) borderImage.getDrawable()).getBitmap(), borderLayout.getWidth(), borderLayout.getHeight());
                        borderImage.setImageBitmap(image);

                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) borderImage.getLayoutParams();
                        imageParams.width = borderImage.getWidth();
                        imageParams.height = borderImage.getHeight();
                        borderView.setLayoutParams(imageParams);
                    }

                    // A portrait picture (taller than wide) wraps its width, fills the height and
                    // is centred, and the container shrinks to the drawable's intrinsic size. Both
                    // views share one params object, so the frame follows the image.
                    if (borderImage.getDrawable().getIntrinsicHeight() > borderImage.getDrawable().getIntrinsicWidth()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) borderImage.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        borderImage.setLayoutParams(layoutParams);
                        borderView.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) borderLayout.getLayoutParams();
                        containerParams.width = borderImage.getDrawable().getIntrinsicWidth();
                        containerParams.height = borderImage.getDrawable().getIntrinsicHeight();
                        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        if (borderImage.getDrawable().getIntrinsicWidth() > borderImage.getDrawable().getIntrinsicHeight()) {
                            containerParams.addRule(RelativeLayout.ABOVE, 0);
                        }
                        borderLayout.setLayoutParams(containerParams);

                    } else {

                        // A landscape or square picture: the container takes borderImage's current
                        // pixel size and is centred.
                        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) borderLayout.getLayoutParams();
                        containerParams.width = borderImage.getWidth();
                        containerParams.height = borderImage.getHeight();
                        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        // An anchor id of 0 clears any ABOVE rule on the container when the
                        // picture is wider than tall, leaving only the centring rule in effect.
                        if (borderImage.getDrawable().getIntrinsicWidth() > borderImage.getDrawable().getIntrinsicHeight()) {
                            containerParams.addRule(RelativeLayout.ABOVE, 0);
                        }

                        borderLayout.setLayoutParams(containerParams);
                        borderView.setLayoutParams(borderImage.getLayoutParams());
                    }
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.border_recycle);
        // Two lists of 18 drawables each, in matching order: the bor* set first and the border*
        // set second. borderView is passed along so the adapter works on the same view the done
        // button captures.
        BorderAdapter adapter = new BorderAdapter(getApplicationContext(),
                borderView,
                new int[]{
                        R.drawable.bor1,
                        R.drawable.bor2,
                        R.drawable.bor3,
                        R.drawable.bor4,
                        R.drawable.bor5,
                        R.drawable.bor6,
                        R.drawable.bor7,
                        R.drawable.bor8,
                        R.drawable.bor9,
                        R.drawable.bor10,
                        R.drawable.bor11,
                        R.drawable.bor12,
                        R.drawable.bor13,
                        R.drawable.bor14,
                        R.drawable.bor15,
                        R.drawable.bor16,
                        R.drawable.bor17,
                        R.drawable.bor18
                },
                new int[]{
                        R.drawable.border1,
                        R.drawable.border2,
                        R.drawable.border3,
                        R.drawable.border4,
                        R.drawable.border5,
                        R.drawable.border6,
                        R.drawable.border7,
                        R.drawable.border8,
                        R.drawable.border9,
                        R.drawable.border10,
                        R.drawable.border11,
                        R.drawable.border12,
                        R.drawable.border13,
                        R.drawable.border14,
                        R.drawable.border15,
                        R.drawable.border16,
                        R.drawable.border17,
                        R.drawable.border18
                });

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        doneBorder = (ImageView) findViewById(R.id.done_border);
        doneBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture includes what BorderView drew, so the stored picture carries the
                // frame. previewView is updated before finish() so it already holds the framed
                // bitmap when this screen closes.
                Bitmap bitmap = captureView(borderView);
                ToolClickListener.previewView.setImageBitmap(bitmap);
                finish();
                showAd();
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing to previewView, so the picture stays as it was before
                // this screen opened.
                finish();
            }
        });
    }

    /**
     * Snapshots a view through its drawing cache. The cache is switched on before
     * getDrawingCache() is read, and the returned bitmap is created from it before the cache is
     * switched off again.
     */
    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * Shows a StartApp ad with this activity as context; the done path calls it right after
     * finish().
     */
    public void showAd() {
        StartAppAd.showAd(this);
    }

    /**
     * Scales a bitmap to the largest size that fits dstWidth x dstHeight with its aspect ratio
     * kept. If the box is relatively wider, the height is pinned; otherwise the width is. Example:
     * a 1000x500 bitmap (ratio 2.0) in an 800x800 box (ratio 1.0) takes the else branch and
     * becomes 800x400. A zero or negative box returns the input unchanged.
     */
    public Bitmap fitBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight) {
        if (dstHeight > 0 && dstWidth > 0) {
            float ratio = (float) unscaledBitmap.getWidth() / (float) unscaledBitmap.getHeight();
            float dstRatio = (float) dstWidth / (float) dstHeight;
            if (dstRatio > ratio) {
                int width = (int) ((float) dstHeight * ratio);
                return Bitmap.createScaledBitmap(unscaledBitmap, width, dstHeight, true);
            } else {
                int height = (int) ((float) dstWidth / ratio);
                return Bitmap.createScaledBitmap(unscaledBitmap, dstWidth, height, true);
            }
        }
        return unscaledBitmap;
    }
}
