package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/**
 * Host stand-in for the device's camera (a Robolectric shadow, not a camera): Robolectric's own
 * camera hands the JPEG callback zero bytes and reports no zoom, so this one hands over the JPEG
 * that a test or the start puts in {@link #jpeg} and reports a zoom range, as a device does. Like a
 * device, {@code open()} gives null when no camera faces back, a camera lists continuous focus and
 * a torch unless a test says otherwise, and setParameters refuses a focus or flash mode it does not
 * list.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** The picture the sensor "takes". */
    public static byte[] jpeg = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return open(i);
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", 30);
            parameters.set("zoom", 0);
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("flash-mode-values", "auto,on,off,torch");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())
                || parameters.getFlashMode() != null && (flashModes == null || !flashModes.contains(parameters.getFlashMode()))) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpegCallback) {
        // This calls back at once, on the calling thread; a real Camera delivers these callbacks
        // later through its looper.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpegCallback != null) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }
}
