/*
 * Drives the filter tool under Robolectric: a 40 by 30 two-colour picture is shared with the hub,
 * strip item 3 starts ImageFilter, and the tests click category and preset rows, compare the
 * filter then set on the GPUImageView with expected ones, and check what Done hands back. Filters
 * are compared through describe, a reflective dump of their settings, so separately built filters
 * with equal settings match. setUp runs before each test and finds the views both tests use.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import app.dev.infotech.pic_editor.adapters.CategoryAdapter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

import static app.dev.infotech.pic_editor.Device.LEFT;
import static app.dev.infotech.pic_editor.Device.RIGHT;
import static app.dev.infotech.pic_editor.Device.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Filter, opened from the hub's strip: categories open preset strips, a preset sets the filter its
 * adapter names on the GPUImageView, Done hands the GPU image back. No filter is computed on this
 * host (the GPU stand-in hands back the image that was set), so the pictures keep their colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageFilterTest {
    private ImageFilter filter;
    private GPUImageView gpu;
    private RecyclerView categories;
    private RecyclerView presets;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        filter = Device.tool(ImageFilter.class, 3, Device.halves(40, 30, LEFT, RIGHT));
        // Device.tool asserts only the started class, so the request code is checked here.
        assertEquals(ToolClickListener.filterRequest, Device.started.requestCode);
        gpu = (GPUImageView) filter.findViewById(R.id.filter_image);
        categories = (RecyclerView) filter.findViewById(R.id.filter_recycle);
        presets = (RecyclerView) filter.findViewById(R.id.filter_sub_recycle);
    }

    @Test
    public void presetIsSetAndDoneHandsBackTheImage() throws Exception {
        // The preset strip is hidden until a category is chosen; opening it starts an animation,
        // which the idle below lets run.
        assertEquals(View.GONE, presets.getVisibility());
        item(categories, 0).performClick();
        assertEquals(View.VISIBLE, presets.getVisibility());
        assertNotNull(presets.getAnimation());
        idleMainLooper();

        item(presets, 2).performClick();
        idleMainLooper();
        // Preset 2 of the first category is a hue filter of -117, the third entry of the first row
        // in the next test's table.
        assertEquals(describe(new GPUImageHueFilter(-117f)), describe(gpu.getFilter()));
        // Only the clicked row shows its selection mark; row 0 stands for the unselected rows.
        assertEquals(View.VISIBLE, item(presets, 2).findViewById(R.id.select_filter).getVisibility());
        assertEquals(View.GONE, item(presets, 0).findViewById(R.id.select_filter).getVisibility());

        filter.findViewById(R.id.done_filter).performClick();
        assertTrue(filter.isFinishing());
        // 134 is the result code this tool sends when Done is tapped.
        assertEquals(134, shadowOf(filter).getResultCode());
        // The picture was fitted to the filter's view, keeping its sides 4:3.
        Bitmap back = Device.preview();
        View area = filter.findViewById(R.id.main_img_filter);
        assertEquals(area.getWidth(), back.getWidth());
        // Worked example: an area 1000 px wide gives a picture 1000 by 750, since 1000 * 3 / 4 =
        // 750.
        assertEquals(area.getWidth() * 3 / 4, back.getHeight());
        // Samples at a quarter and three quarters of the width lie inside the left and right
        // halves, so with no filter applied each keeps its original colour exactly.
        assertEquals(LEFT, back.getPixel(back.getWidth() / 4, back.getHeight() / 2));
        assertEquals(RIGHT, back.getPixel(back.getWidth() * 3 / 4, back.getHeight() / 2));
    }

    @Test
    public void eachPresetSetsTheFilterItsAdapterNames() throws Exception {
        // One row per category in strip order, each listing its presets in adapter order, so a
        // row's length is also the expected item count.
        GPUImageFilter[][] expected = {
                {hue(-162), hue(-140), hue(-117), hue(-68), hue(-11), hue(49), hue(115), hue(150)},
                {balance(.9f, 0, 0, true), balance(.3f, 0, 0, true), balance(0, .3f, 0, true),
                        balance(0, -.3f, 0, true), balance(0, 0, .4f, true), balance(0, 0, -.2f, true),
                        balance(.5f, .2f, 0, true), balance(-.5f, 0, .4f, true), balance(-.5f, .2f, 0, true),
                        balance(.5f, 0, -.2f, true), balance(-.2f, -.3f, 0, true), balance(0, .2f, .5f, true),
                        balance(-.3f, 0, 0, false), balance(.9f, 0, 0, false), balance(0, .3f, 0, false),
                        balance(0, -.3f, 0, false), balance(0, 0, .4f, false), balance(0, 0, -.2f, false)},
                {new GPUImageDilationFilter(1), new GPUImageEmbossFilter(1), new GPUImageEmbossFilter(2),
                        new GPUImageBoxBlurFilter(1), new GPUImageBoxBlurFilter(3)},
                {vignette(.1f, .2f, .4f), vignette(.8f, .8f, .8f), vignette(.8f, .2f, .8f),
                        vignette(.8f, .2f, .2f), vignette(.8f, .8f, .2f),
                        group(vignette(.8f, .8f, .8f), vignette(.8f, .8f, .2f), vignette(.8f, .2f, .2f),
                                vignette(.8f, .2f, .8f))},
                {new GPUImageGaussianBlurFilter(1), new GPUImageGaussianBlurFilter(4),
                        new GPUImageKuwaharaFilter(5), new GPUImageRGBDilationFilter(1),
                        new GPUImageRGBDilationFilter(4), new GPUImageSaturationFilter(.2f),
                        new GPUImageSaturationFilter(.7f), new GPUImageContrastFilter(2),
                        group(new GPUImageSaturationFilter(.7f), new GPUImageContrastFilter(2)),
                        group(new GPUImageSaturationFilter(.2f), new GPUImageContrastFilter(3))}};
        for (int c = 0; c < expected.length; c++) {
            item(categories, c).performClick();
            RecyclerView.Adapter adapter = presets.getAdapter();
            assertEquals(expected[c].length, adapter.getItemCount());
            for (int p = 0; p < expected[c].length; p++) {
                // The helper binds a fresh holder instead of scrolling, so every preset is reached
                // however long the strip is.
                click(adapter, p);
                assertEquals("category " + c + " preset " + p,
                        describe(expected[c][p]), describe(gpu.getFilter()));
            }
            // A strip longer than the presets: the extra item leaves the filter as it was.
            GPUImageFilter before = gpu.getFilter();
            int n = expected[c].length;
            // A second adapter of the same class is built by reflection with one more item than
            // there are presets; clicking that last position must not replace the filter, which
            // assertSame checks by identity.
            click(adapter.getClass().getConstructor(Context.class, int[].class, GPUImageView.class)
                    .newInstance(filter, new int[n + 1], gpu), n);
            assertSame(before, gpu.getFilter());
            // Lets the strip's animation run before the next category is clicked.
            idleMainLooper();
        }
        // A sixth category opens nothing.
        filter.onBackPressed();
        assertEquals(View.GONE, presets.getVisibility());
        // Back while the presets show only hides them; the tool keeps running.
        assertFalse(filter.isFinishing());
        // A category adapter with six items: position 5 lies past the five categories, so the
        // strip must stay hidden.
        click(new CategoryAdapter(filter, new int[6], gpu, presets), 5);
        assertEquals(View.GONE, presets.getVisibility());
        filter.onBackPressed();
        // With the strip hidden, a second back finishes the tool.
        assertTrue(filter.isFinishing());
    }

    /** Binds a row of the adapter at the position and clicks it, as the shown row would be. */
    @SuppressWarnings("unchecked")
    private void click(RecyclerView.Adapter adapter, int position) {
        // Holders are made with the preset strip as parent and view type 0, whichever adapter is
        // passed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(presets, 0);
        // bindViewHolder runs the adapter's onBindViewHolder for the position, as a shown row
        // would get.
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static GPUImageFilter hue(float angle) {
        return new GPUImageHueFilter(angle);
    }

    private static GPUImageFilter balance(float r, float g, float b, boolean shadows) {
        GPUImageColorBalanceFilter filter = new GPUImageColorBalanceFilter();
        if (shadows) {
            // shadows picks whether the r, g, b shift goes to shadows or to highlights.
            filter.setShowdows(new float[]{r, g, b});
        } else {
            filter.setHighlights(new float[]{r, g, b});
        }
        // Luminosity is preserved in both cases, so the presets must set it too for describe to
        // match.
        filter.setPreserveLuminosity(true);
        return filter;
    }

    private static GPUImageFilter vignette(float start, float x, float y) {
        // Only the start and the centre vary between presets; the colour and the end of 1.1 are
        // fixed.
        return new GPUImageVignetteFilter(new PointF(x, y), new float[]{.9f, 0, 0}, start, 1.1f);
    }

    private static GPUImageFilter group(GPUImageFilter... filters) {
        // Members keep the given order, which describe compares.
        return new GPUImageFilterGroup(Arrays.asList(filters));
    }

    /** The filter's class and settings: its plain fields, shaders and grouped filters. */
    private static String describe(Object filter) {
        StringBuilder text = new StringBuilder(filter.getClass().getSimpleName());
        try {
            // Walks the class and each superclass up to Object, since a subclass filter keeps
            // settings in its parent's fields too.
            for (Class<?> c = filter.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields belong to the class, not to this filter's settings.
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // The library's fields may be private, hence setAccessible; a refused access
                    // becomes an AssertionError so the test fails.
                    field.setAccessible(true);
                    Object value = field.get(filter);
                    if (value instanceof float[]) {
                        // Arrays.toString gives the contents; the array's own toString shows only
                        // identity, so equal settings would never match.
                        text.append(' ').append(Arrays.toString((float[]) value));
                    } else if (value instanceof Number || value instanceof Boolean
                            || value instanceof String || value instanceof PointF) {
                        // Strings are included, so shader source takes part in the comparison;
                        // fields of other types are skipped.
                        text.append(' ').append(value);
                    } else if (field.getName().equals("filters")) {
                        // A field named filters is read as the group's list, each member described
                        // recursively in brackets and in list order, so the same members in
                        // another order differ.
                        for (Object member : (List<?>) value) {
                            text.append(" [").append(describe(member)).append(']');
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }
}
