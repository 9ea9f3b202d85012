package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dev.infotech.pic_editor.camera.CameraStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the app as the launcher does on a phone (1080x1920): the package's launch intent, then a
 * PNG of the screen in target/screens/start.png. Run it alone with `mvn -q test -Dtest=StartTest`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @Test
    public void launcherOpensTheCamera() throws Exception {
        Device.setUp();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the activity the manifest marks for the launcher, so the test
        // follows the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The class is loaded by the name in the intent's component and started with that intent.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertEquals(CameraStart.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.camera_surface));
        assertNotNull(activity.findViewById(R.id.click_picture));
        // 360dp at xxhdpi is 1080 px.
        assertEquals(1080, Device.screenshot(activity, "start").getWidth());
    }
}
