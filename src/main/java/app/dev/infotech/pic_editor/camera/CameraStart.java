/*
 * Shows a live camera preview with tint and gradient overlays and takes photos that are blended
 * with that overlay and saved under Photo_Blur/Camera on external storage. The camera opens in
 * onResume through configureCamera and is released in onPause; the switch button releases it and
 * reopens it with the other facing. Click handlers and gestures change shared fields (flashMode,
 * timerMode, filterIndex, cropSquare, cameraFacing), which later calls read to set parameters and
 * shape each capture. A capture runs takePicture, then the JPEG callback, then a worker thread.
 * That thread writes the raw JPEG, decodes it, crops, rotates and blends it with
 * MySurfaceView.bitmap, rewrites the same file and posts the thumbnail and an animation back to
 * the main thread.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dev.infotech.pic_editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that owns the one Camera instance and also acts as its preview-frame callback and as
 * the preview surface's lifecycle callback, so that the surface and the camera are started and
 * stopped together.
 */
public class CameraStart extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Surface the preview is drawn on; its static bitmap is also the overlay blended into each
     * saved photo.
     */
    private MySurfaceView previewView;
    /**
     * Current open camera, or null when opening found no camera; it is replaced on every
     * configureCamera call and released in onPause, in surfaceDestroyed and when switching facing.
     */
    private Camera camera;
    /**
     * Facing that openCamera will use; setFacing flips it between back and front before a reopen.
     */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Flash cycle position: 0 auto, 1 on, 2 off, 3 torch, advanced by toggleFlash and mapped to a
     * parameter string by getFlashMode.
     */
    public int flashMode = 0;

    /**
     * Last parameter set fetched from the camera; each user is expected to fetch it again before
     * changing it, because parameters from an earlier camera instance do not apply to a new one.
     */
    private Camera.Parameters cameraParameters;

    /**
     * Preview size in pixels, filled once in surfaceCreated from the camera's preview size; it
     * stays 0 until then.
     */
    private int previewWidth;
    private int previewHeight;

    private ImageButton backButton, flashButton, timerButton, sizeButton,albumButton;
    private ImageView switchCameraView;
    private String logTag = "clicked";
    private int[] pixels;
    /**
     * Countdown before capture: 0 off, 1 three seconds, 2 five seconds, 3 seven seconds, cycled by
     * toggleTimer.
     */
    private int timerMode = 0; //off
    private RelativeLayout squareLayout;// will be set to 1:1 layout
    private ImageButton nextFilterButton, previousFilterButton;
    /**
     * Index into the cases of applyFilter; it is not clamped, so it can go below 0 or above 15,
     * where applyFilter changes nothing.
     */
    private int filterIndex = 0; //first filter
    /**
     * Set once in surfaceCreated and never reset, so the one-time preview setup there runs once
     * per activity instance, and onPreviewFrame ignores frames until it is set.
     */
    private boolean previewInitialized = false;
    /**
     * Side length of the focus box in the camera's -1000..1000 focus coordinate space, not in
     * screen pixels.
     */
    private int focusAreaSize = 300; //size of area where we will tap to focus
    /**
     * Read by the capture thread: 1 makes it crop the photo to a square and use a 100x100
     * thumbnail, 0 keeps the full frame with a 100x150 thumbnail.
     */
    private int cropSquare = 0; // 1 which means we will crop picture if changed to 1
    private ImageButton captureButton;
    private SeekBar zoomBar, whiteBalanceBar;
    /**
     * Absolute path of the most recently written photo, set on the capture worker thread.
     */
    private String lastSavedPath = "";
    /**
     * Turns raw touches on the preview into single taps (focus) and flings (filter change) through
     * TapFocusListener.
     */
    private GestureDetector gestureDetector;
    private LinearLayout cameraOptionLayout;
    /**
     * Refreshed from previewView on every preview frame.
     */
    private SurfaceHolder previewHolder;

    /**
     * Wires up every control but does not open the camera; that happens in onResume, which runs
     * after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_start);

        this.gestureDetector = new GestureDetector(getApplicationContext(), new TapFocusListener());

        pixels = new int[previewWidth * previewHeight];

        previewView = (MySurfaceView) findViewById(R.id.camera_surface);
        squareLayout = (RelativeLayout) findViewById(R.id.square_layout);
        sizeButton = (ImageButton) findViewById(R.id.select_size);
        whiteBalanceBar = (SeekBar) findViewById(R.id.change_bright);
        cameraOptionLayout = (LinearLayout) findViewById(R.id.camera_option);

        // Toggles the preview container between a square and the full area and sets cropSquare to
        // match, so the saved photo follows what the user sees.
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //if this layout's height = its width then we will change it to a larger layout e.g. match_parent
                if (squareLayout.getLayoutParams().height == squareLayout.getWidth()) {
                    // A layout that is currently square gets fresh match_parent parameters, which
                    // drops the fixed height set by the else branch.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    squareLayout.setLayoutParams(layoutParams);
                    sizeButton.setImageResource(R.drawable.ic_csizetwo);
                    cropSquare = 0;
                } else {
                    // Fixes the height to the measured width, for example 1080 wide gives 1080
                    // high; the next click then sees height == width and switches back.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) squareLayout.getLayoutParams();
                    layoutParams.height = squareLayout.getWidth();
                    squareLayout.setLayoutParams(layoutParams);
                    sizeButton.setImageResource(R.drawable.ic_csizeone);
                    cropSquare = 1;
                }
            }
        });
        //back button
        backButton = (ImageButton) findViewById(R.id.camera_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //switch camera facing
        switchCameraView = (ImageView) findViewById(R.id.camera_switch);
        // The camera must be released before another one can be opened, so the old instance is
        // stopped and released before the facing flips and configureCamera reopens.
        switchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop displaying camera preview (camera is null when no rear camera opened)
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                }

                // Passing the current facing makes setFacing store the opposite one, e.g. back
                // becomes front.
                setFacing(cameraFacing);//this sets new facing camera to cameraFacing variable
                configureCamera();
            }
        });
        //flash
        flashButton = (ImageButton) findViewById(R.id.camera_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current mode is passed in so that toggleFlash can wrap from 3 back to 0.
                toggleFlash(flashMode);
            }
        });
        timerButton = (ImageButton) findViewById(R.id.camera_timer);
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the current mode lets toggleTimer wrap from 3 back to 0.
                toggleTimer(timerMode);
            }

        });

        captureButton = (ImageButton) findViewById(R.id.click_picture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 captures at once; modes 1 to 3 start a countdown whose onFinish captures,
                // and any other value does nothing.
                if (timerMode == 0)
                    takePicture();
                else if (timerMode == 1) //3 secs
                    new CountDownTimer(3200, 1000) {
                        // The countdown shows whole seconds by truncating; with 3200 ms the ticks
                        // fall at about 3200, 2200 and 1200 ms left, giving 3s, 2s and 1s before
                        // onFinish captures.
                        public void onTick(long millisUntilFinished) {
                            showToast((millisUntilFinished / 1000) + "s");
                        }

                        public void onFinish() {
                            takePicture();
                        }
                    }.start();
                else if (timerMode == 2) //5 secs
                    new CountDownTimer(5200, 1000) {
                        public void onTick(long millisUntilFinished) {
                            showToast((millisUntilFinished / 1000) + "s");
                        }

                        public void onFinish() {
                            takePicture();
                        }
                    }.start();
                else if (timerMode == 3) // 7 secs
                    new CountDownTimer(7200, 1000) {
                        public void onTick(long millisUntilFinished) {
                            showToast((millisUntilFinished / 1000) + "s");
                        }

                        public void onFinish() {
                            takePicture();
                        }
                    }.start();
            }
        });

        nextFilterButton = (ImageButton) findViewById(R.id.next_filter);
        nextFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterIndex++;
                applyFilter();
            }
        });

        previousFilterButton = (ImageButton) findViewById(R.id.select_filter);
        previousFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterIndex--;
                applyFilter();
            }
        });

        final Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.i("tap_to_focus", "success!");
                } else {
                    Log.i("tap_to_focus", "fail!");
                }
            }
        };

        // Returning true claims every touch for the preview so the gesture detector sees the full
        // down-move-up sequence it needs for taps and flings.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                gestureDetector.onTouchEvent(ev);
                return true;
            }
        });

        // Gives six positions, 0 to 5; positions 0 to 4 each pick a white balance mode in the
        // listener below.
        whiteBalanceBar.setMax(5);
        whiteBalanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.e("Ev values", "...." + progress / 100F);
                // Moving the bar while no camera is open is ignored.
                if (camera == null) return;
                Camera.Parameters parameters = camera.getParameters();

                Log.d(" Progress ", " >> > > >>> " + progress);
                // Progress 5 matches no branch, so the parameters are written back with the white
                // balance they already had.
                if (progress == 0) {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                } else if (progress == 1) {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                } else if (progress == 2) {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                } else if (progress == 3) {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                } else if (progress == 4) {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                }

                camera.setParameters(parameters);
                Log.i(" Progress ", "Supported White Balance Modes:"
                        + parameters.getWhiteBalance().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        albumButton = (ImageButton) findViewById(R.id.see_album);

        // When the folder is missing or empty this returns null and getAbsolutePath throws; the
        // catch below swallows that, and the button keeps its layout image.
        File file = findLatestFile(Environment.getExternalStorageDirectory() + "/Photo_Blur/Camera");
        try {

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                // The source is recycled right after scaling, so only the 100x100 copy stays in
                // memory for the button.
                Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, 100, 100, false); //set size to smaller one e.g. 100*100
                albumButton.setImageBitmap(bitmapScaled); //set that resized bitmap to button
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //create zoom animation and start animation
        final Animation zoomAnimation = AnimationUtils
                .loadAnimation(this.getApplicationContext(), R.anim.zoom);
        albumButton.startAnimation(zoomAnimation);
        //album button click -> start activity showing pictures in Photo_Blur folder
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the album screen; this activity stays on the back stack, so onPause
                // releases the camera and onResume reopens it on return.
                Intent intent = new Intent(getApplicationContext(), CameraPicture.class);
                startActivity(intent);
            }
        });

        zoomBar = (SeekBar) findViewById(R.id.zoom);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (camera != null) {
                    Camera.Parameters param;
                    param = camera.getParameters();
                    param.setZoom(progress);
                    camera.setParameters(param);
                }
            }
        });

    }

    //find the most recently modified file in the given folder, or null if it is empty or missing
    private File findLatestFile(String path) {
        File mostRecentFile = null;

        final File dir = new File(path);

        //dir.listFiles() returns an array of files in given folder
        File[] files = dir.listFiles();

        // listFiles returns null for a missing folder or one that cannot be read, so both null and
        // an empty array return null.
        if (files != null && files.length != 0) {
            //make first file as most recent
            mostRecentFile = files[0];
            //run through each of the follower files and when we find newer change structure to have newer
            for (int i = 1; i < files.length; i++) {
                //so compare lastModified dates and set structure to newest file with newest date
                if (mostRecentFile.lastModified() < files[i].lastModified())
                    mostRecentFile = files[i];
            }
        }
        return mostRecentFile;
    }

    /*if somebody tapped our screen to focus we need Rect to focus to*/
    private Rect focusRect(float x, float y) {
        // Maps a tap in view pixels to the camera's -1000..1000 focus space. Example, landscape
        // back camera in a 1000x600 view, tap at 500,300: both fractions are 0.5, the centre is
        // 0,0 and the box is -150,-150 to 150,150. In portrait a tap at the top-left corner gives
        // sensorX 0 and sensorY 1, so the centre is -1000,1000 and the clamped box is -1000,700 to
        // -700,1000.
        float sensorX = x / previewView.getWidth(), sensorY = y / previewView.getHeight();
        // In portrait the preview is turned 90 degrees clockwise: the sensor's x runs down the
        // screen and its y from right to left. The front preview is also mirrored along x.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sensorX = y / previewView.getHeight();
            sensorY = 1 - x / previewView.getWidth();
        }
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) sensorX = 1 - sensorX;
        // Fractions 0..1 become -1000..1000 (0.25 gives -500), and focusCoordinate then turns each
        // centre into a box edge that stays inside the range.
        int left = focusCoordinate(Float.valueOf(sensorX * 2000 - 1000).intValue(), focusAreaSize);
        int top = focusCoordinate(Float.valueOf(sensorY * 2000 - 1000).intValue(), focusAreaSize);

        return new Rect(left, top, left + focusAreaSize, top + focusAreaSize);
    }

    /**
     * Turns a centre coordinate in the -1000..1000 space into the left or top edge of a focus box
     * that is boxSize wide. For example, centre 0 with width 300 gives 0 - 150 = -150, so
     * the box spans -150..150. A box near an edge is pulled back inside it, so 950 with width 300
     * gives 1000 - 300 = 700 and -950 gives -1000.
     */
    private int focusCoordinate(int coordinate, int boxSize) {
        int maxCoordinate = 1000;
        if (Math.abs(coordinate) + boxSize / 2 > maxCoordinate) {
            if (coordinate > 0) {
                return maxCoordinate - boxSize;
            } else {
                return -maxCoordinate;
            }
        } else return coordinate - boxSize / 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera each time the activity comes to the front, including the first time
        // after onCreate, which pairs with the release in onPause.
        configureCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops frame delivery before release; the surface callback is also removed so
        // surfaceDestroyed, which would stop and release again, is not called for the camera
        // released here.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            previewView.getHolder().removeCallback(CameraStart.this);
            camera.release();
        }
    }

    public void configureCamera() {

        // Sets the camera field from cameraFacing; everything below is skipped when no camera was
        // opened.
        openCamera();

        if (camera != null) {

            // Registers for surface events so surfaceCreated can finish the setup once the surface
            // exists; each call adds the callback again, and onPause removes it.
            previewView.getHolder().addCallback(CameraStart.this);
            previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Camera images come in landscape, so a portrait screen needs the preview turned 90
            // degrees.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
            cameraParameters = camera.getParameters();
            // Applies the user's current flash choice and continuous focus, each only when the
            // device lists it.
            setListedModes(cameraParameters, getFlashMode());
            camera.setParameters(cameraParameters);

            // The front camera's preview sits below the options bar, which turns opaque black; the
            // rear preview fills the screen behind a translucent bar.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // front camera
                RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                previewParam.addRule(RelativeLayout.BELOW, R.id.camera_option);
                previewView.setLayoutParams(previewParam);
                cameraOptionLayout.setBackgroundColor(Color.BLACK);

            } else {
                // rear camera
                RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                previewView.setLayoutParams(previewParam);
                cameraOptionLayout.setBackgroundColor(Color.parseColor("#7d000000"));
            }

            // If the surface is not ready yet this can fail; surfaceCreated sets the display again
            // once it exists.
            try {
                camera.setPreviewDisplay(previewView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The preview callback is attached after the preview starts, so frames go to
            // onPreviewFrame from then on.
            camera.startPreview();
            camera.setPreviewCallback(CameraStart.this);

            // Zoom is an index from 0 to getMaxZoom, so the bar's progress can be passed to
            // setZoom as it is.
            zoomBar.setMax(camera.getParameters().getMaxZoom());
        }
    }

    /**
     * Sets the flash mode and continuous focus where the camera lists them: a camera refuses a
     * mode it does not list, e.g. a front camera with no flash.
     */
    private static void setListedModes(Camera.Parameters parameters, String flashMode) {
        // getSupportedFlashModes can return null on a camera without flash; that case and unlisted
        // modes leave the flash setting unchanged.
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(flashMode))
            parameters.setFlashMode(flashMode);
        // When continuous-picture focus is not listed, the camera keeps its default focus mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public void setFacing(int facing) {
        // Returns the opposite of the given facing; any value other than back selects back.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;//change to front camera (cameraFacing is used by openCamera)
        else
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; //change to rear camera
    }

    public void openCamera() {
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none; values other than the two facings leave the camera field unchanged.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            camera = Camera.open(); //open rear camera
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void toggleFlash(int mode) {
        // Cycle order is 0, 1, 2, 3, 0: auto, on, off, torch.
        if (mode == 3)
            this.flashMode = 0; //mode 3 is the last so we need to reset to zero
        else
            this.flashMode++; //in other case we are just switching to next flash mode

        if (flashMode == 0) {
            showToast("Auto");
        } else if (flashMode == 1) {
            showToast("ON");
        } else if (flashMode == 2) {
            showToast("OFF");
        } else {
            showToast("Tourch");
        }

        //set the camera flash mode
        if (camera == null) return;
        // Fresh parameters are fetched so that only the flash and focus modes change and the other
        // current settings are kept.
        cameraParameters = camera.getParameters();
        setListedModes(cameraParameters, getFlashMode());
        camera.setParameters(cameraParameters);

        // Display orientation and the preview restart are applied again after the parameter
        // change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }

        camera.startPreview();
    }

    //return string which is used to set flash mode in setParameters
    public String getFlashMode() {
        // Any value other than 0 to 2 maps to torch, matching the fourth step of the toggleFlash
        // cycle.
        String mode = Camera.Parameters.FLASH_MODE_AUTO; //default mode is auto

        if (flashMode == 0) {
            mode = Camera.Parameters.FLASH_MODE_AUTO;
        } else if (flashMode == 1) {
            mode = Camera.Parameters.FLASH_MODE_ON;
        } else if (flashMode == 2) {
            mode = Camera.Parameters.FLASH_MODE_OFF;
        } else {
            mode = Camera.Parameters.FLASH_MODE_TORCH;
        }
        return mode;

    }

    //toggle timer which is used before taking picture
    public void toggleTimer(int mode) {

        // Cycle order is 0, 1, 2, 3, 0, matching the countdowns of 0, 3, 5 and 7 seconds in the
        // capture button.
        if (mode == 3)
            this.timerMode = 0; //Mode 3 is last so next mode is 0
        else
            this.timerMode++;

        if (timerMode == 0) {
            showToast("OFF");
        } else if (timerMode == 1) {
            showToast("3s");
        } else if (timerMode == 2) {
            showToast("5s");
        } else {
            showToast("7s");
        }
    }

    /** Tells the user, from any thread, that the picture was not saved. */
    private void showNotSavedToast() {
        // Callers run on the capture worker thread, and a toast has to be shown from a thread with
        // a looper, so it is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraStart.this, "Sorry! image is not saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Writes the blended photo over the saved file and shows its thumbnail on the album button. */
    private void saveWithThumbnail(Bitmap finalBitmap, File file) throws IOException {
        // Overwrites the raw JPEG written earlier with the blended image at quality 90; the stream
        // is closed in finally even when compress or flush throws.
        FileOutputStream fOut = new FileOutputStream(file);
        try {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }

        final Bitmap thumbnail;
        // The thumbnail shape follows the crop choice: 100x100 for square photos and 100x150
        // otherwise, whatever the photo's own aspect.
        if (cropSquare == 1) {
            thumbnail = Bitmap.createScaledBitmap(finalBitmap, 100, 100, false); //set image button to smaller bitmap
        } else {
            thumbnail = Bitmap.createScaledBitmap(finalBitmap, 100, 150, false);
        }

        // Views may only be changed on the main thread, and this method runs on the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                albumButton.setImageBitmap(thumbnail); //set that resized bitmap to button
            }
        });
    }

    // custom layout toast e.g. 5s shown in middle of activity

    public void showToast(final String msg) {
        // A plain toast given a large white serif text view, centred a little above the middle.
        final Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        //set the location of toast to middle of activity
        toast.setGravity(Gravity.CENTER, 0, -50);
        //custom layout of text view
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(50);
        textView.setTypeface(Typeface.create("serif", Typeface.BOLD));
        textView.setPadding(10, 10, 10, 10);
        textView.setText(msg);
        toast.setView(textView);
        toast.show();

        //toast with cancel after 300 ms

        final Handler handler = new Handler();
        // Cancels the toast after 300 ms, so each countdown tick or mode name flashes briefly
        // instead of staying for the short toast duration.
        final Runnable r = new Runnable() {
            public void run() {
                toast.cancel();
            }
        };
        handler.postDelayed(r, 300);
    }

    public void takePicture() {
        // The shutter and raw callbacks only log; all the saving work is in the JPEG callback.
        Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() { //snapshot taken
                Log.d(logTag, "onShutter'd");
            }
        };

        Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) { // raw picture
                Log.d(logTag, "onPictureTaken - raw");
            }
        };

        // Runs when the camera delivers the compressed image; decoding, rotating and blending are
        // moved to a new thread so this callback can return and the preview restart right away.
        Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {

                // Plays a shrink animation on the preview as visible feedback that the shot was
                // taken.
                final Animation shrinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_to_middle);
                previewView.startAnimation(shrinkAnimation);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The name combines the date with the current millisecond, e.g.
                            // IMG_<yyyyMMdd>_<millis>.jpg, so two shots in one day still get
                            // different names.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date()); //date part of the file name

                            File myDir = new File(Environment.getExternalStorageDirectory() + "/Photo_Blur/" + "Camera");

                            if (!myDir.exists()) { //create folder if not existing
                                myDir.mkdirs();
                            }
                            //e.g. IMG_<yyyyMMdd>_<millis>.jpg
                            File file = new File(Environment.getExternalStorageDirectory() + "/Photo_Blur/" + "Camera/", "IMG_" + timeStamp + "_" + System.currentTimeMillis() + ".jpg");

                            // The existence check runs once; the second name with "(1)" is not
                            // checked again.
                            if (file.exists()) {
                                file = new File(Environment.getExternalStorageDirectory() + "/Photo_Blur/" + "Camera/", "IMG_" + timeStamp + "_" + System.currentTimeMillis() + "(1).jpg");
                            }
                            // Creates the empty file; the stream opened below then writes the
                            // bytes into it.
                            file.createNewFile();

                            //create output stream and and write the jpg data of our file
                            System.gc();
                            FileOutputStream output;

                            output = new FileOutputStream(file);

                            try {
                                output.write(data); //This is to write the jpg data of our image that the camera has taken
                                output.flush();
                            } finally {
                                output.close();
                            }

                            // The raw JPEG is on disk at this point, so a failure during the blend
                            // below still leaves an unblended photo under this path.
                            lastSavedPath = file.getAbsolutePath();
                            System.gc();

                            //image capture portrait mode
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                // The JPEG is read back from the file instead of the byte array,
                                // so both branches below work from the decoded bitmap.
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                                if (cropSquare == 1) { //crop 1:1 from the top-left corner

                                    // The square side is the shorter side, taken from the top-left
                                    // corner. Example: 3000x4000 gives height 4000 - (4000 - 3000)
                                    // = 3000 and width 3000, a 3000x3000 crop; 4000x3000 keeps
                                    // height 3000 and width becomes 3000.
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    //the square side is the shorter of the two sides
                                    if (height > width) {
                                        height = height - (height - width);
                                    }
                                    width = height > width ? width : height;

                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                }

                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                Bitmap newBitmap = null, overlayBitmap = null, finalBitmap = null;

                                // For the front camera, a vertical flip followed by a 270-degree
                                // turn maps x,y to -y,-x: the same 90-degree portrait turn as the
                                // rear camera, plus a mirror.
                                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // front camera, mirrored
                                    Matrix mat = new Matrix();
                                    mat.setScale(1f, -1f);
                                    mat.postRotate(270);

                                    // The turned copy has width and height swapped, e.g. 4000x3000
                                    // becomes 3000x4000, so finalBitmap takes its size from
                                    // newBitmap and not from the decoded image.
                                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
                                    finalBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), newBitmap.getConfig());

                                } else { // rear camera
                                    // A 90-degree turn brings the landscape sensor image upright
                                    // for a portrait shot.
                                    Matrix mat = new Matrix();
                                    mat.postRotate(90);

                                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
                                    finalBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), newBitmap.getConfig());
                                }

                                // Stretches the preview's overlay bitmap to the turned photo's
                                // exact size so that both line up when drawn at 0,0.
                                overlayBitmap = Bitmap.createScaledBitmap(MySurfaceView.bitmap, newBitmap.getWidth(), newBitmap.getHeight(), true);

                                Canvas canvas = new Canvas(finalBitmap);
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                // The overlay is drawn at alpha 150 of 255 for the front camera
                                // and 125 for the rear camera in portrait.
                                paint.setAlpha(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 150 : 125);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                // The photo is drawn first at full opacity, then the overlay over
                                // it with SRC_OVER and the alpha above, so the tint or gradient
                                // shows through partly.
                                canvas.drawBitmap(newBitmap, 0, 0, null);
                                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                                // Rewrites the same file with the blended image; the recycles
                                // below run only after the save and the thumbnail scaling have
                                // read the bitmaps.
                                saveWithThumbnail(finalBitmap, file);

                                newBitmap.recycle();
                                bitmap.recycle();
                                overlayBitmap.recycle();

                            }
                            /*Image capture landscape mode*/
                            else {
                                // Same steps as the portrait branch, with a different turn and a
                                // fixed overlay alpha.
                                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());

                                if (cropSquare == 1) { //crop 1:1 from the top-left corner

                                    int width = bmp.getWidth();
                                    int height = bmp.getHeight();
                                    //the square side is the shorter of the two sides
                                    if (height > width) {
                                        height = height - (height - width);
                                    }
                                    width = height > width ? width : height;

                                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);

                                }

                                bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                                int width = bmp.getWidth();
                                int height = bmp.getHeight();
                                Bitmap newBitmap = null, overlayBitmap = null, finalBitmap = null;

                                // A rotation of 0 leaves the rear-camera photo as it is, so
                                // newBitmap is an unturned copy.
                                if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    Matrix mat = new Matrix(); // rear camera
                                    mat.postRotate(0);

                                    newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, mat, true);

                                    finalBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), newBitmap.getConfig());
                                } else { // front camera flipped
                                    // A vertical flip followed by a 180-degree turn maps x,y to
                                    // -x,y, a left-right mirror.
                                    Matrix mat = new Matrix();
                                    mat.setScale(1, -1);
                                    mat.postRotate(180);

                                    newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, mat, true);

                                    finalBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), newBitmap.getConfig());
                                }

                                overlayBitmap = Bitmap.createScaledBitmap(MySurfaceView.bitmap, newBitmap.getWidth(), newBitmap.getHeight(), true);

                                Canvas canvas = new Canvas(finalBitmap);
                                Paint paint = new Paint();
                                // In landscape the overlay is blended at alpha 150 for both
                                // cameras.
                                paint.setAlpha(150);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                canvas.drawBitmap(newBitmap, 0, 0, null);
                                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                                saveWithThumbnail(finalBitmap, file);

                                newBitmap.recycle();
                                bmp.recycle();
                                overlayBitmap.recycle();
                            }

                            System.gc();
                            // Asks the media scanner to index the finished file so that gallery
                            // apps can list it.
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{file.getAbsolutePath()},
                                    null, null);

                            // The album button pulses on the main thread once the photo and its
                            // thumbnail are saved.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //create zoom animation and start animation
                                    final Animation zoomAnimation = AnimationUtils
                                            .loadAnimation(getApplicationContext(), R.anim.zoom);
                                    albumButton.startAnimation(zoomAnimation);
                                }
                            });
                        } catch (OutOfMemoryError e) {
                            try {
                                this.finalize();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // The blend did not fit in memory: the user is told, as for any other
                            // failure below.
                            showNotSavedToast();

                        } catch (final Exception e) {
                            e.printStackTrace();

                            showNotSavedToast();
                        }
                    }
                }).start();

                // The preview stops after a picture is taken, so it is restarted here at once
                // while the save continues on the worker thread.
                CameraStart.this.camera.startPreview(); // Important to resume camera so we can take more pictures
            }
        };
        // Any failure to start the capture, including no open camera, only shows a short retry
        // message.
        try {
            //take picture
            camera.takePicture(myShutterCallback, myPictureCallback_RAW, myPictureCallback_JPG);
        }catch (Exception ex){
            Toast.makeText(this, "Sorry,try again", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Binds the preview to the new surface; configureCamera may have tried this before the
            // surface existed.
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }

        cameraParameters = camera.getParameters();
        // The flash mode used here is auto, not the value from getFlashMode.
        setListedModes(cameraParameters, Camera.Parameters.FLASH_MODE_AUTO);
        camera.setParameters(cameraParameters);

        // The display orientation is set again here, as in configureCamera.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }

        camera.startPreview();

        // One-time setup per activity instance: the preview size is read, and later surface
        // creations skip this block.
        synchronized (this) {
            if (!previewInitialized) {
                // Enables drawing on the surface view so its own onDraw runs over the preview.
                previewView.setWillNotDraw(false);//call ondraw method
                previewInitialized = true;
                Camera.Parameters cp = camera.getParameters();
                Camera.Size size = cp.getPreviewSize();
                // The size comes from the camera's current preview size, e.g. 1280x720.
                previewWidth = size.width;
                previewHeight = size.height;

                cp.setPreviewFormat(ImageFormat.NV21);
                cp.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                logPreviewFormats(cp);
                pixels = new int[previewWidth * previewHeight];
                camera.setPreviewCallback(this);
            }
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("PREVIEW", "surfaceDestroyed");
        // Removes this activity as the surface callback and releases the camera when the surface
        // goes away.
        previewView.getHolder().removeCallback(CameraStart.this);
        camera.stopPreview();
        camera.release();
    }

    // gesture listener for tap to focus and swiping between filters
    public class TapFocusListener implements GestureDetector.OnGestureListener {

        /**
         * Logs whether the autofocus triggered by a tap succeeded.
         */
        final Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.i("tap_to_focus", "success!");
                } else {
                    Log.i("tap_to_focus", "fail!");
                }
            }
        };

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        /**
         * Draws a highlight around the tap, then focuses on the matching area when the camera
         * reports metering-area support, or runs a plain autofocus otherwise. Any exception is
         * logged and the tap is dropped.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            try {
                // The highlight is a 140-pixel square in view pixels centred on the tap, e.g. a
                // tap at 400,500 spans 330,430 to 470,570.
                float x = motionEvent.getX() - 70;
                float y = motionEvent.getY() - 70;
                float x2 = motionEvent.getX() + 70;
                float y2 = motionEvent.getY() + 70;
                previewView.startHighlight(x, y, x2, y2, Color.BLUE);

                if (camera != null) {
                    Camera.Parameters cameraParameters = camera.getParameters();

                    // Any count above 0 means at least one area is accepted, and the single area
                    // below fits within that.
                    if (cameraParameters.getMaxNumMeteringAreas() > 0) { // check that metering areas are supported
                        Log.i(logTag, "fancy !");

                        Rect rect = focusRect(motionEvent.getX(), motionEvent.getY());

                        // Focus areas are used in FOCUS_MODE_AUTO, so the mode is switched away
                        // from continuous focus before the area is set.
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                        List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();

                        // The weight 800 lies in the API's 1 to 1000 range; with only one area,
                        // its weight has nothing to compete with.
                        meteringAreas.add(new Camera.Area(rect, 800));
                        cameraParameters.setFocusAreas(meteringAreas);

                        camera.setParameters(cameraParameters);
                        // Starts a one-off focus run on the area; the result only reaches the log
                        // callback.
                        camera.autoFocus(myAutoFocusCallback);

                    } else {
                        camera.autoFocus(myAutoFocusCallback);
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // A swipe to the right steps back one filter and a swipe to the left steps forward
            // one; a swipe with no horizontal movement changes nothing.
            if (motionEvent.getRawX() < motionEvent2.getRawX()) {
                filterIndex--;
                applyFilter();
            } else if (motionEvent.getRawX() > motionEvent2.getRawX()) {
                filterIndex++;
                applyFilter();
            }

            return true;
        }
    }

    //finds filter with filterIndex and applies it to previewView
    public void applyFilter() {
        // Cases 0 to 10 set a single ARGB tint, 11 and 15 a three-color gradient, and 12 to 14 a
        // two-color gradient; the last integer is passed to MySurfaceView as given.
        switch (filterIndex) {
            case 0:
                previewView.setcolorfilter(Color.parseColor("#0006E26B"));
                break;
            case 1:
                previewView.setcolorfilter(Color.parseColor("#5FFC4300"));
                break;
            case 2:
                // LIGHT_BROWN
                previewView.setcolorfilter(Color.parseColor("#22D7982C"));
                break;
            case 3:
                previewView.setcolorfilter(Color.parseColor("#22FFFF00"));
                break;
            case 4:
                previewView.setcolorfilter(Color.parseColor("#22001B0B"));
                break;
            case 5:
                previewView.setcolorfilter(Color.parseColor("#22399E8A"));
                break;
            case 6:
                previewView.setcolorfilter(Color.parseColor("#2200EEFA"));
                break;
            case 7:
                previewView.setcolorfilter(Color.parseColor("#220280ED"));
                break;
            case 8:
                previewView.setcolorfilter(Color.parseColor("#220004FC"));
                break;
            case 9:
                previewView.setcolorfilter(Color.parseColor("#229949DA"));
                break;
            case 10:
                previewView.setcolorfilter(Color.parseColor("#22FF08FF"));
                break;

            case 11:
                previewView.set3ColorGradient(Color.parseColor("#65000000"), Color.parseColor("#229949DA"), Color.parseColor("#22EAEFEC"), 1);
                break;

            //linear gradients

            case 12: //orangeLinearGradient
                previewView.setLinearGradient(Color.parseColor("#FFFFFF00"), Color.parseColor("#FFFC4300"), 0);
                break;

            case 13: //blackIsLinearGradient
                previewView.setLinearGradient(Color.parseColor("#534B260E"), Color.parseColor("#57A3A3A3"), 4);
                break;

            case 14: //purpleLinearGradient
                previewView.setLinearGradient(Color.parseColor("#5E842D89"), Color.parseColor("#61299F94"), 4);
                break;

            case 15: // three color gradient
                previewView.set3ColorGradient(Color.parseColor("#79387EAC"), Color.parseColor("#5E842D89"), Color.parseColor("#66D4892C"), 4);
                break;

            default:
                break;
        }

        // The toast shows the index even when it falls outside 0 to 15 and no filter changed.
        showToast(String.valueOf(filterIndex)); //display filterIndex value
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

        Log.d("Camera", "Got a camera frame");
        previewHolder = previewView.getHolder();
        Canvas canvas = null;
        // Frames that arrive before surfaceCreated has finished its one-time setup are dropped.
        if (!previewInitialized || previewHolder == null) {
            return;
        }
        try {
            synchronized (previewHolder) {
                // no per-frame drawing is done here
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                previewHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void logPreviewFormats(Camera.Parameters cp) {

        // The formats are written to the log only: first the current one, then each one the camera
        // supports.
        List<Integer> supported = cp.getSupportedPreviewFormats();
        Log.d(logTag, "preview format:" + previewFormatName(cp.getPreviewFormat()));
        for (Integer pf : supported) {

            Log.d(logTag, "suppoterd format: " + previewFormatName(pf));
        }
    }

    private String previewFormatName(int format) {
        switch (format) {
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.NV16:
                return "NV16";
            case ImageFormat.NV21:
                return "NV21";
            case ImageFormat.RGB_565:
                return "RGB_565";
            case ImageFormat.YUY2:
                return "YUY2";
            default:
                // Formats without a case keep their numeric value in the name, e.g. "Unknown:"
                // followed by the number.
                return "Unknown:" + format;
        }
    }
}
