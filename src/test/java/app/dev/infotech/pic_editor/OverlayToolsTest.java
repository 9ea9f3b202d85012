package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.dev.infotech.pic_editor.mosaic.CustomMosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Texture, Border, Black & White, Mosaic and Mirror, each opened from EditOpen's strip with a
 * picture made here and driven through its own controls; the result is read from
 * ToolClickListener.previewView. Pictures are written 200x100 and EditOpen decodes them 100x50.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OverlayToolsTest {
    private static final int RED = 0xFFC83232;
    private static final int BLUE = 0xFF3232C8;
    private static final int GREEN = 0xFF32C832;
    private static final int YELLOW = 0xFFC8C832;

    private EditOpen hub;

    @Before
    public void setUp() {
        Device.setUp();
    }

    // ---- Texture ----

    @Test
    public void textureDoneHandsBackTheBlendAtTheChosenAlpha() throws Exception {
        Activity tool = open(9, Device.halves(200, 100, RED, BLUE));
        RecyclerView strip = tool.findViewById(R.id.texture_recycle);
        tap(strip, 3, R.id.texture_item);
        assertEquals(View.GONE, tool.findViewById(R.id.seekbar_layout).getVisibility());
        tap(strip, 3, R.id.texture_item);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.seekbar_layout).getVisibility());
        ((SeekBar) tool.findViewById(R.id.alpha_seek)).setProgress(200);
        tool.findViewById(R.id.done_texture).performClick();

        int texture = BitmapFactory.decodeResource(tool.getResources(), R.drawable.texture4).getPixel(0, 0);
        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        assertColour(blend(texture, RED, 200), at(result, 0.25f, 0.5f));
        assertColour(blend(texture, BLUE, 200), at(result, 0.75f, 0.5f));
        assertTrue(tool.isFinishing());
    }

    @Test
    public void textureBackClosesTheAlphaPanelBeforeLeaving() throws Exception {
        Activity tool = open(9, Device.halves(200, 100, RED, BLUE));
        Bitmap before = preview();
        View panel = tool.findViewById(R.id.seekbar_layout);
        // The first texture starts chosen, so its first tap opens the panel.
        tap((RecyclerView) tool.findViewById(R.id.texture_recycle), 0, R.id.texture_item);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tool.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(tool.isFinishing());
        tool.onBackPressed();
        assertTrue(tool.isFinishing());
        assertSame(before, preview());
    }

    // ---- Border ----

    @Test
    public void borderDoneHandsBackThePictureInTheChosenFrame() throws Exception {
        Activity tool = open(11, Device.halves(200, 100, RED, BLUE));
        tap((RecyclerView) tool.findViewById(R.id.border_recycle), 2, R.id.border_child);
        tool.findViewById(R.id.done_border).performClick();

        int frame = BitmapFactory.decodeResource(tool.getResources(), R.drawable.border3).getPixel(0, 0);
        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        assertColour(frame, at(result, 0.01f, 0.01f));
        assertColour(frame, at(result, 0.99f, 0.5f));
        assertColour(RED, at(result, 0.25f, 0.5f));
        assertColour(BLUE, at(result, 0.75f, 0.5f));
    }

    // ---- Black & White ----

    @Test
    public void blackWhiteStrokeBringsTheColourBack() throws Exception {
        Activity tool = open(12, Device.halves(200, 100, RED, BLUE));
        BWView canvas = tool.findViewById(R.id.bw_view);
        Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        int y = canvas.getHeight() / 2;
        stroke(canvas, 0, y, canvas.getWidth(), y);
        tool.findViewById(R.id.done_bw).performClick();

        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        int top = canvas.getTop();
        assertColour(RED, result.getPixel(result.getWidth() / 4, top + y));
        assertColour(BLUE, result.getPixel(result.getWidth() * 3 / 4, top + y));
        // Away from the stroke the picture is grey: its red channel in all three.
        assertColour(0xFFC8C8C8, result.getPixel(result.getWidth() / 4, top + y / 2));
        assertColour(0xFF323232, result.getPixel(result.getWidth() * 3 / 4, top + y / 2));
    }

    @Test
    public void blackWhiteStrokeWidthAndEraseToggle() throws Exception {
        Activity tool = open(12, Device.halves(200, 100, RED, BLUE));
        BWView canvas = tool.findViewById(R.id.bw_view);
        Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((SeekBar) tool.findViewById(R.id.change_stroke)).setProgress(40);
        int y = canvas.getHeight() / 2;
        int x = canvas.getWidth() / 8;
        stroke(canvas, 0, y, canvas.getWidth(), y);
        // The screen shows the stroke before the next tap (the host draws no frames by itself).
        frame(tool);
        tool.findViewById(R.id.btn_erase).performClick();
        assertTrue(canvas.isErasing());
        stroke(canvas, x, 0, x, canvas.getHeight());
        tool.findViewById(R.id.done_bw).performClick();

        Bitmap result = preview();
        int top = canvas.getTop();
        // Progress 40 gives a 20 px stroke: colour 7 px off its middle, grey 14 px off.
        assertColour(RED, result.getPixel(3 * x, top + y + 7));
        assertColour(0xFFC8C8C8, result.getPixel(3 * x, top + y + 14));
        // Where the erase stroke crosses it the picture is grey again.
        assertColour(0xFFC8C8C8, result.getPixel(x, top + y));
    }

    // ---- Mosaic ----

    @Test
    public void mosaicGridStrokeShowsTheMosaicOfThePicture() throws Exception {
        Activity tool = open(13, stripes());
        CustomMosaic canvas = tool.findViewById(R.id.mosaic_view);
        int y = canvas.getHeight() / 2;
        stroke(canvas, 0, y, canvas.getWidth(), y);
        tool.findViewById(R.id.done_mosaic).performClick();

        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        // 5 px stripes (red first) in 10 px cells sampled at their middles: the mosaic is all blue.
        int redStripe = (int) (2.5f * result.getWidth() / 100);
        assertColour(BLUE, result.getPixel(redStripe, y));
        assertColour(RED, result.getPixel(redStripe, y / 2));
        assertColour(BLUE, result.getPixel(3 * redStripe, y / 2));
    }

    @Test
    public void mosaicBlurStyleAndLineWidth() throws Exception {
        Activity tool = open(13, stripes());
        CustomMosaic canvas = tool.findViewById(R.id.mosaic_view);
        tool.findViewById(R.id.blur_style).performClick();
        ((SeekBar) tool.findViewById(R.id.line_width)).setProgress(60);
        int y = canvas.getHeight() / 3;
        stroke(canvas, 0, y, canvas.getWidth(), y);
        tool.findViewById(R.id.grid_style).performClick();
        stroke(canvas, 0, 2 * y, canvas.getWidth(), 2 * y);
        tool.findViewById(R.id.done_mosaic).performClick();

        Bitmap result = preview();
        int redStripe = (int) (52.5f * result.getWidth() / 100);
        // Progress 60 gives a 30 px stroke: the blurred stripes (half red, half blue) 10 px off
        // its middle, the picture 25 px off.
        assertColour(blend(RED, BLUE, 128), result.getPixel(redStripe, y + 10));
        assertColour(RED, result.getPixel(redStripe, y + 25));
        assertColour(BLUE, result.getPixel(redStripe, 2 * y + 10));
    }

    // ---- Mirror ----

    @Test
    public void mirrorDoneHandsBackTheMirroredPictureWithItsResultCode() throws Exception {
        Activity tool = open(4, quadrants());
        tool.findViewById(R.id.mirror_left).performClick();
        tool.findViewById(R.id.done_mirror).performClick();

        assertEquals(Mirror.resultCode, shadowOf(tool).getResultCode());
        shadowOf(hub).receiveResult(tool.getIntent(), shadowOf(tool).getResultCode(), null);
        Bitmap result = preview();
        assertEquals(RED, at(result, 0.25f, 0.25f));
        assertEquals(RED, at(result, 0.75f, 0.25f));
        assertEquals(BLUE, at(result, 0.75f, 0.75f));
    }

    @Test
    public void mirrorModesEachReflectOneHalfOfTheOriginal() throws Exception {
        Activity tool = open(4, quadrants());
        ImageView shown = tool.findViewById(R.id.mirror_image);
        // {button, top-left, top-right, bottom-left, bottom-right} after each mode, in order.
        int[][] modes = {
                {R.id.mirror_left, RED, RED, BLUE, BLUE},
                {R.id.mirror_top, RED, GREEN, RED, GREEN},
                {R.id.mirror_right, GREEN, GREEN, YELLOW, YELLOW},
                {R.id.mirror_bottom, BLUE, YELLOW, BLUE, YELLOW},
        };
        for (int[] mode : modes) {
            tool.findViewById(mode[0]).performClick();
            Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            assertEquals(mode[1], at(b, 0.25f, 0.25f));
            assertEquals(mode[2], at(b, 0.75f, 0.25f));
            assertEquals(mode[3], at(b, 0.25f, 0.75f));
            assertEquals(mode[4], at(b, 0.75f, 0.75f));
        }
    }

    // ---- Back, every tool ----

    @Test
    public void backLeavesThePictureAsItWas() throws Exception {
        for (int position : new int[]{4, 9, 11, 12, 13}) {
            Activity tool = open(position, quadrants());
            Bitmap before = preview();
            if (position == 4) {
                tool.findViewById(R.id.mirror_left).performClick();
            }
            tool.findViewById(R.id.back_btn).performClick();
            assertTrue(tool.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
            assertSame(before, preview());
        }
    }

    // ---- helpers ----

    /** Starts EditOpen with the picture, taps strip item position and builds the tool it starts. */
    private Activity open(int position, Bitmap picture) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        hub = Robolectric.buildActivity(EditOpen.class, share).setup().get();
        tap((RecyclerView) hub.findViewById(R.id.edit_option), position, R.id.item_edit);
        Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
        Activity tool = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        idleMainLooper();
        return tool;
    }

    /** Clicks view id of item position of a strip, once the strip shows it. */
    private static void tap(RecyclerView strip, int position, int id) throws Exception {
        Device.idleUntil(() -> strip.getAdapter() != null);
        strip.scrollToPosition(position);
        Device.idleUntil(() -> strip.findViewHolderForAdapterPosition(position) != null);
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        (item.getId() == id ? item : item.findViewById(id)).performClick();
        idleMainLooper();
    }

    /** A finger drawn from (x0,y0) to (x1,y1) in ten moves. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
        idleMainLooper();
    }

    /** Draws the window once, as a device's screen does after a change. */
    private static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(
                Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static Bitmap preview() {
        return ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
    }

    private static int at(Bitmap b, float fx, float fy) {
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    /** Top colour over bottom at alpha a of 255. */
    private static int blend(int top, int bottom, int a) {
        return Color.rgb((Color.red(top) * a + Color.red(bottom) * (255 - a)) / 255,
                (Color.green(top) * a + Color.green(bottom) * (255 - a)) / 255,
                (Color.blue(top) * a + Color.blue(bottom) * (255 - a)) / 255);
    }

    private static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, 0xFF, Color.alpha(actual));
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 6
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
    }

    /** Red top-left, green top-right, blue bottom-left, yellow bottom-right. */
    private static Bitmap quadrants() {
        Bitmap b = Device.halves(200, 100, RED, GREEN);
        Bitmap bottom = Device.halves(200, 50, BLUE, YELLOW);
        int[] row = new int[200 * 50];
        bottom.getPixels(row, 0, 200, 0, 0, 200, 50);
        b.setPixels(row, 0, 200, 0, 50, 200, 50);
        return b;
    }

    /** Vertical stripes 10 px wide, red first, then blue. */
    private static Bitmap stripes() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, x / 10 % 2 == 0 ? RED : BLUE);
            }
        }
        return b;
    }
}
