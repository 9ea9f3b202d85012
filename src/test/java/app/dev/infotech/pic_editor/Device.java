package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The device the app runs on under Robolectric: a back and a front camera, OpenGL ES 2 and the
 * media store stand-in; and what the tests share to drive a screen and look at it.
 */
public final class Device {
    /** The colours of the two-colour picture. */
    public static final int LEFT = Color.rgb(200, 60, 60);
    public static final int RIGHT = Color.rgb(60, 60, 200);

    /** The hub last started, and what it last started for a result. */
    public static EditOpen hub;
    public static IntentForResult started;

    private Device() {
    }

    public static void setUp() {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so this is OpenGL ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // The facing value doubles as the camera id: back is 0 and front is 1.
        ShadowCamera.addCameraInfo(facing, info);
    }

    /** A picture whose left half is one colour and right half another. */
    public static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With an odd width the middle column stays RIGHT: width 5 gives LEFT in columns 0 and 1
        // only.
        bitmap.eraseColor(right);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    /** Lets the main looper run MILLIS ms of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper 10 ms at a time until the condition holds, for work done on other threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // This stops after 1000 rounds, about 10 s, without failing, so callers should assert the
        // condition afterwards.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            // The sleep gives other threads real time to work; the idle runs what they posted to
            // the main looper.
            Thread.sleep(10);
            idle(10);
        }
    }

    /** Writes the picture as a temporary PNG file and returns the file's Uri. */
    public static Uri png(Bitmap picture) throws IOException {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality, so the shared picture reads back pixel for
            // pixel.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the editor hub (EditOpen) with the intent and waits until its tool strip is bound. */
    public static EditOpen hub(Intent intent) throws Exception {
        hub = Robolectric.buildActivity(EditOpen.class, intent).setup().get();
        RecyclerView strip = (RecyclerView) hub.findViewById(R.id.edit_option);
        idleUntil(() -> strip.getAdapter() != null && strip.getChildCount() > 0);
        return hub;
    }

    /** Shares the picture with the hub, as a gallery does. */
    public static EditOpen share(Bitmap picture) throws Exception {
        return hub(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, png(picture)));
    }

    /** Scrolls the list to item I once it has an adapter and returns the item once it shows. */
    public static View item(RecyclerView list, int i) throws Exception {
        idleUntil(() -> list.getAdapter() != null);
        list.scrollToPosition(i);
        // Scrolling lays the list out later, so the holder is waited for a second time.
        idleUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks item I of the hub's tool strip, as a user does; returns the item. */
    public static View clickTool(EditOpen editOpen, int i) throws Exception {
        View item = item((RecyclerView) editOpen.findViewById(R.id.edit_option), i);
        item.performClick();
        return item;
    }

    /** Shares the picture with the hub, clicks strip item POSITION and builds the tool it starts, a TOOL. */
    public static <T extends Activity> T tool(Class<T> tool, int position, Bitmap picture) throws Exception {
        clickTool(share(picture), position);
        // The result start is taken here so handBack can answer to its intent and request code.
        started = shadowOf(hub).getNextStartedActivityForResult();
        shadowOf(hub).getNextStartedActivity(); // the same start, off Robolectric's other list
        // This fails at once if the strip position started some other tool.
        assertEquals(tool.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(tool, started.intent).setup().get();
        // Runs the work the tool posted while it was set up.
        idleMainLooper();
        return activity;
    }

    /** Hands the tool's result back to the hub that started it. */
    public static void handBack(Activity tool) {
        // receiveResult finds the request code that belongs to started.intent and calls the hub's
        // onActivityResult with it.
        shadowOf(hub).receiveResult(started.intent, shadowOf(tool).getResultCode(),
                shadowOf(tool).getResultIntent());
    }

    /** The bitmap an ImageView shows. */
    public static Bitmap bitmap(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The picture the hub shows (ToolClickListener.previewView), which every tool reads and writes. */
    public static Bitmap preview() {
        return bitmap(ToolClickListener.previewView);
    }

    /** The pixel at fractions fx, fy of the bitmap's width and height. */
    public static int at(Bitmap b, float fx, float fy) {
        // fx and fy must be below 1: a value of 1 gives x = width, which is off the bitmap.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    /** Each channel, alpha too, within TOLERANCE of the expected colour's. */
    public static void near(int expected, int actual, int tolerance) {
        // Shifts 0, 8, 16 and 24 select blue, green, red and alpha.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(String.format("expected %08x, was %08x", expected, actual),
                    Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= tolerance);
        }
    }

    /** Opaque TOP over BOTTOM at alpha A of 255. */
    public static int blend(int top, int bottom, int a) {
        // LEFT over RIGHT at a = 128 gives red 33220 / 255 = 130, green 60 and blue 33080 / 255 =
        // 129; the division truncates.
        return Color.rgb((Color.red(top) * a + Color.red(bottom) * (255 - a)) / 255,
                (Color.green(top) * a + Color.green(bottom) * (255 - a)) / 255,
                (Color.blue(top) * a + Color.blue(bottom) * (255 - a)) / 255);
    }

    /**
     * A finger put down on the view at (x0, y0), moved to (x1, y1) in MOVES even steps and lifted
     * there, 10 ms apart (no moves: a tap); then the main looper idles.
     */
    public static void drag(View view, float x0, float y0, float x1, float y1, int moves) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            // The last move lands exactly on (x1, y1), the point where the finger lifts.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (moves + 1), MotionEvent.ACTION_UP, x1, y1, 0));
        idleMainLooper();
    }

    /**
     * Two fingers on the view: the first (id 0) goes down, then the second (id SECOND); both move
     * through the positions {x0, y0, x1, y1} of STEPS, 10 ms apart, and lift, the second first.
     */
    public static void twoFingers(View view, int second, float[]... steps) {
        long t = SystemClock.uptimeMillis();
        float[] first = steps[0], last = steps[steps.length - 1];
        touch(view, t, MotionEvent.ACTION_DOWN, new int[]{0}, first);
        // Index 1 in the action bits is the second finger's place in the pointer arrays.
        touch(view, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new int[]{0, second}, first);
        for (int i = 1; i < steps.length; i++) {
            touch(view, t + 10 * i, MotionEvent.ACTION_MOVE, new int[]{0, second}, steps[i]);
        }
        // The two lifts come 10 ms after the last move and share one time.
        t += 10 * steps.length;
        // The second finger lifts while both pointers are still in the event; the final up then
        // carries only the first.
        touch(view, t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new int[]{0, second}, last);
        touch(view, t, MotionEvent.ACTION_UP, new int[]{0}, last);
        idleMainLooper();
    }

    private static void touch(View view, long time, int action, int[] ids, float[] xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time is 1000 ms before this event. The trailing arguments are meta and button
        // state 0, precision 1 and 1, device 0, edge flags 0, touchscreen source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time - 10 * 100, time, action, ids.length, properties,
                coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Draws the whole window of an activity and writes it to target/screens/NAME.png. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // White fill, so transparent parts of the window come out white, not transparent black.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory; an existing one is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
