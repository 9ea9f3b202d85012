/*
 * Drives CameraStart against Robolectric's camera shadow. Before each test, the picture folder is
 * emptied and deleted, the screen is built, and the preview surface's creation callback is called
 * by hand. Capture tests set CameraStandIn.jpeg, press the shutter, and wait for the thumbnail to
 * be posted on the album button. They then decode the single saved file and compare its pixels
 * with the sensor colours blended with the current overlay in MySurfaceView.bitmap. The other
 * tests step through the flash, timer and filter controls, white balance, zoom and tap-to-focus,
 * read the camera through its private field, and cover a front camera with fewer features, a
 * device without a rear camera, and CameraOpen's layout.
 */
package app.dev.infotech.pic_editor.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.dev.infotech.pic_editor.Device;
import app.dev.infotech.pic_editor.R;
import standin.CameraStandIn;

import static app.dev.infotech.pic_editor.Device.blend;
import static app.dev.infotech.pic_editor.Device.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The camera screen as a user drives it from the launcher: capture (rear, front, square, timer)
 * and its controls; CameraOpen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CameraTest {
    /**
     * Sensor colours for the test pictures.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
    /**
     * Rebuilt before each test by start().
     */
    private CameraStart activity;

    @Before
    public void start() throws Exception {
        Device.setUp();
        // emptyFolder() removes the files first, because File.delete fails on a directory that
        // still holds files; the timer test relies on the folder being gone.
        emptyFolder().delete();
        activity = Robolectric.buildActivity(CameraStart.class).setup().get();
        View surface = activity.findViewById(R.id.camera_surface);
        // Calls the surface callback by hand with the preview's holder, so the code that runs when
        // the surface appears has run before any test.
        activity.surfaceCreated(((MySurfaceView) surface).getHolder());
        Device.screenshot(activity, "camera");
    }

    /**
     * The folder under external storage where captures are saved and the album reads from.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Photo_Blur/Camera");
    }

    /** The folder, emptied: the host may keep the external folder between tests. */
    static File emptyFolder() {
        // listFiles() returns null when the folder does not exist, which the loop guard allows
        // for.
        File[] old = folder().listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return folder();
    }

    /**
     * Idles after the click so work the click posts has run before the checks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    /**
     * Quality 100 keeps the colours close, but JPEG is still lossy, hence the tolerances in the
     * colour checks.
     */
    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Null until a capture has posted a thumbnail to the album button.
     */
    private Bitmap thumbnail() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageButton) activity.findViewById(R.id.see_album)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Waits for the capture thread to post the thumbnail, then decodes the one saved picture. */
    private Bitmap saved(int thumbHeight) throws Exception {
        // The thumbnail's height is the sign that the capture thread has finished. The tests pass
        // 150 for the portrait captures and 100 for the square one.
        Device.idleUntil(() -> thumbnail() != null && thumbnail().getHeight() == thumbHeight);
        File[] files = folder().listFiles();
        assertEquals(1, files.length);
        // The file name must be IMG_, eight digits, an underscore, more digits and .jpg.
        assertTrue(files[0].getName(), files[0].getName().matches("IMG_\\d{8}_\\d+\\.jpg"));
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    private int overlay() {
        // The overlay colour at the centre, which the saved photo is blended with.
        return MySurfaceView.bitmap.getPixel(MySurfaceView.bitmap.getWidth() / 2, MySurfaceView.bitmap.getHeight() / 2);
    }

    @Test
    public void rearCaptureIsTurnedBlendedAndThumbnailed() throws Exception {
        // A 64x48 sensor picture, red in one half and blue in the other.
        CameraStandIn.jpeg = jpeg(Device.halves(64, 48, RED, BLUE));
        click(R.id.click_picture);

        Bitmap photo = saved(150);
        // Width and height swap from 64x48 to 48x64 because the photo is turned to portrait.
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());
        assertEquals(100, thumbnail().getWidth());
        // The left half of the sensor picture is the top of the portrait photo.
        near(blend(overlay(), RED, 125), photo.getPixel(24, 12), 15);
        near(blend(overlay(), BLUE, 125), photo.getPixel(24, 52), 15);
    }

    @Test
    public void squareFrontCaptureIsCutThenMirrored() throws Exception {
        Bitmap picture = Device.halves(64, 48, RED, BLUE);
        new Canvas(picture).drawRect(0, 0, 32, 24, paint(GREEN)); // top-left quarter green
        CameraStandIn.jpeg = jpeg(picture);
        // Square size first, then the front camera.
        click(R.id.select_size);
        click(R.id.camera_switch);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        View preview = activity.findViewById(R.id.camera_surface);
        View options = activity.findViewById(R.id.camera_option);
        // In square mode, the preview's width equals its parent's height and it sits directly
        // below the options bar.
        assertEquals(preview.getWidth(), ((View) preview.getParent()).getHeight());
        assertEquals(preview.getTop(), options.getBottom());
        click(R.id.click_picture);

        Bitmap photo = saved(100);
        assertEquals(48, photo.getWidth());
        // The 64x48 picture is cut to 48x48.
        assertEquals(48, photo.getHeight());
        // Cut to the left 48 columns (32 red or green, 16 blue), then turned and mirrored: the
        // sensor's left is at the bottom and its top at the right.
        near(blend(overlay(), BLUE, 150), photo.getPixel(24, 5), 15);
        // Photo row 5 lies near the sensor's column 47, which is blue; row 36 lies near column 11,
        // in the red and green part. Photo column 10 lies near the bottom sensor rows, which are
        // red; column 38 lies near the top rows, whose left quarter is green.
        near(blend(overlay(), RED, 150), photo.getPixel(10, 36), 15);
        near(blend(overlay(), GREEN, 150), photo.getPixel(38, 36), 15);
    }

    private static Paint paint(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    @Test
    public void timerTakesThePictureWhenTheCountDownEnds() throws Exception {
        CameraStandIn.jpeg = jpeg(Device.halves(64, 48, RED, BLUE));
        // One timer click selects 3 s, so the capture comes after the countdown.
        click(R.id.camera_timer);
        click(R.id.click_picture);
        Device.idle(3000);
        // At 3000 ms nothing has been saved and the folder does not exist yet; 300 ms later the
        // portrait picture (height 64) is there.
        assertNull(folder().list());
        Device.idle(300);
        assertEquals(64, saved(150).getHeight());
    }

    @Test
    public void controlsSetTheCameraAndTheOverlay() throws Exception {
        // The screen's private camera field, read by reflection.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // Each flash click steps on, off, torch, auto, and each timer click steps 3 s, 5 s, 7 s,
        // off, so the four rounds end with both back where they started.
        String[] flashToasts = {"ON", "OFF", "Tourch", "Auto"};
        String[] flashModes = {"on", "off", "torch", "auto"};
        String[] timerToasts = {"3s", "5s", "7s", "OFF"};
        for (int i = 0; i < 4; i++) {
            click(R.id.camera_flash);
            assertEquals(flashToasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(flashModes[i], camera.getParameters().getFlashMode());
            click(R.id.camera_timer);
            assertEquals(timerToasts[i], ShadowToast.getTextOfLatestToast());
        }

        // The first filter shows "1", and the overlay's centre matches the expected colour blended
        // with black.
        click(R.id.next_filter);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        Device.screenshot(activity, "camera_filter");
        View preview = activity.findViewById(R.id.camera_surface);
        near(blend(0xFFFC4300, Color.BLACK, 0x5F), overlay(), 15);
        // A horizontal drag from x 800 to 200 counts as a fling to the left and advances to
        // overlay 2.
        Device.drag(preview, 800, 500, 200, 500, 2); // a fling to the left: the next overlay
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        // select_filter brings the overlay back to "1".
        click(R.id.select_filter);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        // Eleven more clicks step from 1 to 12.
        for (int i = 0; i < 11; i++) {
            click(R.id.next_filter);
        }
        assertEquals("12", ShadowToast.getTextOfLatestToast());
        Device.screenshot(activity, "camera_gradient");
        Bitmap gradient = MySurfaceView.bitmap;
        // Overlay 12 is a gradient: its left edge and its right edge blend different colours with
        // black.
        near(blend(0xFFFFFF00, Color.BLACK, 125), gradient.getPixel(0, 100), 15);
        near(blend(0xFFFC4300, Color.BLACK, 125), gradient.getPixel(gradient.getWidth() - 1, 100), 15);

        ((SeekBar) activity.findViewById(R.id.change_bright)).setProgress(3);
        // Brightness progress 3 selects daylight white balance.
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, camera.getParameters().getWhiteBalance());
        SeekBar zoom = (SeekBar) activity.findViewById(R.id.zoom);
        // The zoom bar's range is 0 to 30, and its progress is passed straight to the camera's
        // zoom.
        assertEquals(30, zoom.getMax());
        zoom.setProgress(10);
        assertEquals(10, camera.getParameters().getZoom());

        float x = preview.getWidth() / 2f, y = preview.getHeight() / 2f;
        Camera.Parameters parameters = camera.getParameters();
        // With no metering areas supported, a tap still asks for autofocus but sets no focus area.
        parameters.set("max-num-metering-areas", 0);
        camera.setParameters(parameters);
        Device.drag(preview, x, y, x, y, 0);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertNull(camera.getParameters().getFocusAreas());
        // With one area allowed, a tap at the centre gives a 300-wide box around (0, 0) in the
        // camera's -1000..1000 coordinates, and focus mode switches to auto.
        parameters.set("max-num-metering-areas", 1);
        camera.setParameters(parameters);
        Device.drag(preview, x, y, x, y, 0);
        assertEquals(new Rect(-150, -150, 150, 150), camera.getParameters().getFocusAreas().get(0).rect);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        // A tap at the top-left corner maps to sensor (-1000, 1000); the box is shifted to (-1000,
        // 700, -700, 1000) so it stays within the range.
        Device.drag(preview, 1, 1, 1, 1, 0); // the box is pulled back inside the frame
        assertEquals(new Rect(-1000, 700, -700, 1000), camera.getParameters().getFocusAreas().get(0).rect);

        click(R.id.camera_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapToFocusTurnsWithThePortraitPreview() {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        View preview = activity.findViewById(R.id.camera_surface);
        // Turned 90 degrees: the sensor's x runs down the screen and its y from right to left.
        float x = preview.getWidth() * 0.75f, y = preview.getHeight() * 0.375f;
        Device.drag(preview, x, y, x, y, 0);
        assertEquals(new Rect(-400, -650, -100, -350), camera.getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void frontCameraWithoutFlashOrContinuousFocusOpens() {
        // Reconfigures the front camera with fixed focus and no flash before release; the test
        // expects CameraStart to find these settings when it switches to that camera.
        Camera front = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.Parameters parameters = front.getParameters();
        parameters.set("focus-mode-values", "fixed");
        parameters.set("focus-mode", "fixed");
        parameters.remove("flash-mode-values");
        parameters.remove("flash-mode");
        front.release();
        click(R.id.camera_switch);
        click(R.id.camera_flash);
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // After the switch and a flash press, no flash mode is set and focus stays fixed.
        assertNull(camera.getParameters().getFlashMode());
        assertEquals("fixed", camera.getParameters().getFocusMode());
    }

    @Test
    public void noRearCameraLeavesTheScreenUp() {
        // Registers only a front camera, at id 0, then rebuilds the screen and uses flash and
        // brightness; the screen must stay open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        activity = Robolectric.buildActivity(CameraStart.class).setup().get();
        click(R.id.camera_flash);
        ((SeekBar) activity.findViewById(R.id.change_bright)).setProgress(3);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraOpenShowsItsLayout() {
        // CameraOpen's content shows a layout whose first text reads "Camera".
        CameraOpen open = Robolectric.buildActivity(CameraOpen.class).setup().get();
        ViewGroup content = (ViewGroup) open.findViewById(android.R.id.content);
        assertEquals("Camera", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertFalse(open.isFinishing());
    }
}
