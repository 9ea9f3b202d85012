package app.dev.infotech.pic_editor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dev.infotech.pic_editor.mirror.EditorUtils;

/**
 * Mirror screen: one half of the shared preview picture is reflected onto the other half (left
 * onto right, right onto left, top onto bottom or bottom onto top). Each mode starts from the
 * original picture; the result replaces the preview only when done is tapped.
 */
public class Mirror extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent as the result code when done is tapped; distinct from the other tools' codes.
     */
    public static int resultCode = 139;

    private Bitmap source;
    private Bitmap result;
    private ImageView mirrorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mirror);

        // The cast assumes the preview holds a BitmapDrawable. Every mode reads this same bitmap,
        // so tapping left and then top does not stack the two; only the last tapped mode counts.
        source = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
        // Until a mode is tapped, done hands back the very bitmap the preview already showed.
        result = source;
        mirrorImage = (ImageView) findViewById(R.id.mirror_image);
        mirrorImage.setImageBitmap(source);

        findViewById(R.id.mirror_left).setOnClickListener(this);
        findViewById(R.id.mirror_right).setOnClickListener(this);
        findViewById(R.id.mirror_top).setOnClickListener(this);
        findViewById(R.id.mirror_bottom).setOnClickListener(this);

        ImageView doneMirror = (ImageView) findViewById(R.id.done_mirror);
        doneMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is the only place that writes the preview; back finishes without touching
                // it or setting a result.
                ToolClickListener.previewView.setImageBitmap(result);
                setResult(resultCode);
                finish();
            }
        });

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mirror_left) {
            result = mirrorHalf(true, true);
        } else if (id == R.id.mirror_right) {
            result = mirrorHalf(true, false);
        } else if (id == R.id.mirror_top) {
            result = mirrorHalf(false, true);
        } else if (id == R.id.mirror_bottom) {
            result = mirrorHalf(false, false);
        }
        // A click from any other view leaves result as it was and just shows it again.
        mirrorImage.setImageBitmap(result);
    }

    /**
     * Copies the source and overwrites one half with the flipped source, whose pixels there are
     * the other half reflected. horizontal picks left/right halves, keepFirst keeps the left (or
     * top) half; the middle column or row of an odd size stays in place.
     */
    private Bitmap mirrorHalf(boolean horizontal, boolean keepFirst) {
        int width = source.getWidth();
        int height = source.getHeight();
        // flip: 2 mirrors left to right, 1 mirrors top to bottom.
        Bitmap flipped = EditorUtils.flip(source, horizontal ? 2 : 1);
        // A mutable ARGB_8888 copy, so setPixels can write into it while the source stays as it
        // is.
        Bitmap mirrored = source.copy(Bitmap.Config.ARGB_8888, true);

        int left = 0, top = 0, w = width, h = height;
        if (horizontal) {
            // Width 5 with keepFirst gives left = 2 and w = 3, so columns 2 to 4 are overwritten.
            // Column 2 of the flipped picture is column 2 of the source, so the middle stays.
            left = keepFirst ? width / 2 : 0;
            w = keepFirst ? width - width / 2 : width / 2;
        } else {
            top = keepFirst ? height / 2 : 0;
            h = keepFirst ? height - height / 2 : height / 2;
        }
        // A one-pixel side gives a zero-sized half, and then the unchanged copy is returned.
        if (w > 0 && h > 0) {
            int[] pixels = new int[w * h];
            // The stride is w because the array holds only the region, row after row.
            flipped.getPixels(pixels, 0, w, left, top, w, h);
            mirrored.setPixels(pixels, 0, w, left, top, w, h);
        }
        return mirrored;
    }
}
