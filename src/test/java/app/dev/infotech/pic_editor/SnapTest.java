/*
 * Tests Snap, opened at strip position 5 on a 720x480 red|blue picture with "SNAP" typed into the
 * caption band. openSnap makes the display shrink while the keyboard is asked for, so panels must
 * fit above it. Each click and drag is followed by Device.idle(200) before state is read. shown()
 * checks that a control lies fully inside the open panel and the visible frame, and pick() drags a
 * colour panel to a corner. The tests check the band's type, shadow, colours and position, the
 * size of the panel, what Back does, and the captured picture.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import static app.dev.infotech.pic_editor.Device.idle;
import static app.dev.infotech.pic_editor.Device.near;
import static app.dev.infotech.pic_editor.Device.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Snap, started from EditOpen's strip (position 5): a caption band typed, styled, coloured and
 * dragged on the picture; Done hands back the capture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SnapTest {

    private Activity snap;
    /**
     * The band takes the text. Drags go to the overlay above it, which moves the band.
     */
    private EditText band, overlay;

    /**
     * Opens Snap on a 720x480 red|blue picture and types a caption. The host shows no keyboard,
     * and its views see the display as the visible frame: while the app asks for the keyboard,
     * the display loses 800 px at the bottom.
     */
    @Before
    public void openSnap() throws Exception {
        Device.setUp();
        snap = Device.tool(Snap.class, 5, Device.halves(720, 480, Color.RED, Color.BLUE));
        ViewGroup container = (ViewGroup) snap.findViewById(R.id.snap_back);
        band = (EditText) container.getChildAt(0);
        overlay = (EditText) container.getChildAt(1);
        View content = snap.findViewById(android.R.id.content);
        shadowOf((InputMethodManager) snap.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setSoftInputVisibilityHandler(shown -> {
                    // 1920 px is the 640dp height at xxhdpi. With the keyboard asked for, 1120
                    // leaves the 800 px it takes.
                    shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? 1120 : 1920);
                    // Lays the content out again so views see the new display height.
                    content.requestLayout();
                });
        // Asking for the keyboard here shrinks the display before the caption is typed.
        click(R.id.open_keyboard);
        // A cursor position of 1 leaves the cursor after the committed text.
        band.onCreateInputConnection(new EditorInfo()).commitText("SNAP", 1);
    }

    private void click(int id) {
        snap.findViewById(id).performClick();
        idle(200);
    }

    private void drag(float dy) {
        // One step straight down from y 500 at x 10, moved by dy. In the first test drag(300)
        // leaves the band's top at 300.
        Device.drag(overlay, 10, 500, 10, 500 + dy, 1);
        idle(200);
    }

    /** The open panel's view ID, after asserting that it lies whole inside the panel and the window. */
    private View shown(int id) {
        View panel = snap.findViewById(R.id.sub_menu), view = panel.findViewById(id);
        int[] p = new int[2], v = new int[2];
        panel.getLocationInWindow(p);
        view.getLocationInWindow(v);
        Rect frame = new Rect();
        panel.getWindowVisibleDisplayFrame(frame);
        int bottom = v[1] + view.getHeight();
        // The view's top must not be above the panel's, and its bottom must be within both the
        // panel and the visible frame. The message names the resource and its y span.
        assertTrue(snap.getResources().getResourceEntryName(id) + " at y " + v[1] + "-" + bottom,
                v[1] >= p[1] && bottom <= p[1] + panel.getHeight() && bottom <= frame.bottom);
        return view;
    }

    /** The text's first line is as far from the view's left edge as from its right, as drawn. */
    private static void assertCentred(TextView view) {
        Layout layout = view.getLayout();
        // Where the first line starts as drawn: compound padding plus the line's left, less any
        // scroll. right is the gap between the line's end and the view's right edge.
        float left = view.getCompoundPaddingLeft() + layout.getLineLeft(0) - view.getScrollX();
        float right = view.getWidth() - (left + layout.getLineWidth(0));
        assertEquals(view.getText() + " at x " + left, left, right, 2);
    }

    /** A drag that starts inside the colour panel and ends at (x, y), past its edge. */
    private void pick(View colorPicker, int x, int y) {
        // Starts a quarter across and half way down the picker. The end point may lie outside it.
        Device.drag(colorPicker, colorPicker.getWidth() / 4f, colorPicker.getHeight() / 2f, x, y, 1);
    }

    private void seek(int id, int progress) {
        ((SeekBar) shown(id)).setProgress(progress);
    }

    @Test
    public void doneHandsBackThePictureWithTheStyledBandWhereItWasDragged() throws Exception {
        click(R.id.snap_text);
        // The serif font item is found by its tag.
        View serif = snap.findViewById(R.id.sub_menu).findViewWithTag("DejaVuSerif.ttf");
        serif.performClick();
        // The band must use the very Typeface object that the font item shows.
        assertSame(((TextView) serif).getTypeface(), band.getTypeface());
        assertCentred((TextView) serif);
        click(R.id.snap_setting);
        for (int id : new int[]{R.id.btn_bold, R.id.btn_italic, R.id.border_none, R.id.border_center}) {
            shown(id);
        }
        click(R.id.btn_bold);
        click(R.id.btn_italic);
        assertEquals(Typeface.BOLD_ITALIC, band.getTypeface().getStyle());
        // Text progress 20 gives a 60 px text size (20 at the xxhdpi scale of 3). Size progress 40
        // gives 40 px of top and bottom padding.
        seek(R.id.snap_text_seekbar, 20);
        seek(R.id.snap_size_seekbar, 40);
        click(R.id.border_bottom);
        pick(shown(R.id.picker), 1, 1);
        assertEquals(3f * 20, band.getTextSize(), 0.01f);
        assertEquals(40, band.getPaddingTop());
        assertEquals(40, band.getPaddingBottom());
        // Bottom shadow preset, with its colour taken from the picker's top-left corner.
        assertEquals(4f, band.getShadowRadius(), 0f);
        assertEquals(0xDBFF0000, band.getShadowColor());

        click(R.id.snap_edit_back);
        shown(R.id.btn_textcolor);
        shown(R.id.btn_backcolor);
        View textPicker = shown(R.id.color_selector);
        // The bottom-left corner of the text picker gives black. With alpha 200 the text colour
        // becomes argb(200, 0, 0, 0).
        pick(textPicker, 0, textPicker.getHeight());
        seek(R.id.color_alpha, 200);
        assertEquals(Color.argb(200, 0, 0, 0), band.getCurrentTextColor());
        // Alpha is set before the colour is picked. The top-left corner then gives the white
        // background that the result checks.
        click(R.id.btn_backcolor);
        seek(R.id.color_alpha, 128);
        pick(shown(R.id.color_selector), 0, 0);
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
        // Just above the band, just below it and the last row all show the plain picture.
        for (int y : new int[]{top - 1, top + height, result.getHeight() - 1}) {
            near(Color.RED, result.getPixel(20, y), 6);
            near(Color.BLUE, result.getPixel(1060, y), 6);
        }
        // white at alpha 128 over the picture, in the band's top padding
        near(Color.rgb(255, 127, 127), result.getPixel(20, top + 10), 6);
        near(Color.rgb(127, 127, 255), result.getPixel(1060, top + 10), 6);
        // Counts dark pixels (green below 60) inside the band between its 40 px paddings. More
        // than 500 must be found for the caption to count as drawn.
        int text = 0;
        for (int x = 0; x < 1080; x++) {
            for (int y = top + 40; y < top + height - 40; y++) {
                text += Color.green(result.getPixel(x, y)) < 60 ? 1 : 0;
            }
        }
        assertTrue("no caption text in the band: " + text, text > 500);
        assertCentred(band);
    }

    @Test
    public void boldAndItalicToggleInTheCodesOrderAndShadowPresetsKeepTheColour() throws Exception {
        click(R.id.snap_text);
        View serif = snap.findViewById(R.id.sub_menu).findViewWithTag("DejaVuSerif.ttf");
        serif.performClick();
        click(R.id.snap_setting);
        // Bold and italic flip on their own. For example, click 2 (bold) turns BOLD_ITALIC into
        // ITALIC, and click 3 (italic) turns that into NORMAL.
        int[] clicks = {R.id.btn_bold, R.id.btn_italic, R.id.btn_bold, R.id.btn_italic,
                R.id.btn_italic, R.id.btn_bold, R.id.btn_italic, R.id.btn_bold};
        int[] styles = {Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC, Typeface.NORMAL,
                Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.BOLD, Typeface.NORMAL};
        for (int i = 0; i < clicks.length; i++) {
            click(clicks[i]);
            assertEquals("click " + i, styles[i], band.getTypeface().getStyle());
        }
        // After the last click the style is NORMAL again, and the band is back on the serif item's
        // own Typeface.
        assertSame(((TextView) serif).getTypeface(), band.getTypeface());

        click(R.id.border_center);
        assertEquals(10f, band.getShadowRadius(), 0f);
        assertEquals(0f, band.getShadowDx(), 0f);
        assertEquals(0xDBFFFFFF, band.getShadowColor());
        View picker = snap.findViewById(R.id.picker);
        // A lone ACTION_UP at the picker's top-right pixel sets the shadow colour. The radius
        // stays at 10.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() - 1, 1, 0));
        assertEquals(10f, band.getShadowRadius(), 0f);
        assertEquals(0xFFFF023D, band.getShadowColor());
        // Switching preset keeps the picked colour and sets a downward offset of 2.
        click(R.id.border_bottom);
        assertEquals(2f, band.getShadowDy(), 0f);
        assertEquals(0xFFFF023D, band.getShadowColor());
        click(R.id.border_none);
        assertEquals(0f, band.getShadowRadius(), 0f);
    }

    @Test
    public void aPanelOpensBeforeTheKeyboardWasEverShown() throws Exception {
        // The full height is restored and a second Snap opens without the keyboard ever being
        // asked for.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1920);
        snap = Device.tool(Snap.class, 5, Device.halves(720, 480, Color.RED, Color.BLUE));
        click(R.id.snap_setting);
        shown(R.id.btn_bold);
        snap.onBackPressed();
        // Back collapses the panel to height 0; the tool stays open.
        assertEquals(0, snap.findViewById(R.id.sub_menu).getLayoutParams().height);
        assertFalse(snap.isFinishing());
    }

    @Test
    public void theBandIsDraggedWithinThePictureAndBackClosesAnOpenPanelFirst() throws Exception {
        Bitmap picture = preview();
        ViewGroup container = (ViewGroup) snap.findViewById(R.id.snap_back);
        // Drags far past either edge stop the band at the top (y 0) and at the container's height
        // less the band's.
        drag(-5000);
        assertEquals(0f, band.getY(), 0f);
        drag(5000);
        float bottom = container.getHeight() - band.getHeight();
        assertEquals(bottom, band.getY(), 0f);

        click(R.id.snap_setting);
        ViewGroup panel = (ViewGroup) snap.findViewById(R.id.sub_menu);
        // The panel fills the 800 px that the keyboard would take, less the height of the edit
        // bar.
        assertEquals(800 - snap.findViewById(R.id.snap_edit_layout).getHeight(), panel.getLayoutParams().height);
        snap.onBackPressed();
        idle(200);
        assertEquals(0, panel.getLayoutParams().height);
        // Closing the panel also empties it.
        assertEquals(0, panel.getChildCount());
        // Closing the panel leaves the band where it was dragged.
        assertEquals(bottom, band.getY(), 0f);
        assertFalse(snap.isFinishing());
        snap.onBackPressed();
        assertTrue(snap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(snap).getResultCode());
        assertSame(picture, preview());
    }
}
