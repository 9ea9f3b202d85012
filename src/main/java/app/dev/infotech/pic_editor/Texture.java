/*
 * Activity that overlays a chosen texture on the preview bitmap with adjustable transparency and
 * writes the combined picture back to ToolClickListener.previewView. The bitmap is shown in
 * textureImage, and the TextureView above it draws the texture; both sit inside textureRelative,
 * which a one-time layout listener sizes to the picture. A horizontal RecyclerView backed by
 * TextureAdapter receives the drawable arrays, the texture view and the seek bar layout. The alpha
 * seek bar changes the texture's transparency live. Done captures textureRelative into
 * previewView, while back leaves without writing anything.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class Texture extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Draws the selected texture over the image; the adapter and the alpha seek bar both change
     * it.
     */
    private  TextureView textureView;
    private SeekBar alphaSeek;

    private LinearLayout backButton;
    private ImageView doneButton;
    private AdjustableImageView textureImage;
    private RelativeLayout textureRelative;
    /**
     * Passed to the adapter; a back press hides it first, with a slide-down animation.
     */
    private LinearLayout seekbarLayout;


    /**
     * Zero until the layout listener records the container size, which makes later passes return
     * at once.
     */
    private int canvasWidth= 0;
    private int canvasHeight= 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android rejects feature requests once content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_texture);


        // The cast assumes previewView holds a BitmapDrawable.
        Bitmap image = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        recyclerView = (RecyclerView) findViewById(R.id.texture_recycle);
        seekbarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
        textureRelative =  (RelativeLayout) findViewById(R.id.texture_relative);
        alphaSeek = (SeekBar) findViewById(R.id.alpha_seek);
        textureView = (TextureView) findViewById(R.id.texture_back);
        textureImage = (AdjustableImageView) findViewById(R.id.texture_img);
        textureImage.setImageBitmap(image);
        // Starts with the first texture shown, matching textureImages[0].
        textureView.setTexture(BitmapFactory.decodeResource(getResources(), R.drawable.texture1));

        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // This listener is never removed; it sizes the views once, on the first pass where the
        // container has a size (setting params asks for another pass, so it must not repeat). A
        // failure such as a null drawable is caught, so layout does not crash.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textureRelative.getWidth() == 0 || canvasWidth != 0 || textureRelative.getHeight() == 0 || canvasHeight != 0) {
                    return;
                }
                // Recorded before any resizing, so the params changes below cannot cause a second
                // run.
                canvasWidth = textureRelative.getWidth();
                canvasHeight = textureRelative.getHeight();
                try {
                    if (textureRelative.getWidth() > 0 && textureRelative.getHeight() > 0) {
                        if (textureImage.getDrawable() != null) {
                            // Refits the bitmap inside the container; for example, 600x900 into
                            // 1080x1500 becomes 1000x1500.
                            Bitmap bitmap = scaleBitmap(((BitmapDrawable) textureImage.getDrawable()).getBitmap(), textureRelative.getWidth(), textureRelative.getHeight());
                            textureImage.setImageBitmap(bitmap);
                        }
                    }

                    // Portrait bitmap: the image view fills the parent's height and wraps its
                    // width.
                    if (textureImage.getDrawable().getIntrinsicHeight() > textureImage.getDrawable().getIntrinsicWidth()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                textureImage.getLayoutParams();
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;   // This will automatically scale the width of the ImageView base on your image height
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                        textureImage.setLayoutParams(params);
                        // The same params instance goes to the texture view, so the texture gets
                        // the image view's size and centring and covers only the picture.
                        textureView.setLayoutParams(params);

                        RelativeLayout.LayoutParams paramsLayout =
                                (RelativeLayout.LayoutParams) textureRelative.getLayoutParams();
                        // The container shrinks to the scaled bitmap's intrinsic size, which
                        // removes the empty margins from the capture.
                        paramsLayout.width = textureImage.getDrawable().getIntrinsicWidth();
                        paramsLayout.height = textureImage.getDrawable().getIntrinsicHeight();
                        paramsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                        if (textureImage.getDrawable().getIntrinsicWidth() > textureImage.getDrawable().getIntrinsicHeight()) {
                            // An anchor of 0 leaves ABOVE unset, cancelling any existing ABOVE
                            // rule.
                            paramsLayout.addRule(RelativeLayout.ABOVE, 0);
                        }

                        textureRelative.setLayoutParams(paramsLayout);
                    } else {
                        RelativeLayout.LayoutParams paramsLayout =
                                (RelativeLayout.LayoutParams) textureRelative.getLayoutParams();
                        // Landscape or square bitmap: the container takes the image view's current
                        // size, and the texture view then takes the image view's layout params.
                        paramsLayout.width = textureImage.getWidth();
                        paramsLayout.height = textureImage.getHeight();
                        paramsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                        if (textureImage.getDrawable().getIntrinsicWidth() > textureImage.getDrawable().getIntrinsicHeight()) {
                            paramsLayout.addRule(RelativeLayout.ABOVE, 0);
                        }

                        textureRelative.setLayoutParams(paramsLayout);
                        textureView.setLayoutParams(textureImage.getLayoutParams());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Fourteen overlay drawables; the adapter receives these together with the fourteen
        // texture drawables below.
        int overlayImages[] = {
            R.drawable.over1,R.drawable.over2,
                    R.drawable.over3,R.drawable.over4,
                    R.drawable.over5,R.drawable.over6,
                    R.drawable.over7,R.drawable.over8,
                    R.drawable.over9,R.drawable.over10,
                    R.drawable.over11,R.drawable.over12,
                    R.drawable.over13,R.drawable.over14,
        };

        int textureImages[] = {
                R.drawable.texture1,R.drawable.texture2,
                R.drawable.texture3,R.drawable.texture4,
                R.drawable.texture5,R.drawable.texture6,
                R.drawable.texture7,R.drawable.texture8,
                R.drawable.texture9,R.drawable.texture10,
                R.drawable.texture11,R.drawable.texture12,
                R.drawable.texture13,R.drawable.texture14,
        };


        // The adapter receives the texture view and the seek bar layout, so a selection can change
        // the texture and show the bar.
        TextureAdapter adapter = new TextureAdapter(getApplicationContext(), overlayImages, textureImages, textureView, seekbarLayout);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // The thumbnails scroll horizontally in normal order.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value becomes the texture paint's alpha, which Paint reads as 0 to
                // 255, so the bar's maximum sets how opaque the texture can get.
                textureView.setTextureAlpha(seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        doneButton = (ImageView) findViewById(R.id.done_texture);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the image with the texture drawn at its current alpha. No result is
                // set, so the caller sees the change only through previewView.
                Bitmap bm = captureView(textureRelative);
                ToolClickListener.previewView.setImageBitmap(bm);
                finish();
                showAd();
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without touching previewView, so the texture is discarded.
                finish();
            }
        });
    }

    /**
     * Copies the cache bitmap before disabling the cache, which frees it; a view that was never
     * laid out gives a null cache and the copy throws.
     */
    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero animation resources suppress the activity transition.
        overridePendingTransition(0, 0);
    }

    @Override    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
    @Override    public void onDestroy() {
        super.onDestroy();    }

    @Override    public void onBackPressed() {
        // While the seek bar is showing, back only slides it away; a later press closes the
        // activity.
        if(seekbarLayout.getVisibility() == View.VISIBLE){
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            seekbarLayout.startAnimation(slideDown);
            seekbarLayout.setVisibility(View.GONE);
        }else
        super.onBackPressed();
    }

    /**
     * Call To Show Startapp ad
     */
    public void showAd() {
        StartAppAd.showAd(this);
    }

    /**
     * Call To reduce Size of Converted image
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Returns the bitmap unchanged when either target side is zero or negative.
        if(wantedHeight <= 0 || wantedWidth <= 0)
            return bitmap;
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        float bRatio = (float)bWidth/(float)bHeight;
        float sRatio = (float)wantedWidth/(float)wantedHeight;

        // By setting one of the dimentions to the wanted value,
        // the other dimention wont be the exact value we want.
        if(sRatio > bRatio)
            wantedWidth = (int)((float)wantedHeight * bRatio);
        else
            wantedHeight = (int)((float)wantedWidth / bRatio);
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

}
