/*
 * Crop screen for the current picture, built on the SimpleCropView library's CropImageView.
 * onCreate loads the bitmap from the shared ToolClickListener.previewView into the crop view in
 * free mode. The ratio buttons share this activity's onClick, which reads each button's tag to
 * pick the aspect constraint. The done button runs startCrop; on success the cropped bitmap
 * replaces previewView's image, resultCode becomes the activity result and the activity closes.
 */
package app.dev.infotech.pic_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class Crop extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult when a crop succeeds; it is public and static so other
     * classes can read the same value.
     */
    public static int resultCode = 95;

    private CropImageView cropView;
    private ImageView doneCrop;
    private Button noneButton, ratio11Button, ratio43Button, ratio34Button, ratio75Button, ratio57Button;
    private LinearLayout backButton;

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        Bitmap bitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setImageBitmap(bitmap);
        cropView.setCropMode(CropImageView.CropMode.FREE);

        noneButton = (Button) findViewById(R.id.crop_none);
        ratio11Button = (Button) findViewById(R.id.crop_11);
        ratio43Button = (Button) findViewById(R.id.crop_43);
        ratio34Button = (Button) findViewById(R.id.crop_34);
        ratio57Button = (Button) findViewById(R.id.crop_57);
        ratio75Button = (Button) findViewById(R.id.crop_75);

        noneButton.setOnClickListener(this);
        ratio11Button.setOnClickListener(this);
        ratio43Button.setOnClickListener(this);
        ratio34Button.setOnClickListener(this);
        ratio57Button.setOnClickListener(this);
        ratio75Button.setOnClickListener(this);

        doneCrop = (ImageView) findViewById(R.id.done_crop);
        doneCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only CropCallback.onSuccess acts: it writes the cropped bitmap to previewView
                // and sets the result before finish(), so the result is in place when the activity
                // closes. CropCallback.onError and both SaveCallback methods do nothing, so the
                // screen stays open when cropping fails.
                cropView.startCrop(imageUri, new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        ToolClickListener.previewView.setImageBitmap(cropped);
                        setResult(Crop.resultCode, new Intent());
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                }, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so a caller waiting for a result gets the
                // default RESULT_CANCELED instead of resultCode.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A 0, 0 pair turns off the window animations. It is called in both onResume and onPause
        // to cover arriving at this screen and leaving it.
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
    public void onClick(View v) {

        // Each button's tag must be one of the strings below. A tag with no matching case leaves
        // the crop mode as it is, and a button with no tag makes toString() throw
        // NullPointerException. Ratios are width:height, so "43" gives a 4:3 landscape box and
        // "34" its 3:4 portrait counterpart, while "none" goes back to free cropping.
        switch (v.getTag().toString()) {
            case "none":
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case "11":
                cropView.setCustomRatio(1, 1);
                break;
            case "43":
                cropView.setCustomRatio(4, 3);
                break;
            case "34":
                cropView.setCustomRatio(3, 4);
                break;
            case "57":
                cropView.setCustomRatio(5, 7);
                break;
            case "75":
                cropView.setCustomRatio(7, 5);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
