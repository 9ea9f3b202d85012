/*
 * Checks under Robolectric that the project's AppCompatResources, given the application context,
 * resolves a colour and a drawable to the same values the context resolves itself.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dev.infotech.pic_editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The project's own AppCompatResources answers for the app's resources: a colour and a drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {

    @Test
    public void answersForTheAppsColourAndDrawable() {
        Context context = RuntimeEnvironment.getApplication();

        // The colour comes back wrapped in a ColorStateList, so its default colour is compared
        // with the plain colour value.
        assertEquals(context.getColor(R.color.app_color),
                AppCompatResources.getColorStateList(context, R.color.app_color).getDefaultColor());
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.fa1);
        Bitmap picture = ((BitmapDrawable) drawable).getBitmap();
        Bitmap file = ((BitmapDrawable) context.getDrawable(R.drawable.fa1)).getBitmap();
        // sameAs compares size, config and pixels, so two separately decoded copies of the same
        // resource match.
        assertTrue(picture.sameAs(file));
    }
}
