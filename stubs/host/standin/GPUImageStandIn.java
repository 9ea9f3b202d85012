package standin;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Host stand-in for the GPU (a Robolectric shadow of GPUImage): this host has no OpenGL thread or
 * surface, and the real getBitmapWithFilterApplied() waits for one forever. Here it hands back the
 * image that was set; no filter is computed on this host.
 */
@Implements(GPUImage.class)
public class GPUImageStandIn {
    @RealObject
    private GPUImage gpuImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        // This gives the unfiltered bitmap; GPUImage returns it with the filter applied.
        return ReflectionHelpers.getField(gpuImage, "currentBitmap");
    }
}
