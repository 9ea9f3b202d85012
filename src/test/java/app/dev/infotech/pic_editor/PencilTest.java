/*
 * Tests Pencil, opened fresh in setUp at strip position 8 on a 720x480 red|blue picture. Helpers
 * open a control's sub-panel (click), set its seek bar (seek), pick a palette and colour (colour),
 * draw a two-step drag (stroke) and press Done (done). seek and colour end with Back, which closes
 * the open sub-panel, so the next helper starts from the main menu. Results are checked at sample
 * points with Device.near and a tolerance of 6.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static app.dev.infotech.pic_editor.Device.near;
import static app.dev.infotech.pic_editor.Device.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Pencil, started from EditOpen's strip (position 8): palettes, colours, width and eraser set
 * how strokes drawn on the picture look; Done hands back the picture with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PencilTest {

    /**
     * Colour 2 of palette 0 is expected to paint this amber. Both drawing tests pick colour 2.
     */
    private static final int AMBER = 0xFFFFBC02;

    private Activity pencil;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        pencil = Device.tool(Pencil.class, 8, Device.halves(720, 480, Color.RED, Color.BLUE));
    }

    /**
     * Returns the shared pencil_sub panel after the main looper has run, whatever control was
     * clicked.
     */
    private ViewGroup click(int id) {
        pencil.findViewById(id).performClick();
        idleMainLooper();
        return (ViewGroup) pencil.findViewById(R.id.pencil_sub);
    }

    /**
     * The seek bar is taken to be the sub-panel's first child.
     */
    private void seek(int id, int progress) {
        ((SeekBar) click(id).getChildAt(0)).setProgress(progress);
        pencil.onBackPressed();
    }

    /** Palette p from PencilPaletteAdapter's strip, then colour c from its PencilColorAdapter grid. */
    private void colour(int p, int c) {
        ViewGroup sub = click(R.id.line_color);
        // Child 1 of the panel is the palette strip. Child 0 wraps the colour grid, which is read
        // only after the looper has run the palette click.
        ViewGroup palettes = (ViewGroup) sub.getChildAt(1);
        palettes.getChildAt(p).findViewById(R.id.pencil_color_img).performClick();
        idleMainLooper();
        ViewGroup grid = (ViewGroup) ((ViewGroup) sub.getChildAt(0)).getChildAt(0);
        grid.getChildAt(c).findViewById(R.id.pencil_color_img).performClick();
        pencil.onBackPressed();
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        // Two steps: the drag goes straight from start to end.
        Device.drag(pencil.findViewById(R.id.pencil_draw), x1, y1, x2, y2, 2);
    }

    private Bitmap done() {
        pencil.findViewById(R.id.done_pencil).performClick();
        assertEquals(Pencil.resultCode, shadowOf(pencil).getResultCode());
        assertTrue(pencil.isFinishing());
        return preview();
    }

    @Test
    public void strokesInTheChosenPaintAreErasedAndHandedBackOnThePicture() throws Exception {
        seek(R.id.line_width, 80);
        // The third line style is chosen, then Back closes its panel.
        click(R.id.line_style).getChildAt(2).performClick();
        pencil.onBackPressed();
        colour(0, 2);
        stroke(100, 200, 1000, 200);
        ((SeekBar) click(R.id.line_eraser).getChildAt(0)).setProgress(100);
        stroke(250, 120, 250, 280);
        Device.screenshot(pencil, "pencil_erased"); // a frame, which the host does not draw by itself
        // After Back the next stroke paints again, so leaving the eraser panel leaves erase mode.
        pencil.onBackPressed();
        stroke(700, 500, 1000, 500);

        Bitmap result = done();
        View back = pencil.findViewById(R.id.pencil_back);
        assertEquals(back.getWidth(), result.getWidth());
        assertEquals(back.getHeight(), result.getHeight());
        // The result is as large as pencil_back, which fills the 1080 px screen width.
        assertEquals(1080, result.getWidth());
        // Rows 7 px either side of the line at y 200 are amber along its length. Rows 14 px off
        // show the picture: red at x 400, left of 540; blue at x 700.
        for (int x : new int[]{150, 400, 700, 950}) {
            near(AMBER, result.getPixel(x, 200 - 7), 6);
            near(AMBER, result.getPixel(x, 200 + 7), 6);
        }
        near(Color.RED, result.getPixel(400, 200 - 14), 6);
        near(Color.BLUE, result.getPixel(700, 200 + 14), 6);
        // 35 px around x 250 spans about 232 to 268: 240 is inside it, 280 outside.
        near(Color.RED, result.getPixel(240, 200), 6); // erased 35 px wide
        near(AMBER, result.getPixel(280, 200), 6);
        near(AMBER, result.getPixel(850, 500), 6);
        // Far from every stroke, the picture is untouched.
        near(Color.RED, result.getPixel(100, 600), 6);
    }

    @Test
    public void eachPaletteGivesItsOwnPairOfPaints() throws Exception {
        seek(R.id.line_width, 80);
        // Palette p draws at row 60 + 100p, from x 600 to 1000. That lies in the blue half, so
        // blue there means the picture shows through.
        for (int p = 0; p < 6; p++) {
            colour(p, 2);
            stroke(600, 60 + 100 * p, 1000, 60 + 100 * p);
        }
        Bitmap result = done();
        // along each stroke's middle, how many of 400 pixels are amber, white, picture (1: some):
        // plain, glow, hollow, dotted, dashed, white dashes on amber
        int[][] expected = {{400, 0, 0}, {0, 400, 0}, {0, 0, 400}, {1, 0, 1}, {1, 0, 1}, {1, 1, 0}};
        for (int p = 0; p < 6; p++) {
            int[] seen = new int[3];
            for (int x = 600; x < 1000; x++) {
                int pixel = result.getPixel(x, 60 + 100 * p);
                // Exact colours, no tolerance. Pixels of any other colour are not counted.
                int kind = pixel == AMBER ? 0 : pixel == Color.WHITE ? 1 : pixel == Color.BLUE ? 2 : -1;
                if (kind >= 0) {
                    seen[kind]++;
                }
            }
            for (int k = 0; k < 3; k++) {
                String seenText = "palette " + p + ": " + Arrays.toString(seen);
                // 400 means all 400 pixels; 1 means some but not all; 0 means none. For example,
                // {1, 0, 1} wants amber and picture both present but neither everywhere, and no
                // white.
                assertEquals(seenText, expected[p][k] == 400, seen[k] == 400);
                assertEquals(seenText, expected[p][k] > 0, seen[k] > 0);
            }
        }
        // 11 px off the middle: the plain pen is 20 px wide; the hollow and wide ones have an amber rim
        near(Color.BLUE, result.getPixel(800, 60 + 11), 6);
        near(AMBER, result.getPixel(800, 260 + 11), 6);
        near(AMBER, result.getPixel(800, 560 + 11), 6);
    }

    @Test
    public void backClosesAnOpenSubMenuFirst() throws Exception {
        Bitmap picture = preview();
        ViewGroup sub = click(R.id.line_color);
        View menu = pencil.findViewById(R.id.pencil_item);
        // While a sub-panel is open, the main menu is hidden.
        assertEquals(View.GONE, menu.getVisibility());
        pencil.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, sub.getVisibility());
        assertFalse(pencil.isFinishing());
        pencil.onBackPressed();
        assertTrue(pencil.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pencil).getResultCode());
        assertSame(picture, preview());
    }
}
