/*
 * Filter screen: it loads the bitmap of the shared ToolClickListener.previewView into a
 * GPUImageView and lets CategoryAdapter drive the filter strip and its sub-option list. On done it
 * writes the filtered bitmap back into that same preview view, returns filterResultCode and shows
 * an ad. A layout listener refits the picture to the main layout once sizes are known, always
 * starting from the preview view's bitmap. Back first hides an open sub-option list before it
 * leaves the screen.
 */
package app.dev.infotech.pic_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;

import app.dev.infotech.pic_editor.adapters.CategoryAdapter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilter extends AppCompatActivity {
    /**
     * Passed to setResult on done; EditOpen compares it with the filter request code to recognise
     * this screen's result.
     */
    public static int filterResultCode = 134;
    private RelativeLayout mainLayout;
    private GPUImageView gpuImageView;
    private RecyclerView filterList;
    private LinearLayout backButton;
    private ImageView doneButton;
    private RecyclerView subOptionList;
    private Bitmap bitmap;
    /**
     * Last measured size of gpuImageView, 0 until the first layout pass.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_filter);
        // Takes the picture from the static preview view, so that view must hold a BitmapDrawable
        // before this screen starts.
        bitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
        mainLayout = (RelativeLayout) findViewById(R.id.main_img_filter);
        gpuImageView = (GPUImageView) findViewById(R.id.filter_image);
        filterList = (RecyclerView) findViewById(R.id.filter_recycle);
        subOptionList = (RecyclerView) findViewById(R.id.filter_sub_recycle);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(bitmap);

        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int currentWidth = gpuImageView.getMeasuredWidth();
                int currentHeight = gpuImageView.getMeasuredHeight();

                // Acts only when both the measured width and the measured height have changed, so
                // repeated layout passes at the same size do nothing.
                if (viewWidth != currentWidth && viewHeight != currentHeight) {
                    viewWidth = currentWidth;
                    viewHeight = currentHeight;
                    Log.e("all_data", "//////width......" + viewWidth);
                    Log.e("all_data", "//////heigth......" + viewHeight);
                    Log.e("all_data", "//////mainBitmap.getWidth()......" + gpuImageView.getWidth());
                    Log.e("all_data", "//////mainBitmap.getHeight()......" + gpuImageView.getHeight());

                    // Example: a 1000x800 bitmap in a 500x400 view gives 1250 by 640.
                    int scaledWidth = (bitmap.getWidth() * viewWidth) / viewHeight;
                    int scaledHeight = (bitmap.getHeight() * viewHeight) / viewWidth;

                    Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);


                    int width = mainLayout.getWidth();
                    int height = mainLayout.getHeight();

                    // mainLayout needs a positive size, because fitBitmapToView only scales for
                    // positive dimensions, and the GPU image has to exist before setImage is
                    // called on it again.
                    if (width > 0 && height > 0 && gpuImageView.getGPUImage() != null) {
                        // Each refit starts from the preview's picture, not from an earlier refit.
                        bitmap = fitBitmapToView(((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap(), mainLayout.getWidth(), mainLayout.getHeight());
                        gpuImageView.setImage(bitmap);
                    }


                }

            }
        });

        int[] imagesSrc = {R.drawable.fa5, R.drawable.fb7, R.drawable.fc1, R.drawable.fd6, R.drawable.fe10};

        // The adapter receives the GPU view and the sub-option list, together with one icon for
        // each entry of imagesSrc.
        CategoryAdapter categoryAdapter = new CategoryAdapter(this.getApplicationContext(), imagesSrc, gpuImageView, subOptionList);
        filterList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(categoryAdapter);


        doneButton = (ImageView) findViewById(R.id.done_filter);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the picture with the current filter applied and puts it into the shared
                // preview view, which is how the result reaches the caller; the returned Intent
                // carries no data.
                Bitmap image = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ToolClickListener.previewView.setImageBitmap(image);
                setResult(filterResultCode, new Intent());
                ImageFilter.this.finish();
                showAd();
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilter.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0, 0 turns off the enter and exit animations for this screen; onPause does the
        // same.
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

    @Override
    public void onBackPressed() {
        // If the sub-option list is open, back slides it down and hides it; only a back press with
        // the list gone leaves the screen.
        if (subOptionList.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(ImageFilter.this.getApplicationContext(), R.anim.slide_down);
            subOptionList.startAnimation(animation);
            subOptionList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows an ad through StartAppAd; the done button calls it right after finish().
     */
    public void showAd() {
        StartAppAd.showAd(this);
    }


    // Scales the bitmap to fit inside the given size while keeping its aspect ratio.
    public Bitmap fitBitmapToView(Bitmap source, int width, int height) {
        if (height > 0 && width > 0) {
            // Example: a 1000x500 source (ratio 2.0) in a 600x600 area (ratio 1.0) keeps the width
            // and gets a height of 600/2 = 300, while a 500x1000 source (ratio 0.5) gets a width
            // of 600*0.5 = 300. A zero or negative size returns the source unchanged.
            float ratio = (float) source.getWidth() / source.getHeight();
            float viewRatio = (float) width / height;
            if (viewRatio > ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
            source = Bitmap.createScaledBitmap(source, width, height, true);
        }
        return source;
    }

}
