package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static app.dev.infotech.pic_editor.Device.LEFT;
import static app.dev.infotech.pic_editor.Device.RIGHT;
import static app.dev.infotech.pic_editor.Device.near;
import static app.dev.infotech.pic_editor.Device.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crop, InstaFit, ShapeBlur, Edit and Adjust, each opened from EditOpen's tool strip with a
 * two-colour picture: Done leaves in the hub's picture a bitmap the tool computed, back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsTest {
    /**
     * Used only as the bottom-right quarter, so Edit's turns can be told apart.
     */
    static final int GREEN = Color.rgb(60, 200, 60);

    @Before
    public void setUp() {
        Device.setUp();
        // Frames come every 16 ms as on a phone; ShapeBlur and Edit lay out again on every frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Opens the tool from the hub's strip, then lets 100 ms of frames run.
     * EditOpen decodes at half size, so a 2160x1620 file is shown as 1080x810, the phone's width.
     */
    private static <T extends Activity> T open(Class<T> tool, int position, Bitmap picture) throws Exception {
        T activity = Device.tool(tool, position, picture);
        Device.idle(100);
        // A phone draws the screen it shows; RoundMask's first draw differs from later ones.
        Device.screenshot(activity, tool.getSimpleName());
        return activity;
    }

    private static <T extends Activity> T open(Class<T> tool, int position) throws Exception {
        // Split at 1080 of 2160, with the bottom-right quarter RIGHT as well: two halves, shown as
        // 540 | 540.
        return open(tool, position, picture(1080, RIGHT));
    }

    /** Clicks the tool's view ID, hands its result to the hub and returns the hub's picture. */
    private static Bitmap finish(Activity tool, int id, int resultCode) {
        tool.findViewById(id).performClick();
        Device.idle(100);
        assertTrue(tool.isFinishing());
        assertEquals(resultCode, shadowOf(tool).getResultCode());
        // Delivers the tool's result to the hub, so preview shows what the hub keeps.
        Device.handBack(tool);
        return preview();
    }

    private static void drag(View view, float[] from, float[] to) {
        Device.drag(view, from[0], from[1], to[0], to[1], 1);
        Device.idle(100);
    }

    @Test
    public void cropOneToOneHandsBackASquareCut() throws Exception {
        Crop crop = open(Crop.class, 0);
        crop.findViewById(R.id.crop_11).performClick();
        Bitmap cut = finish(crop, R.id.done_crop, Crop.resultCode);
        // 1:1 on the 1080x810 view takes 810x810 from the middle, x 135 to 945. The split at 540
        // lands at 405 in the cut.
        assertEquals(810, cut.getWidth());
        assertEquals(810, cut.getHeight());
        assertEquals(LEFT, cut.getPixel(404, 400));
        assertEquals(RIGHT, cut.getPixel(405, 400));
    }

    @Test
    public void cropFreeFrameResizedThenMoved() throws Exception {
        Crop crop = open(Crop.class, 0);
        // Free puts the frame back round the whole picture; its corner is dragged, then the frame.
        crop.findViewById(R.id.crop_11).performClick();
        crop.findViewById(R.id.crop_none).performClick();
        ImageView view = (ImageView) crop.findViewById(R.id.cropImageView);
        // Picture pixels are mapped into view coordinates. The bottom-right corner goes to x 540,
        // leaving the left half, 540x810.
        drag(view, at(view, 1080, 810), at(view, 540, 810));
        // The frame is taken at its centre (270, 405) and moved 540 right, onto the RIGHT half, so
        // every pixel of the cut is RIGHT.
        drag(view, at(view, 270, 405), at(view, 810, 405));
        Bitmap cut = finish(crop, R.id.done_crop, Crop.resultCode);
        assertEquals(540, cut.getWidth());
        assertEquals(810, cut.getHeight());
        assertEquals(RIGHT, cut.getPixel(0, 0));
        assertEquals(RIGHT, cut.getPixel(539, 809));
    }

    /** Where the picture's pixel (x, y) is shown in an ImageView. */
    private static float[] at(ImageView view, float x, float y) {
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void instaFitLaysThePictureOverABlurredSquare() throws Exception {
        // Split at 540 of 2160, shown at 270 of 1080.
        InstaFit fit = open(InstaFit.class, 1, picture(540, RIGHT));
        fit.findViewById(R.id.insta_one).performClick();
        Device.idle(100);
        Bitmap square = finish(fit, R.id.done_crop, InstaFit.resultCode);
        assertEquals(1080, square.getWidth());
        assertEquals(1080, square.getHeight());
        // The picture, sharp, across the middle; above it the blurred square, its edge at 180.
        assertEquals(LEFT, square.getPixel(269, 540));
        assertEquals(RIGHT, square.getPixel(270, 540));
        near(LEFT, square.getPixel(100, 50), 3);
        near(RIGHT, square.getPixel(300, 50), 3);
        int mixed = Color.red(square.getPixel(180, 50));
        assertTrue("blurred edge " + mixed, mixed > 80 && mixed < 180);
    }

    @Test
    public void instaFitFramesAndBackgroundColour() throws Exception {
        // Style, row of the background, its edge there, edge of the picture in the middle row.
        int[][] styles = {{R.id.insta_two, 150, 226, 320}, {R.id.insta_three, 150, 262, 345}};
        for (int[] style : styles) {
            InstaFit fit = open(InstaFit.class, 1, picture(540, RIGHT));
            fit.findViewById(style[0]).performClick();
            Device.idle(100);
            Bitmap square = finish(fit, R.id.done_crop, InstaFit.resultCode);
            assertEquals(style[2], edge(square, style[1]), 8);
            assertEquals(style[3], edge(square, 540), 3);
        }
        InstaFit fit = open(InstaFit.class, 1);
        ((SeekBar) fit.findViewById(R.id.set_alpha)).setProgress(100);
        View picker = fit.findViewById(R.id.picker);
        // The picker is read as 22 equal cells. A drag that does not move taps the middle of cell
        // 16, 10 px down.
        float cell = picker.getWidth() / 22f;
        Device.drag(picker, 16.5f * cell, 10, 16.5f * cell, 10, 0);
        Bitmap square = finish(fit, R.id.done_crop, InstaFit.resultCode);
        // Alpha bar 100 scales the colour's alpha 0xDB by 100/256, to 85.
        near(Color.argb(0xDB * 100 / 256, 0x02, 0x5B, 0xFF), square.getPixel(10, 10), 3);
        // The middle row still shows the picture's LEFT part at x 100.
        assertEquals(LEFT, square.getPixel(100, 540));
    }

    @Test
    public void instaFitPinchScalesByTheSpread() throws Exception {
        InstaFit fit = open(InstaFit.class, 1);
        View image = fit.findViewById(R.id.insta_image);
        // Two fingers 600 px apart spread to 750, past the slop where the pinch begins, then on to
        // 900 in steps of 50, so the picture grows 900 / 750. The second finger has id 2, as
        // after a lifted finger. The fingers reach the picture through its parent, as on a screen.
        int[] spans = {600, 750, 800, 850, 900};
        float[][] steps = new float[spans.length][];
        // Fingers centre on the picture's point (540, 400), in the parent's coordinates.
        float x = image.getX() + 540, y = image.getY() + 400;
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new float[]{x - spans[i] / 2f, y, x + spans[i] / 2f, y};
        }
        Device.twoFingers((View) image.getParent(), 2, steps);
        // 900 / 750 = 1.2. The growth before the pinch begins, 600 to 750, does not count.
        assertEquals(900f / 750, image.getScaleX(), 0.01f);
        assertEquals(0f, image.getRotation(), 0.01f);
    }

    /** The first x in row y whose red falls below the middle of LEFT and RIGHT. */
    private static int edge(Bitmap bitmap, int y) {
        int x = 0;
        // A row with no such pixel runs past its last column, and getPixel throws.
        while (Color.red(bitmap.getPixel(x, y)) > 130) {
            x++;
        }
        return x;
    }

    /** Opens ShapeBlur and picks the circle. */
    private static ShapeBlur circle() throws Exception {
        ShapeBlur blur = open(ShapeBlur.class, 2);
        RecyclerView shapes = (RecyclerView) blur.findViewById(R.id.shape_recycle);
        // Position 0 of the shapes list is the circle.
        shapes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shape_item).performClick();
        Device.idle(100);
        return blur;
    }

    @Test
    public void shapeBlurKeepsTheShapeSharpOverABlurredCopy() throws Exception {
        ShapeBlur blur = circle();
        // The circle (384 px) starts at the top left; dragged twice, by (348, 213) in all, it is centred.
        View mask = blur.findViewById(R.id.shape_blur_image);
        // Centred means the top left at 540 − 384/2 = 348 and 405 − 384/2 = 213.
        drag(mask, new float[]{100, 100}, new float[]{300, 200});
        drag(mask, new float[]{300, 300}, new float[]{448, 413});
        Bitmap composite = finish(blur, R.id.done_shape_blur, ShapeBlur.resultCode);
        assertSharpAtTheSplitOnly(composite);
    }

    @Test
    public void shapeBlurSecondTurnGoesOnFromTheFirst() throws Exception {
        ShapeBlur blur = circle();
        // The circle turns about its top left corner, put at (732, 597); two quarter turns
        // centre it on the picture.
        View mask = blur.findViewById(R.id.shape_blur_image);
        // Grabbed at (100, 100) and dropped at (832, 697), the circle's top left is at (732, 597).
        drag(mask, new float[]{100, 100}, new float[]{832, 697});
        for (int turn = 0; turn < 2; turn++) {
            // Each turn: two fingers 600 px apart about (540, 405), turned from 0 to 90° in ten
            // steps.
            float[][] steps = new float[10][];
            for (int i = 0; i < steps.length; i++) {
                double a = Math.PI / 2 * i / (steps.length - 1);
                float dx = (float) (300 * Math.cos(a)), dy = (float) (300 * Math.sin(a));
                steps[i] = new float[]{540 - dx, 405 - dy, 540 + dx, 405 + dy};
            }
            // Half a turn about (732, 597) moves the 384 px circle to 732 − 384 = 348 and 597 −
            // 384 = 213: centred.
            Device.twoFingers(mask, 1, steps);
        }
        assertSharpAtTheSplitOnly(finish(blur, R.id.done_shape_blur, ShapeBlur.resultCode));
    }

    /** The circle's picture, sharp, across the split at the centre; blurred above it. */
    private static void assertSharpAtTheSplitOnly(Bitmap composite) {
        assertEquals(1080, composite.getWidth());
        assertEquals(810, composite.getHeight());
        // 520 and 560 lie 20 px either side of the split at 540, both inside the centred circle.
        assertEquals(LEFT, composite.getPixel(520, 405));
        assertEquals(RIGHT, composite.getPixel(560, 405));
        for (int x : new int[]{520, 560}) {
            int outside = composite.getPixel(x, 100);
            // Row 100 is outside the circle, so the two colours must show mixed there.
            assertTrue(String.format("blurred %08x", outside), Color.red(outside) < 190 && Color.blue(outside) > 70);
        }
    }

    @Test
    public void editTurnsAndMirrorsThePicture() throws Exception {
        // A quarter turn either way with the matching flip gives the same picture: left (anticlockwise)
        // then a horizontal flip, or right then a vertical flip, mirrors it about its diagonal.
        int[][] presses = {{R.id.btn_r_left, R.id.btn_flip_h}, {R.id.btn_r_right, R.id.btn_flip_v}};
        for (int[] buttons : presses) {
            // Shown as 1080x810: LEFT on the left, RIGHT at top right, GREEN at bottom right.
            Edit edit = open(Edit.class, 10, picture(1080, GREEN));
            for (int button : buttons) {
                edit.findViewById(button).performClick();
                Device.idle(100);
            }
            // Edit sets no result code.
            Bitmap turned = finish(edit, R.id.done_edit, Activity.RESULT_CANCELED);
            // Mirroring about the diagonal swaps axes: 810 wide, and output (x, y) is source (y,
            // x). For example, (600, 810) is source (810, 600), the GREEN quarter.
            assertEquals(810, turned.getWidth());
            assertEquals(1080, turned.getHeight());
            near(LEFT, turned.getPixel(200, 270), 1);
            near(LEFT, turned.getPixel(600, 270), 1);
            near(RIGHT, turned.getPixel(200, 810), 1);
            near(GREEN, turned.getPixel(600, 810), 1);
        }
    }

    /** Opens Adjust, clicks BUTTON, moves the bar it shows to PROGRESS, clicks the THEN buttons and Done. */
    private Bitmap adjusted(int button, int progress, int... then) throws Exception {
        Adjust adjust = open(Adjust.class, 6);
        adjust.findViewById(button).performClick();
        ((SeekBar) ((ViewGroup) adjust.findViewById(R.id.sub_adjust)).getChildAt(0)).setProgress(progress);
        for (int next : then) {
            // The THEN buttons come after the bar is set, so they start from its result.
            adjust.findViewById(next).performClick();
        }
        Device.idle(100);
        Bitmap result = finish(adjust, R.id.done_adjust, Adjust.resultCode);
        assertEquals(1080, result.getWidth());
        assertEquals(810, result.getHeight());
        return result;
    }

    @Test
    public void adjustBrightensThePicture() throws Exception {
        Bitmap bright = adjusted(R.id.btn_brit, 100);
        near(Color.rgb(242, 102, 102), bright.getPixel(300, 400), 1);
        near(Color.rgb(102, 102, 242), bright.getPixel(800, 400), 1);
    }

    @Test
    public void adjustBars() throws Exception {
        near(Color.rgb(240, 72, 72), adjusted(R.id.btn_contract, 100).getPixel(300, 400), 1);
        // Up to 50 the contrast stays at 0.8; the picture stays opaque.
        near(Color.rgb(160, 48, 48), adjusted(R.id.btn_contract, 30).getPixel(300, 400), 2);
        Bitmap grey = adjusted(R.id.btn_gb, 0);
        near(Color.rgb(90, 90, 90), grey.getPixel(300, 400), 1);
        near(Color.rgb(70, 70, 70), grey.getPixel(800, 400), 1);
        // Centre weight 11 over 3: flat areas gain the offset 1, the edge overshoots.
        Bitmap sharp = adjusted(R.id.btn_starvation, 100);
        near(Color.rgb(201, 61, 61), sharp.getPixel(300, 400), 0);
        near(Color.rgb(255, 61, 0), sharp.getPixel(539, 400), 0);
        // At 0, weight 22 over 14 still sharpens the edge, less.
        near(Color.rgb(221, 61, 41), adjusted(R.id.btn_starvation, 0).getPixel(539, 400), 0);
        // Radius 350 around the centre: the picture shows there, black beyond; a tool tapped
        // afterwards starts from it.
        Bitmap shadow = adjusted(R.id.btn_shadow, 100, R.id.btn_brit, R.id.btn_shadow);
        near(LEFT, shadow.getPixel(530, 405), 10);
        near(Color.BLACK, shadow.getPixel(5, 5), 0);
    }

    @Test
    public void backLeavesThePicture() throws Exception {
        // Each tool with its position in EditOpen's strip.
        Object[][] tools = {{Crop.class, 0}, {InstaFit.class, 1}, {ShapeBlur.class, 2}, {Adjust.class, 6}, {Edit.class, 10}};
        for (Object[] tool : tools) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) tool[0], (Integer) tool[1]);
            Bitmap before = preview();
            activity.findViewById(R.id.back_btn).performClick();
            Device.idle(100);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            // The hub still holds the same bitmap object.
            assertSame(before, preview());
        }
    }

    /** A 2160x1620 picture: LEFT left of x = SPLIT, RIGHT right of it, BOTTOM_RIGHT in that quarter. */
    private static Bitmap picture(int split, int bottomRight) {
        // EditOpen decodes at half size, so the hub shows 1080x810 with the split at SPLIT / 2.
        Bitmap picture = Bitmap.createBitmap(2160, 1620, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RIGHT);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(LEFT);
        canvas.drawRect(0, 0, split, 1620, paint);
        paint.setColor(bottomRight);
        canvas.drawRect(1080, 810, 2160, 1620, paint);
        return picture;
    }
}
