package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The device the app runs on under Robolectric: a back and a front camera, OpenGL ES 2 and the
 * media store stand-in; and what a test needs to look at a screen.
 */
public final class Device {
    private Device() {
    }

    public static void setUp() {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
    }

    /** A picture whose left half is one colour and right half another. */
    public static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
    }

    /** Writes the picture as a PNG file in DIR and returns the file's Uri. */
    public static Uri png(File dir, Bitmap picture) throws IOException {
        File file = File.createTempFile("picture", ".png", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the editor hub (EditOpen) with the intent and waits until its tool strip is bound. */
    public static EditOpen hub(Intent intent) throws Exception {
        EditOpen hub = Robolectric.buildActivity(EditOpen.class, intent).setup().get();
        RecyclerView strip = (RecyclerView) hub.findViewById(R.id.edit_option);
        idleUntil(() -> strip.getAdapter() != null && strip.getChildCount() > 0);
        return hub;
    }

    /** Scrolls the hub's tool strip to item I and clicks it, as a user does; returns the item. */
    public static View clickTool(EditOpen hub, int i) throws Exception {
        RecyclerView strip = (RecyclerView) hub.findViewById(R.id.edit_option);
        strip.scrollToPosition(i);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(i) != null);
        View item = strip.findViewHolderForAdapterPosition(i).itemView;
        item.performClick();
        return item;
    }

    /** Draws the whole window of an activity and writes it to target/screens/NAME.png. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
