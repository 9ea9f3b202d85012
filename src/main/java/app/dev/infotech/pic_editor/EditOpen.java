/*
 * Hub screen of the editor: it decodes the picture passed in the intent at half resolution, shows
 * it in mainImage, and fills a horizontal tool strip whose adapter receives that image view and
 * the decoded bitmap. When a tool screen returns, onActivityResult lays mainImage out again to
 * fill its parent, centred. The save button hands the bitmap mainImage currently shows to
 * SaveBitmapTask, which writes a PNG into an app-named folder on external storage, registers it
 * through addToGallery and then opens SaveImage with the file path. Decoding must succeed before
 * any listener is set, because a null bitmap closes the activity at once.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditOpen extends AppCompatActivity {
    private ImageView saveButton;
    private Bitmap sourceBitmap;
    private ImageView mainImage;
    private Uri imageUri;
    private RecyclerView effectList;
    /**
     * Last measured size of mainImage, 0 until the first layout pass; the layout listener compares
     * the current size against this pair to react only to size changes.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private LinearLayout backButton;
    private View contentView;

    /**
     * Shared by every SaveBitmapTask: the first task creates it and later tasks reuse it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit_open);
        mainImage = (ImageView) findViewById(R.id.main_image);
        // The picture comes either as the standard EXTRA_STREAM extra or, when that is absent, as
        // the "imageuri" extra.
        Uri selectedImage = (Uri) this.getIntent().getExtras().get(Intent.EXTRA_STREAM);
        Log.e("selected_image", "..." + "..." + selectedImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 halves each side, so a 4000x3000 picture decodes to 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        if (selectedImage == null) {
            imageUri = getIntent().getParcelableExtra("imageuri");
        } else {
            imageUri = selectedImage;
        }
        // A picture that cannot be read or decoded leaves sourceBitmap null: with nothing to edit
        // the hub closes.
        try {
            sourceBitmap = decodeUri(this.getContentResolver(), imageUri, options);
            mainImage.setImageBitmap(sourceBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            finish();
            return;
        }

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Called on every layout pass of the content view, so the body has to filter out passes
        // where mainImage's size has not changed.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int currentWidth = mainImage.getMeasuredWidth();
                int currentHeight = mainImage.getMeasuredHeight();

                // Acts only when both width and height differ from the stored pair; a change in
                // just one of them leaves the stored size as it was.
                if (viewWidth != currentWidth && viewHeight != currentHeight) {
                    viewWidth = currentWidth;
                    viewHeight = currentHeight;
                    Log.e("all_data", "//////width......" + viewWidth);
                    Log.e("all_data", "//////heigth......" + viewHeight);
                    // Example: a 1000x800 bitmap in a 500x400 view gives 1000*500/400 = 1250 wide
                    // and 800*400/500 = 640 high.
                    int scaledWidth = (sourceBitmap.getWidth() * viewWidth) / viewHeight;
                    int scaledHeight = (sourceBitmap.getHeight() * viewHeight) / viewWidth;
                    Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);

                }

            }
        });

        effectList = (RecyclerView) findViewById(R.id.edit_option);
        // Labels and icons line up by index, 14 of each, and are handed to EditAdapter together,
        // so both arrays have to keep the same order and length.
        String[] labels = {
                "Crop", "Instafit", "Shape Blur", "Filter", "Mirror", "Snap",
                "Adjust", "Sticker", "Pencil", "Texture", "Edit", "Border", "Black & White", "Mosaic"
        };

        int[] imagesSrc = {R.drawable.ic_crop, R.drawable.ic_instafit, R.drawable.ic_shape_blur, R.drawable.ic_filter,
                R.drawable.ic_mirror_left, R.drawable.ic_snap, R.drawable.ic_adjust, R.drawable.ic_sticker, R.drawable.ic_pencil,
                R.drawable.ic_flar, R.drawable.ic_edit, R.drawable.border14, R.drawable.ic_bw, R.drawable.ic_bw};


        // The adapter is built on a worker thread, but the RecyclerView is only touched inside the
        // runnable posted to the main looper, because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final EditAdapter editAdapter = new EditAdapter(getApplicationContext(),
                        labels, imagesSrc, mainImage, sourceBitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        effectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                        effectList.setAdapter(editAdapter);
                    }
                });
            }
        }).start();


        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditOpen.this.finish();
            }
        });
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bitmap mainImage shows at the moment of the click, so any drawable set
                // on it after loading is what gets written; the cast needs that drawable to be a
                // BitmapDrawable.
                new SaveBitmapTask(((BitmapDrawable) mainImage.getDrawable()).getBitmap(), EditOpen.this).execute();
            }
        });

    }


    /**
     * Writes the bitmap to external storage off the main thread, then opens SaveImage with the
     * file path, or opens nothing if the save failed. The dialog lives in the outer field and is
     * made once, so a second save before the first ends shows and dismisses the same dialog.
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, File> {

        private final Bitmap bitmap;

        /**
         * Runs on the main thread at the click, so the dialog exists before onPreExecute shows it.
         */
        SaveBitmapTask(Bitmap bitmap, Activity activity) {
            this.bitmap = bitmap;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Saving...!!! Please Wait");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {
            return saveImage(params);
        }

        /**
         * Creates the app-named folder if it is missing and names the file with the current time
         * in milliseconds, so each save gets a new PNG. Any exception, including one thrown by the
         * gallery insert after the PNG is written, is logged and becomes a null result, which
         * openSavedImage reads as failure.
         */
        protected File saveImage(Void... params) {
            File folder = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", "Image" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream whether the write succeeds or throws;
            // addToGallery runs while the stream is still open.
            try (FileOutputStream fout = new FileOutputStream(file)) {
                // compress reports a failed write (e.g. a full storage) only by returning false.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                    throw new IOException("PNG not written: " + file);
                }
                addToGallery(file.getAbsolutePath(), EditOpen.this);
                Log.d("Image", "Saved....");
            } catch (Exception e) {
                Log.e("SAVE_IMAGE", e.getMessage(), e);
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            openSavedImage(file);
        }

        protected void openSavedImage(File file) {
            // Runs the base post-execute hook first, then starts the next screen if the save
            // succeeded, and closes the dialog.
            super.onPostExecute(file);
            if (file != null) {
                Intent photoIntent = new Intent(EditOpen.this, SaveImage.class);
                photoIntent.putExtra("path", file.getAbsolutePath());
                EditOpen.this.startActivity(photoIntent);
            }
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each tool's request code is matched with that screen's result code, and a match only
        // writes a log line.
        if (requestCode == ToolClickListener.cropRequest && resultCode == Crop.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.instaFitRequest && resultCode == InstaFit.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.shapeBlurRequest && resultCode == ShapeBlur.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.filterRequest && resultCode == ImageFilter.filterResultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.mirrorRequest && resultCode == Mirror.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.snapRequest && resultCode == Snap.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.adjustRequest && resultCode == Adjust.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.stickerRequest && resultCode == Sticker.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }
        if (requestCode == ToolClickListener.pencilRequest && resultCode == Pencil.resultCode) {
            Log.e("cropedd", "////////result code...........crooped_imgae");
        }

        // Runs whatever the request or result: mainImage fills its parent, centred, and
        // adjustViewBounds lets the view take the proportions of the picture it now holds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainImage.setLayoutParams(layoutParams);
        mainImage.setAdjustViewBounds(true);

    }


    /**
     * Opens the URI through the resolver and decodes it with the caller's options. It throws
     * FileNotFoundException if the stream cannot be opened and returns null if the data cannot be
     * decoded. The stream is closed after decoding.
     */
    public static final Bitmap decodeUri(ContentResolver cr,
                                         Uri selectedImage, BitmapFactory.Options options)
            throws FileNotFoundException,
            IOException {
        InputStream inpStr = cr.openInputStream(selectedImage);
        Bitmap bitmap = BitmapFactory.decodeStream(inpStr, null, options);
        inpStr.close();
        return bitmap;
    }


    /**
     * Inserts a MediaStore row that points at the already written file by its path (DATA), with
     * the current time as DATE_TAKEN, so gallery apps can list it.
     */
    public static void addToGallery(String filePath, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The MIME type matches the PNG data SaveBitmapTask writes.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
