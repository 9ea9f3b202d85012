/*
 * Holds a context through ContextHolder together with a RotateListener, two point fields and one
 * static scratch point shared by all instances; neither the listener interface nor its default
 * implementation declares any methods.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.PointF;

public class RotatableView extends ContextHolder {
    private final RotateListener listener;

    public RotatableView(Context context_, RotateListener listener_) {
        super(context_);
        listener = listener_;
    }

    private static final PointF scratchPoint = new PointF();

    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();

    public static class DefaultRotateListener implements RotateListener {

    }

    public interface RotateListener {

    }

}
