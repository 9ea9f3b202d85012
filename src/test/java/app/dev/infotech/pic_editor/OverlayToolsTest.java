/*
 * Robolectric tests that open each overlay tool with Device.tool, giving it a strip position and a
 * picture built here. Each test then drives the tool's own controls by clicks, seek-bar progress
 * and drags. After Done or Back it reads the handed-back picture with preview() and samples a few
 * pixels. Each colour check goes through assertColour, which demands full opacity and allows 6 per
 * channel. Back checks hold on to the Bitmap that preview() gave before the tool ran and expect
 * that same instance afterwards, so a cancelled tool must hand back nothing new.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.dev.infotech.pic_editor.mosaic.CustomMosaic;

import static app.dev.infotech.pic_editor.Device.at;
import static app.dev.infotech.pic_editor.Device.blend;
import static app.dev.infotech.pic_editor.Device.preview;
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
    /**
     * The channels are 0xC8 (200) or 0x32 (50), so any two of these colours differ by 150 in at
     * least one channel, far beyond the tolerance of 6.
     */
    private static final int RED = 0xFFC83232;
    private static final int BLUE = 0xFF3232C8;
    private static final int GREEN = 0xFF32C832;
    private static final int YELLOW = 0xFFC8C832;

    @Before
    public void setUp() {
        Device.setUp();
    }

    // ---- Texture ----

    @Test
    public void textureDoneHandsBackTheBlendAtTheChosenAlpha() throws Exception {
        // Texture sits at strip position 9. Its picture is red on the left half and blue on the
        // right.
        Activity tool = Device.tool(Texture.class, 9, Device.halves(200, 100, RED, BLUE));
        RecyclerView strip = tool.findViewById(R.id.texture_recycle);
        // The first tap on an item that is not yet chosen only selects it, so the panel stays
        // hidden. A second tap on the same item opens the panel.
        tap(strip, 3, R.id.texture_item);
        assertEquals(View.GONE, tool.findViewById(R.id.seekbar_layout).getVisibility());
        tap(strip, 3, R.id.texture_item);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.seekbar_layout).getVisibility());
        ((SeekBar) tool.findViewById(R.id.alpha_seek)).setProgress(200);
        tool.findViewById(R.id.done_texture).performClick();

        // Item 3 is expected to use texture4. Its top-left pixel is taken as the texture colour at
        // both sample points.
        int texture = BitmapFactory.decodeResource(tool.getResources(), R.drawable.texture4).getPixel(0, 0);
        Bitmap result = preview();
        // Width twice the height: the 2:1 shape of the 200x100 picture is kept.
        assertEquals(2 * result.getHeight(), result.getWidth());
        // Expected colour at the middle of the red half: the texture blended over red at the seek
        // bar's 200.
        assertColour(blend(texture, RED, 200), at(result, 0.25f, 0.5f));
        assertColour(blend(texture, BLUE, 200), at(result, 0.75f, 0.5f));
        assertTrue(tool.isFinishing());
    }

    @Test
    public void textureBackClosesTheAlphaPanelBeforeLeaving() throws Exception {
        Activity tool = Device.tool(Texture.class, 9, Device.halves(200, 100, RED, BLUE));
        // Kept so that the final assertSame can prove Back handed back no new picture.
        Bitmap before = preview();
        View panel = tool.findViewById(R.id.seekbar_layout);
        // The first texture starts chosen, so its first tap opens the panel.
        tap((RecyclerView) tool.findViewById(R.id.texture_recycle), 0, R.id.texture_item);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first Back only hides the alpha panel; the second one finishes the tool.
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
        Activity tool = Device.tool(Border.class, 11, Device.halves(200, 100, RED, BLUE));
        // Item 2 of the strip is expected to use border3, the resource sampled below.
        tap((RecyclerView) tool.findViewById(R.id.border_recycle), 2, R.id.border_child);
        tool.findViewById(R.id.done_border).performClick();

        int frame = BitmapFactory.decodeResource(tool.getResources(), R.drawable.border3).getPixel(0, 0);
        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        // Both the near corner and the middle of the right edge must show the frame. The centres
        // of the two halves must still show the picture, so the frame covers the edges only.
        assertColour(frame, at(result, 0.01f, 0.01f));
        assertColour(frame, at(result, 0.99f, 0.5f));
        assertColour(RED, at(result, 0.25f, 0.5f));
        assertColour(BLUE, at(result, 0.75f, 0.5f));
    }

    // ---- Black & White ----

    @Test
    public void blackWhiteStrokeBringsTheColourBack() throws Exception {
        Activity tool = Device.tool(Black_White.class, 12, Device.halves(200, 100, RED, BLUE));
        BWView canvas = tool.findViewById(R.id.bw_view);
        // Strokes are drawn only once the most recent dialog has closed.
        Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        int y = canvas.getHeight() / 2;
        Device.drag(canvas, 0, y, canvas.getWidth(), y, 10);
        tool.findViewById(R.id.done_bw).performClick();

        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        // Canvas coordinates map to result rows by adding the canvas's top. No x offset is added,
        // so the canvas is expected to start at result x 0.
        int top = canvas.getTop();
        assertColour(RED, result.getPixel(result.getWidth() / 4, top + y));
        assertColour(BLUE, result.getPixel(result.getWidth() * 3 / 4, top + y));
        // Away from the stroke the picture is grey: its red channel in all three.
        assertColour(0xFFC8C8C8, result.getPixel(result.getWidth() / 4, top + y / 2));
        assertColour(0xFF323232, result.getPixel(result.getWidth() * 3 / 4, top + y / 2));
    }

    @Test
    public void blackWhiteStrokeWidthAndEraseToggle() throws Exception {
        Activity tool = Device.tool(Black_White.class, 12, Device.halves(200, 100, RED, BLUE));
        BWView canvas = tool.findViewById(R.id.bw_view);
        Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        SeekBar width = tool.findViewById(R.id.change_stroke);
        // A thin stroke a quarter of the way down and a wide one across the middle keep apart.
        // Together with the samples below, this lets each width be measured on its own.
        int thin = canvas.getHeight() / 4;
        width.setProgress(3);
        Device.drag(canvas, 0, thin + 0.5f, canvas.getWidth(), thin + 0.5f, 10);
        width.setProgress(40);
        int y = canvas.getHeight() / 2;
        // The erase stroke runs down column x. Samples at 3 * x (three-eighths across, inside the
        // red half) lie away from it.
        int x = canvas.getWidth() / 8;
        Device.drag(canvas, 0, y, canvas.getWidth(), y, 10);
        // The screen shows the stroke before the next tap (the host draws no frames by itself).
        Device.screenshot(tool, "black_white_stroke");
        tool.findViewById(R.id.btn_erase).performClick();
        // One click on Erase switches erasing on.
        assertTrue(canvas.isErasing());
        // This vertical erase stroke crosses both earlier strokes.
        Device.drag(canvas, x, 0, x, canvas.getHeight(), 10);
        tool.findViewById(R.id.done_bw).performClick();

        Bitmap result = preview();
        int top = canvas.getTop();
        // Progress 3 gives a 2 px stroke: along the middle of row thin, it brings back colour in
        // the rows above and below too (a 1 px stroke colours row thin alone).
        assertColour(RED, result.getPixel(3 * x, top + thin - 1));
        assertColour(RED, result.getPixel(3 * x, top + thin + 1));
        assertColour(0xFFC8C8C8, result.getPixel(3 * x, top + thin + 2));
        // Progress 40 gives a 20 px stroke: colour 7 px off its middle, grey 14 px off.
        assertColour(RED, result.getPixel(3 * x, top + y + 7));
        assertColour(0xFFC8C8C8, result.getPixel(3 * x, top + y + 14));
        // Where the erase stroke crosses it the picture is grey again.
        assertColour(0xFFC8C8C8, result.getPixel(x, top + y));
    }

    @Test
    public void blackWhiteEraseToggledTwiceBeforeTheFirstFrame() throws Exception {
        // Three clicks flip erasing on, off and on again, so it must end on.
        Activity tool = Device.tool(Black_White.class, 12, Device.halves(200, 100, RED, BLUE));
        // The host draws no frame by itself, so these taps come before the view's first draw.
        for (int tap = 0; tap < 3; tap++) {
            tool.findViewById(R.id.btn_erase).performClick();
        }
        assertTrue(((BWView) tool.findViewById(R.id.bw_view)).isErasing());
    }

    // ---- Mosaic ----

    @Test
    public void mosaicGridStrokeShowsTheMosaicOfThePicture() throws Exception {
        // Mosaic sits at strip position 13, on 10 px red/blue stripes (5 px once decoded 100
        // wide).
        Activity tool = Device.tool(Mosaic.class, 13, stripes());
        CustomMosaic canvas = tool.findViewById(R.id.mosaic_view);
        int y = canvas.getHeight() / 2;
        Device.drag(canvas, 0, y, canvas.getWidth(), y, 10);
        tool.findViewById(R.id.done_mosaic).performClick();

        Bitmap result = preview();
        assertEquals(2 * result.getHeight(), result.getWidth());
        // 5 px stripes (red first) in 10 px cells sampled at their middles: the mosaic is all blue.
        int redStripe = (int) (2.5f * result.getWidth() / 100);
        assertColour(BLUE, result.getPixel(redStripe, y));
        // Half way up, away from the stroke, the picture shows through: red in the first stripe.
        // At 3 * redStripe (7.5%, the middle of 5 to 10) it is blue.
        assertColour(RED, result.getPixel(redStripe, y / 2));
        assertColour(BLUE, result.getPixel(3 * redStripe, y / 2));
    }

    @Test
    public void mosaicBlurStyleAndLineWidth() throws Exception {
        Activity tool = Device.tool(Mosaic.class, 13, stripes());
        CustomMosaic canvas = tool.findViewById(R.id.mosaic_view);
        // The style and width are set before the first stroke, so that stroke is a 30 px blur.
        tool.findViewById(R.id.blur_style).performClick();
        ((SeekBar) tool.findViewById(R.id.line_width)).setProgress(60);
        // The blur stroke is at a third of the height and the grid stroke at two thirds, 2 * y, so
        // they do not overlap.
        int y = canvas.getHeight() / 3;
        Device.drag(canvas, 0, y, canvas.getWidth(), y, 10);
        // Only the style changes here. The check at 2 * y + 10 expects the grid stroke to still
        // reach 10 px from its middle.
        tool.findViewById(R.id.grid_style).performClick();
        Device.drag(canvas, 0, 2 * y, canvas.getWidth(), 2 * y, 10);
        tool.findViewById(R.id.done_mosaic).performClick();

        Bitmap result = preview();
        // 52.5% is the middle of the 50 to 55 stripe, which is red (stripe index 10, even). Its 10
        // px grid cell, 50 to 60, is sampled at 55, which is blue.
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
        Activity tool = Device.tool(Mirror.class, 4, quadrants());
        // Left mode copies the left half onto the right, giving red|red over blue|blue.
        tool.findViewById(R.id.mirror_left).performClick();
        tool.findViewById(R.id.done_mirror).performClick();

        // Mirror reports its own result code. Its picture is read through preview() only after
        // Device.handBack(tool); the other tools are read straight after Done.
        assertEquals(Mirror.resultCode, shadowOf(tool).getResultCode());
        Device.handBack(tool);
        Bitmap result = preview();
        // Exact equality, not assertColour: mirroring copies pixels and blends nothing.
        assertEquals(RED, at(result, 0.25f, 0.25f));
        assertEquals(RED, at(result, 0.75f, 0.25f));
        assertEquals(BLUE, at(result, 0.75f, 0.75f));
    }

    @Test
    public void mirrorModesEachReflectOneHalfOfTheOriginal() throws Exception {
        Activity tool = Device.tool(Mirror.class, 4, quadrants());
        ImageView shown = tool.findViewById(R.id.mirror_image);
        // {button, top-left, top-right, bottom-left, bottom-right} after each mode, in order.
        int[][] modes = {
                {R.id.mirror_left, RED, RED, BLUE, BLUE},
                {R.id.mirror_top, RED, GREEN, RED, GREEN},
                {R.id.mirror_right, GREEN, GREEN, YELLOW, YELLOW},
                {R.id.mirror_bottom, BLUE, YELLOW, BLUE, YELLOW},
        };
        // Each mode is expected to reflect the original picture, not the previous mode's output.
        // For example, Right gives green|green over yellow|yellow even after Top.
        for (int[] mode : modes) {
            tool.findViewById(mode[0]).performClick();
            // Device.bitmap reads what the ImageView shows, before Done.
            Bitmap b = Device.bitmap(shown);
            assertEquals(mode[1], at(b, 0.25f, 0.25f));
            assertEquals(mode[2], at(b, 0.75f, 0.25f));
            assertEquals(mode[3], at(b, 0.25f, 0.75f));
            assertEquals(mode[4], at(b, 0.75f, 0.75f));
        }
    }

    @Test
    public void mirrorLabelsStayOnOneLineAndTheTopBarKeepsTheToolsSidePadding() throws Exception {
        Activity tool = Device.tool(Mirror.class, 4, quadrants());
        Device.screenshot(tool, "mirror");
        // The mode buttons and their labels share one parent. Labels are taken to sit at the odd
        // indexes, each after its button.
        ViewGroup modes = (ViewGroup) tool.findViewById(R.id.mirror_left).getParent();
        for (int i = 1; i < modes.getChildCount(); i += 2) {
            TextView label = (TextView) modes.getChildAt(i);
            assertEquals(label.getText().toString(), 1, label.getLineCount());
        }
        // The back label is back_btn's first child. Done is the last child of the bar that holds
        // back_btn.
        TextView back = (TextView) ((ViewGroup) tool.findViewById(R.id.back_btn)).getChildAt(0);
        ViewGroup bar = (ViewGroup) tool.findViewById(R.id.back_btn).getParent();
        TextView done = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        // 8dp, as on the other tools' screens
        assertEquals(24, textX(back, back.getLayout().getLineLeft(0)), 1);
        assertEquals(1080 - 24, textX(done, done.getLayout().getLineRight(0)), 1);
    }

    /** The window x of a place x on the view's text layout. */
    private static float textX(TextView view, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getTotalPaddingLeft counts compound drawables as well as padding, so the sum is where x
        // 0 of the layout falls in the window.
        return at[0] + view.getTotalPaddingLeft() + x;
    }

    // ---- Back, every tool ----

    @Test
    public void backLeavesThePictureAsItWas() throws Exception {
        // tools[i] opens at positions[i]; the two arrays are read in step.
        Class<?>[] tools = {Mirror.class, Texture.class, Border.class, Black_White.class, Mosaic.class};
        int[] positions = {4, 9, 11, 12, 13};
        for (int i = 0; i < tools.length; i++) {
            Activity tool = Device.tool(tools[i].asSubclass(Activity.class), positions[i], quadrants());
            Bitmap before = preview();
            // Only Mirror gets an edit before Back, to show that an applied mode is dropped too.
            if (i == 0) {
                tool.findViewById(R.id.mirror_left).performClick();
            }
            tool.findViewById(R.id.back_btn).performClick();
            assertTrue(tool.isFinishing());
            // Back must report RESULT_CANCELED and hand back the very Bitmap that was there
            // before.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
            assertSame(before, preview());
        }
    }

    // ---- helpers ----

    /** Clicks view id of item position of a strip, once the strip shows it. */
    private static void tap(RecyclerView strip, int position, int id) throws Exception {
        Device.item(strip, position).findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller checks state.
        idleMainLooper();
    }

    /** Opaque, and each colour channel within 6 of the expected. */
    private static void assertColour(int expected, int actual) {
        assertEquals(Integer.toHexString(actual), 0xFF, Color.alpha(actual));
        // Expected colours given without alpha are made opaque first: 0xC8C8C8 becomes 0xFFC8C8C8.
        Device.near(expected | 0xFF000000, actual, 6);
    }

    /** Red top-left, green top-right, blue bottom-left, yellow bottom-right. */
    private static Bitmap quadrants() {
        // The top half starts as the full 200x100 red|green picture. Its bottom 50 rows are then
        // overwritten with blue|yellow.
        Bitmap b = Device.halves(200, 100, RED, GREEN);
        Bitmap bottom = Device.halves(200, 50, BLUE, YELLOW);
        // One int per pixel for 50 rows of 200, with a stride of 200 on both read and write.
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
                // x / 10 % 2 is 0 for x 0 to 9 (red) and 1 for x 10 to 19 (blue), and so on across
                // all 20 stripes.
                b.setPixel(x, y, x / 10 % 2 == 0 ? RED : BLUE);
            }
        }
        return b;
    }
}
