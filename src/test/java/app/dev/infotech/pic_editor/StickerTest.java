/*
 * Checks the Sticker screen that the hub opens from its tool strip at position 7. Before each
 * test, setUp builds a fresh Sticker over a 720x480 picture in two colours. The first test taps a
 * sticker into place, drags it, and reads the hub's picture after Done. The second saves the
 * screen's state, clears the static Sticker.viewPager and rebuilds the screen from that state. The
 * third walks all eight tabs against the pager and their image tables, then checks that back hides
 * the pager before it closes the screen with the picture untouched.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.renronor.IdTables;
import com.renronor.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static app.dev.infotech.pic_editor.Device.at;
import static app.dev.infotech.pic_editor.Device.near;
import static app.dev.infotech.pic_editor.Device.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Sticker, started from EditOpen's strip (position 7): eight tabbed grids of stickers; a tap places
 * one, it is dragged, and Done hands back the picture with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StickerTest {

    /**
     * The screen under test; setUp rebuilds it before each test, so no test sees another's placed
     * stickers or chosen tab.
     */
    private Activity sticker;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The later checks expect red in the left part and blue in the right part of the
        // handed-back picture, which is 1080 wide.
        sticker = Device.tool(Sticker.class, 7, Device.halves(720, 480, Color.RED, Color.BLUE));
    }

    /** The first cell of the page's grid, once Universal Image Loader has put its sticker in. */
    private static ImageView firstCell(ViewPager pager, int page) throws Exception {
        // Reads the fragment's view for the given page and finds the RecyclerView inside it.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.sticker_recycle);
        // Stickers load asynchronously, so this waits until the grid has a first child and its
        // image has a drawable; without the wait, getChildAt(0) could be null or still empty.
        Device.idleUntil(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.sticker_img)).getDrawable() != null);
        return (ImageView) grid.getChildAt(0).findViewById(R.id.sticker_img);
    }

    private static int stickerColour(Activity activity, int id) {
        // The expected colour of a sticker is taken from the middle of its decoded resource,
        // matching where the tests sample the screen.
        return at(BitmapFactory.decodeResource(activity.getResources(), id), .5f, .5f);
    }

    @Test
    public void aTappedStickerIsPlacedMovedAndHandedBackOnThePicture() throws Exception {
        ViewPager pager = (ViewPager) sticker.findViewById(R.id.viewpager);
        ViewGroup back = (ViewGroup) sticker.findViewById(R.id.sticker_back);
        // Counted before the tap so the new sticker is found at index children, after the views
        // already in the back layout.
        int children = back.getChildCount();
        firstCell(pager, 0).performClick();
        // Placing a sticker hides the pager so the picture shows again.
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(children + 1, back.getChildCount());
        StickerView placed = (StickerView) back.getChildAt(children);
        // A new sticker is placed at (50, 50) and sized 150x150 px.
        assertEquals(50f, placed.getX(), 0f);
        assertEquals(50f, placed.getY(), 0f);
        assertEquals(150, placed.getLayoutParams().width);
        assertEquals(150, placed.getLayoutParams().height);
        // Runs queued main-thread work before the drag, so the sticker is ready to take touches.
        idleMainLooper();
        // Dragging from (30, 30) to (230, 130) moves the sticker by (200, 100), so it goes from
        // (50, 50) to (250, 150).
        Device.drag(placed, 30, 30, 230, 130, 1);
        assertEquals(250f, placed.getX(), 0f);
        assertEquals(150f, placed.getY(), 0f);

        sticker.findViewById(R.id.done_sticker).performClick();
        // Done sets Sticker.resultCode and finishes; preview() then returns the hub's picture,
        // which is the size of the sticker's back layout.
        assertEquals(Sticker.resultCode, shadowOf(sticker).getResultCode());
        assertTrue(sticker.isFinishing());
        Bitmap result = preview();
        assertEquals(back.getWidth(), result.getWidth());
        assertEquals(back.getHeight(), result.getHeight());
        assertEquals(1080, result.getWidth());
        // the sticker's middle at its new place; the picture where it was put down and where its
        // resize handle shows while the controls are on
        near(stickerColour(sticker, IdTables.stickerIdsA[0]), result.getPixel(325, 225), 6);
        near(Color.RED, result.getPixel(125, 125), 6);
        near(Color.RED, result.getPixel(385, 285), 6);
        // The blue side, away from the sticker, is unchanged.
        near(Color.BLUE, result.getPixel(800, 400), 6);
    }

    @Test
    public void aScreenMadeAnewFromItsSavedStateShowsTheSavedTabAndItsPage() throws Exception {
        ((TabHost) sticker.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab 3 is chosen before saving so the restore can be told apart from a fresh start.
        Bundle state = new Bundle();
        ((Sticker) sticker).onSaveInstanceState(state);
        // As in a new process: no pager is left from the screen before.
        Sticker.viewPager = null;
        // Rebuilt with the intent the first screen was started with and the saved bundle; both the
        // tab and the pager must come back at 3.
        Activity again = Robolectric.buildActivity(Sticker.class, Device.started.intent).setup(state).get();
        assertEquals(3, ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Robolectric's ShadowTabHost keeps the tabs in a list and puts no indicator views in the
     * TabWidget, so a tab is chosen by setCurrentTab, which is what a tab's click does. */
    @Test
    public void tabsAndPagerStayInStepEachGridShowsItsCategoryAndBackHidesThePagerFirst() throws Exception {
        // Kept so the end of the test can check that cancelling leaves the hub's picture as this
        // same object.
        Bitmap picture = preview();
        ViewPager pager = (ViewPager) sticker.findViewById(R.id.viewpager);
        TabHost tabs = (TabHost) sticker.findViewById(android.R.id.tabhost);
        // The tables are in tab order, so tables[i] lists the stickers of page i.
        int[][] tables = {IdTables.stickerIdsA, IdTables.stickerIdsB, IdTables.stickerIdsC, IdTables.stickerIdsD,
                IdTables.stickerIdsE, IdTables.stickerIdsF, IdTables.stickerIdsG, IdTables.stickerIdsH};
        assertEquals(8, pager.getAdapter().getCount());
        // Each tab is selected in turn, and the pager, the grid size and the first image are
        // checked against its table.
        for (int i = 7; i >= 0; i--) {
            tabs.setCurrentTab(i);
            // Lets the tab change reach the pager and its page be laid out before the checks.
            idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            ImageView cell = firstCell(pager, i);
            RecyclerView grid = (RecyclerView) cell.getParent().getParent();
            // The grid holds exactly as many items as its table.
            assertEquals(tables[i].length, grid.getAdapter().getItemCount());
            near(stickerColour(sticker, tables[i][0]), at(Device.bitmap(cell), .5f, .5f), 6);
            // Every sticker of a category is named with its group's first digit, p1 … p8.
            String group = sticker.getResources().getResourceEntryName(tables[i][0]).substring(0, 2);
            for (int id : tables[i]) {
                assertEquals(group, sticker.getResources().getResourceEntryName(id).substring(0, 2));
            }
        }
        // The reverse direction: turning the pager moves the tab.
        pager.setCurrentItem(5);
        assertEquals(5, tabs.getCurrentTab());

        // With the pager showing, back only hides it.
        sticker.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(sticker.isFinishing());
        // Choosing a tab shows the pager again at that tab's page.
        tabs.setCurrentTab(2);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getCurrentItem());
        // The first back hides the pager again and the second closes the screen; RESULT_CANCELED
        // and the same picture object show that nothing was handed back.
        sticker.onBackPressed();
        sticker.onBackPressed();
        assertTrue(sticker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sticker).getResultCode());
        assertSame(picture, preview());
    }
}
