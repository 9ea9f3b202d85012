package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Snap, started from EditOpen's strip (position 5): a caption band typed, styled, coloured and
 * dragged on the picture; Done hands back the capture. Also holds the steps the tool tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SnapTest {

    /** EditOpen shows a 720x480 red|blue PNG (decoded at half size); clicks strip item position; builds the tool. */
    static <T extends Activity> T open(Class<T> tool, int position) throws Exception {
        Device.setUp();
        File file = new File(Files.createTempDirectory("pic").toFile(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Device.halves(720, 480, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditOpen hub = Robolectric.buildActivity(EditOpen.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get();
        RecyclerView strip = (RecyclerView) hub.findViewById(R.id.edit_option);
        Device.idleUntil(() -> strip.getAdapter() != null);
        strip.scrollToPosition(position);
        Device.idleUntil(() -> strip.findViewWithTag(position) != null);
        strip.findViewWithTag(position).performClick();
        Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(tool.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(tool, started).setup().get();
    }

    static Bitmap preview() {
        return ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Each channel within 6 of the expected colour. */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= 6);
        }
    }

    private Activity snap;
    private EditText band, overlay;

    /**
     * Opens Snap and types a caption. The host shows no keyboard, and its views see the display as
     * the visible frame: while the app asks for the keyboard, the display loses 900 px at the bottom.
     */
    private void openSnap() throws Exception {
        snap = open(Snap.class, 5);
        ViewGroup container = (ViewGroup) snap.findViewById(R.id.snap_back);
        band = (EditText) container.getChildAt(0);
        overlay = (EditText) container.getChildAt(1);
        View content = snap.findViewById(android.R.id.content);
        shadowOf((InputMethodManager) snap.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setSoftInputVisibilityHandler(shown -> {
                    shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? 1020 : 1920);
                    content.requestLayout();
                });
        click(R.id.open_keyboard);
        band.onCreateInputConnection(new EditorInfo()).commitText("SNAP", 1);
    }

    private void click(int id) {
        snap.findViewById(id).performClick();
        idle(200);
    }

    private void drag(float dy) {
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 500);
        touch(overlay, MotionEvent.ACTION_MOVE, 10, 500 + dy);
        touch(overlay, MotionEvent.ACTION_UP, 10, 500 + dy);
        idle(200);
    }

    /** A drag that starts inside the colour panel and ends at (x, y), past its edge. */
    private void pick(View colorPicker, int x, int y) {
        touch(colorPicker, MotionEvent.ACTION_DOWN, colorPicker.getWidth() / 4f, colorPicker.getHeight() / 2f);
        touch(colorPicker, MotionEvent.ACTION_MOVE, x, y);
        touch(colorPicker, MotionEvent.ACTION_UP, x, y);
    }

    private void seek(int id, int progress) {
        ((SeekBar) snap.findViewById(R.id.sub_menu).findViewById(id)).setProgress(progress);
    }

    @Test
    public void doneHandsBackThePictureWithTheStyledBandWhereItWasDragged() throws Exception {
        openSnap();
        click(R.id.snap_text);
        View serif = snap.findViewById(R.id.sub_menu).findViewWithTag("DejaVuSerif.ttf");
        serif.performClick();
        assertSame(((TextView) serif).getTypeface(), band.getTypeface());
        click(R.id.snap_setting);
        click(R.id.btn_bold);
        click(R.id.btn_italic);
        assertEquals(Typeface.BOLD_ITALIC, band.getTypeface().getStyle());
        seek(R.id.snap_text_seekbar, 20);
        seek(R.id.snap_size_seekbar, 40);
        click(R.id.border_bottom);
        pick(snap.findViewById(R.id.picker), 1, 1);
        assertEquals(3f * 20, band.getTextSize(), 0.01f);
        assertEquals(40, band.getPaddingTop());
        assertEquals(40, band.getPaddingBottom());
        assertEquals(4f, band.getShadowRadius(), 0f);
        assertEquals(0xDBFF0000, band.getShadowColor());

        click(R.id.snap_edit_back);
        View textPicker = snap.findViewById(R.id.color_selector);
        pick(textPicker, 0, textPicker.getHeight());
        seek(R.id.color_alpha, 200);
        assertEquals(Color.argb(200, 0, 0, 0), band.getCurrentTextColor());
        click(R.id.btn_backcolor);
        seek(R.id.color_alpha, 128);
        pick(snap.findViewById(R.id.color_selector), 0, 0);
        drag(300);
        int top = Math.round(band.getY()), height = band.getHeight();
        assertEquals(300, top);

        click(R.id.done_snap);
        assertEquals(Snap.resultCode, shadowOf(snap).getResultCode());
        assertTrue(snap.isFinishing());
        Bitmap result = preview();
        View main = snap.findViewById(R.id.snap_main);
        assertEquals(main.getWidth(), result.getWidth());
        assertEquals(main.getHeight(), result.getHeight());
        assertEquals(1080, result.getWidth());
        for (int y : new int[]{top - 1, top + height, result.getHeight() - 1}) {
            near(Color.RED, result.getPixel(20, y));
            near(Color.BLUE, result.getPixel(1060, y));
        }
        // white at alpha 128 over the picture, in the band's top padding
        near(Color.rgb(255, 127, 127), result.getPixel(20, top + 10));
        near(Color.rgb(127, 127, 255), result.getPixel(1060, top + 10));
        int text = 0;
        for (int x = 0; x < 1080; x++) {
            for (int y = top + 40; y < top + height - 40; y++) {
                text += Color.green(result.getPixel(x, y)) < 60 ? 1 : 0;
            }
        }
        assertTrue("no caption text in the band: " + text, text > 500);
    }

    @Test
    public void boldAndItalicToggleInTheCodesOrderAndShadowPresetsKeepTheColour() throws Exception {
        openSnap();
        click(R.id.snap_text);
        View serif = snap.findViewById(R.id.sub_menu).findViewWithTag("DejaVuSerif.ttf");
        serif.performClick();
        click(R.id.snap_setting);
        int[] clicks = {R.id.btn_bold, R.id.btn_italic, R.id.btn_bold, R.id.btn_italic,
                R.id.btn_italic, R.id.btn_bold, R.id.btn_italic, R.id.btn_bold};
        int[] styles = {Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC, Typeface.NORMAL,
                Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.BOLD, Typeface.NORMAL};
        for (int i = 0; i < clicks.length; i++) {
            click(clicks[i]);
            assertEquals("click " + i, styles[i], band.getTypeface().getStyle());
        }
        assertSame(((TextView) serif).getTypeface(), band.getTypeface());

        click(R.id.border_center);
        assertEquals(10f, band.getShadowRadius(), 0f);
        assertEquals(0f, band.getShadowDx(), 0f);
        assertEquals(0xDBFFFFFF, band.getShadowColor());
        View picker = snap.findViewById(R.id.picker);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() - 1, 1);
        assertEquals(10f, band.getShadowRadius(), 0f);
        assertEquals(0xFFFF023D, band.getShadowColor());
        click(R.id.border_bottom);
        assertEquals(2f, band.getShadowDy(), 0f);
        assertEquals(0xFFFF023D, band.getShadowColor());
        click(R.id.border_none);
        assertEquals(0f, band.getShadowRadius(), 0f);
    }

    @Test
    public void theBandIsDraggedWithinThePictureAndBackClosesAnOpenPanelFirst() throws Exception {
        openSnap();
        Bitmap picture = preview();
        ViewGroup container = (ViewGroup) snap.findViewById(R.id.snap_back);
        drag(-5000);
        assertEquals(0f, band.getY(), 0f);
        drag(5000);
        float bottom = container.getHeight() - band.getHeight();
        assertEquals(bottom, band.getY(), 0f);

        click(R.id.snap_setting);
        ViewGroup panel = (ViewGroup) snap.findViewById(R.id.sub_menu);
        assertEquals(900 - snap.findViewById(R.id.snap_edit_layout).getHeight(), panel.getLayoutParams().height);
        snap.onBackPressed();
        idle(200);
        assertEquals(0, panel.getLayoutParams().height);
        assertEquals(0, panel.getChildCount());
        assertEquals(bottom, band.getY(), 0f);
        assertFalse(snap.isFinishing());
        snap.onBackPressed();
        assertTrue(snap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(snap).getResultCode());
        assertSame(picture, preview());
    }
}
