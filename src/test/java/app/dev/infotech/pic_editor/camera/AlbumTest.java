/*
 * Drives the album screen, CameraPicture, as it is reached from the camera screen's album button.
 * It uses the folder and JPEG helpers of CameraTest: each test starts with that folder emptied,
 * and pictures are written into it with chosen modification ages. The main test follows one path:
 * the camera's thumbnail, the album's newest-first pages and "i/n" label, the delete dialog's two
 * answers, and the filter button handing the current picture to EditOpen by content URI. A second
 * test shows that an album with no pictures finishes at once.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.dev.infotech.pic_editor.Device;
import app.dev.infotech.pic_editor.EditOpen;
import app.dev.infotech.pic_editor.R;

import static app.dev.infotech.pic_editor.Device.near;
import static app.dev.infotech.pic_editor.camera.CameraTest.folder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The album as a user reaches it: the album button of the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AlbumTest {

    /**
     * Runs before each test.
     */
    @Before
    public void clean() {
        Device.setUp();
        // mkdirs is needed because CameraTest's own setup can delete the folder itself.
        CameraTest.emptyFolder().mkdirs();
    }

    /**
     * Writes a 64x48 JPEG of one colour into the camera folder. Its modification time is set age
     * milliseconds in the past, so the order of the pictures comes from age and not from when they
     * were written.
     */
    private static File picture(String name, int colour, long age) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CameraTest.jpeg(bitmap));
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /**
     * The colour at the middle of the bitmap an ImageView shows.
     */
    private static int shown(ImageView view) {
        return Device.at(Device.bitmap(view), .5f, .5f);
    }

    /**
     * Presses delete, answers the dialog with the given button, then idles so the answer takes
     * effect before the test looks at the files and the label.
     */
    private static void answer(CameraPicture album, int button) {
        album.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleMainLooper();
    }

    @Test
    public void albumPagesNewestFirstDeletesAndOpensTheEditor() throws Exception {
        // Ages 10, 20 and 30 seconds give the order green (IMG_b), red (IMG_a), blue (IMG_c),
        // which differs from the order of the names.
        File middle = picture("IMG_a.jpg", Color.RED, 20_000);
        picture("IMG_b.jpg", Color.GREEN, 10_000);
        File oldest = picture("IMG_c.jpg", Color.BLUE, 30_000);
        CameraStart camera = Robolectric.buildActivity(CameraStart.class).setup().get();
        ImageView albumButton = (ImageView) camera.findViewById(R.id.see_album);
        // The camera's album button shows the newest picture; the tolerance of 15 allows for JPEG
        // loss.
        near(Color.GREEN, shown(albumButton), 15);

        albumButton.performClick();
        // The intent the camera started is used to build the album, as the system would.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        CameraPicture album = Robolectric.buildActivity(CameraPicture.class, intent).setup().get();
        TextView label = (TextView) album.findViewById(R.id.img_index);
        ViewPager pager = (ViewPager) album.findViewById(R.id.image_pager);
        assertEquals("1/3", label.getText().toString());
        near(Color.GREEN, shown((ImageView) pager.getChildAt(0).findViewById(R.id.set_image)), 15);
        // Page 2 is the red picture, the one the delete below removes.
        pager.setCurrentItem(1);
        assertEquals("2/3", label.getText().toString());

        // Cancelling keeps the file; confirming removes it.
        answer(album, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(middle.exists());
        answer(album, DialogInterface.BUTTON_POSITIVE);
        assertFalse(middle.exists());
        assertEquals(2, folder().list().length);
        // With the middle picture gone, page 2 now shows the oldest picture, blue, as the second
        // of two.
        assertEquals("2/2", label.getText().toString());

        // Filter starts the editor for a result, with the current picture's content URI in the
        // "imageuri" extra.
        album.findViewById(R.id.filter).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(album).getNextStartedActivityForResult();
        Uri uri = edit.intent.getParcelableExtra("imageuri");
        assertEquals(CameraPicture.getMediaUri(album, oldest), uri);
        assertEquals("content", uri.getScheme());
        EditOpen editor = Robolectric.buildActivity(EditOpen.class, edit.intent).setup().get();
        // The editor, built from that intent, shows the blue picture.
        near(Color.BLUE, shown((ImageView) editor.findViewById(R.id.main_image)), 15);

        album.findViewById(R.id.cancel_action).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void emptyAlbumClosesAtOnce() {
        // clean() left the folder empty, so the album has nothing to page and finishes during
        // setup.
        CameraPicture album = Robolectric.buildActivity(CameraPicture.class).setup().get();
        assertTrue(album.isFinishing());
    }
}
