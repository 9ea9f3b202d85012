/*
 * Activity where a shape is chosen and placed over the current picture, and the composed result is
 * written back to the editor's preview. onCreate copies the bitmap from
 * ToolClickListener.previewView into an AdjustableImageView and lists twenty shape drawables in a
 * horizontal RecyclerView through ShapeAdapter. On each global layout it resizes the image, the
 * RoundMask overlay and their container. The done button snapshots the container with captureView,
 * puts the snapshot in the preview and finishes with resultCode. The mask view, image view and
 * container are static fields reassigned in each onCreate.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ShapeBlur extends AppCompatActivity{

    public static RoundMask maskView;
    public static AdjustableImageView imageView;
    private ImageView doneButton;
    private LinearLayout backButton;
    private RecyclerView recyclerView;
    public static RelativeLayout backLayout;
    private Bitmap bitmap;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int extraX = 0;
    private int extraY = 0;
    /**
     * Result code passed to setResult when the edit is confirmed.
     */
    public static int resultCode = 126;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape_blur);
        backLayout = (RelativeLayout) findViewById(R.id.shape_back_image);
        maskView = (RoundMask) findViewById(R.id.shape_blur_image);
        imageView = (AdjustableImageView) findViewById(R.id.shape_image);
        // The preview must hold a BitmapDrawable; any other drawable type makes this cast throw.
        bitmap = ((BitmapDrawable)ToolClickListener.previewView.getDrawable()).getBitmap();
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        recyclerView = (RecyclerView) findViewById(R.id.shape_recycle);
        // Twenty shape resources, shown in this order.
        ShapeAdapter shapeAdapter = new ShapeAdapter(this, new int[]{
                R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
                R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8,
                R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12,
                R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16,
                R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20
        });
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(shapeAdapter);
        // The listener is never removed, so it runs on every global layout, including the layouts
        // caused by its own setLayoutParams calls.
        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int width = backLayout.getMeasuredWidth();
                    int height = backLayout.getMeasuredHeight();
                    viewWidth = width;
                    viewHeight = height;
                    Log.e("all_data", "//////width......" + viewWidth);
                    Log.e("all_data", "//////heigth......" + viewHeight);
                    // This is integer division. While backLayout still measures 0 high, it throws
                    // ArithmeticException, and the catch skips the whole pass until a later
                    // layout.
                    int scaledImageWidth = ( bitmap.getWidth() * viewWidth) / viewHeight;
                    int scaledImageHeigth = (bitmap.getHeight() * viewHeight) / viewWidth;
                    Bitmap.createScaledBitmap(bitmap,scaledImageWidth,scaledImageHeigth,true);
                    // Fits the shown bitmap inside the container with scaleBitmap; this is skipped
                    // until the container has a size and the image has a drawable.
                    if (backLayout.getWidth() > 0 && backLayout.getHeight() > 0 && imageView.getDrawable() != null) {
                        bitmap = scaleBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(),backLayout.getWidth(),backLayout.getHeight());
                        imageView.setImageBitmap(bitmap);
                    }

                    // For a portrait image (taller than wide), the image fills the container
                    // height with wrapped width. The mask shares the very same LayoutParams
                    // object, and the container is resized to the drawable's pixel size.
                    if(imageView.getDrawable().getIntrinsicHeight()>imageView.getDrawable().getIntrinsicWidth()){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        maskView.setLayoutParams(layoutParams);
                        // Sets the mask's x to the image's current left edge so the two layers
                        // overlap.
                        maskView.setX(imageView.getLeft());
                        RelativeLayout.LayoutParams paramsForBack = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
                        paramsForBack.width = imageView.getDrawable().getIntrinsicWidth();
                        paramsForBack.height = imageView.getDrawable().getIntrinsicHeight();
                        paramsForBack.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if(imageView.getDrawable().getIntrinsicWidth()>imageView.getDrawable().getIntrinsicHeight())paramsForBack.addRule(RelativeLayout.ABOVE,0);
                        backLayout.setLayoutParams(paramsForBack);

                    }else {
                        // For a landscape or square image, the container takes the image view's
                        // current size and the mask copies the image's LayoutParams.
                        maskView.setX(imageView.getLeft());
                        RelativeLayout.LayoutParams paramsForBack = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
                        paramsForBack.width = imageView.getWidth();
                        paramsForBack.height = imageView.getHeight();
                        paramsForBack.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if(imageView.getDrawable().getIntrinsicWidth()>imageView.getDrawable().getIntrinsicHeight())paramsForBack.addRule(RelativeLayout.ABOVE,0);
                        backLayout.setLayoutParams(paramsForBack);
                        maskView.setLayoutParams(imageView.getLayoutParams());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        doneButton = (ImageView) findViewById(R.id.done_shape_blur);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is of the container, so the preview gets whatever its children show
                // at that moment.
                ToolClickListener.previewView.setImageBitmap(captureView(backLayout));
                Intent result = new Intent();
                setResult(resultCode, result);
                finish();
            }
        });
        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the result as RESULT_CANCELED and the preview
                // unchanged.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero animations make the switch to and from this screen instant.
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
     * Copies the drawing cache with createBitmap before disabling the cache, because disabling it
     * releases the cached bitmap.
     */
    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /**
     * Fits the bitmap inside W×H, keeping its aspect ratio. A 500×1000 bitmap (ratio 0.5) in a
     * 1080×1500 box (ratio 0.72) is height-bound and becomes 750×1500. A 1000×500 bitmap (ratio 2)
     * in the same box is width-bound and becomes 1080×540. If W or H is zero or negative, the
     * bitmap is returned unscaled.
     */
    public Bitmap scaleBitmap(Bitmap bitmap ,int W,int H) {
        int width = 0;
        int heigth = 0;
        if (H > 0 && W > 0) {
            float bitmapRatio = ((float)bitmap.getWidth() / (float)bitmap.getHeight());
            float boxRatio = (float)W / (float)H;
            if (boxRatio > bitmapRatio) {
                width = (int)(( H * bitmapRatio));
                heigth = H;

            } else {
                width = W;
                heigth = (int) (W/bitmapRatio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, heigth, true);
        }
        return bitmap;
    }

}
