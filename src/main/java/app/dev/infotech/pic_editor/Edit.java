/*
 * Rotate and flip screen for the current picture. The bitmap from the shared
 * ToolClickListener.previewView is shown in editImage, and a global layout listener refits it to
 * mainLayout. Flips are baked into a new bitmap at once, while the rotate buttons only turn the
 * view. The done button reads the view's rotation and bakes it into the bitmap, so the final image
 * applies any flips first and the total rotation second, then goes back to previewView.
 */
package app.dev.infotech.pic_editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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

public class Edit extends AppCompatActivity {

    private ImageButton rotateLeftButton, rotateRightButton, flipHorizontalButton, flipVerticalButton;
    private ImageView editImage, doneEdit;
    private RelativeLayout mainLayout;
    private float rotation;
    private Bitmap image;
    private LinearLayout backButton;

    private int lastWidth = 0;
    private int lastHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        image = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        mainLayout = (RelativeLayout) findViewById(R.id.edit_main);
        editImage = (ImageView) findViewById(R.id.edit_back);
        editImage.setImageBitmap(image);

        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Unlike the border screen, this listener has no once-only guard: every global layout pass
        // of the content view refits the shown bitmap to mainLayout and applies the centring rules
        // again.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mainLayout.getWidth() > 0 && mainLayout.getHeight() > 0 && editImage.getDrawable() != null) {
                    image = fitBitmap(((BitmapDrawable) editImage.getDrawable()).getBitmap(), mainLayout.getWidth(), mainLayout.getHeight());
                    editImage.setImageBitmap(image);
                }

                // A portrait bitmap wraps its width, fills the height and is centred. Any other
                // bitmap is pinned to the view's current pixel size and centred. For a strictly
                // wider bitmap, an anchor id of 0 also clears any ABOVE rule; a square bitmap
                // keeps whatever ABOVE rule it already has.
                if (editImage.getDrawable().getIntrinsicHeight() > editImage.getDrawable().getIntrinsicWidth()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editImage.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editImage.setLayoutParams(layoutParams);

                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editImage.getLayoutParams();
                    layoutParams.width = editImage.getWidth();
                    layoutParams.height = editImage.getHeight();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    if (editImage.getDrawable().getIntrinsicWidth() > editImage.getDrawable().getIntrinsicHeight()) {
                        layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    }
                    editImage.setLayoutParams(layoutParams);
                }
            }
        });

        rotation = editImage.getRotation();

        rotateLeftButton = (ImageButton) findViewById(R.id.btn_r_left);
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive view rotation is clockwise, so left takes 90 degrees off.
                editImage.setRotation(editImage.getRotation() - 90f);
                rotation = editImage.getRotation() - 90f;
            }
        });

        rotateRightButton = (ImageButton) findViewById(R.id.btn_r_right);
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A right turn adds 90 degrees, and presses add up on the view; for example, three
                // presses give 270.
                editImage.setRotation(editImage.getRotation() + 90f);
                rotation = editImage.getRotation() + 90f;
            }
        });

        flipVerticalButton = (ImageButton) findViewById(R.id.btn_flip_v);
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors top to bottom: preScale(1, -1) negates y, and createBitmap applies the
                // matrix to the whole bitmap. The mirror follows the bitmap's own axes, so with
                // the view turned 90 degrees it appears on screen as a left-right flip.
                Bitmap bitmap = ((BitmapDrawable) editImage.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.preScale(1, -1);
                Bitmap reflectedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                editImage.setImageBitmap(reflectedImage);
            }
        });

        flipHorizontalButton = (ImageButton) findViewById(R.id.btn_flip_h);
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preScale(-1, 1) negates x for a left-right mirror, using the same whole-bitmap
                // createBitmap call as the vertical flip.
                Bitmap bitmap = ((BitmapDrawable) editImage.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.preScale(-1, 1);
                Bitmap reflectedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                editImage.setImageBitmap(reflectedImage);
            }
        });

        doneEdit = (ImageView) findViewById(R.id.done_edit);
        doneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bakes the view's on-screen rotation into the pixels; for example, a 90 or -90
                // degree turn of an 800x400 bitmap gives a 400x800 one. previewView receives the
                // rotated bitmap itself, so it shows the turn without depending on any view
                // rotation.
                Bitmap bitmap = ((BitmapDrawable) editImage.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.setRotate(editImage.getRotation());
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                ToolClickListener.previewView.setImageBitmap(rotatedBitmap);
                finish();
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards flips and rotations, since only the done button writes to previewView.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disables the enter and exit window animations, as in the crop screen.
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
     * Same fitting as on the border screen. Example: a 500x1000 bitmap (ratio 0.5) in an 800x800
     * box (ratio 1.0) takes the first branch, so the height is pinned and the width is 800 x 0.5 =
     * 400, giving 400x800. A non-positive box returns the input unchanged.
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
