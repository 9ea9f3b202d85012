/*
 * Turns a two-finger gesture on a view into an absolute rotation angle in degrees. onTouchEvent
 * records pointer ids on down events. When the second finger lands, it captures the view's current
 * rotation and both finger positions. On each move, it compares the starting and current line
 * between the fingers, adds the start rotation and notifies the listener. locatePointer maps each
 * finger to screen coordinates, taking the view's own rotation into account. Lifting a finger or
 * cancelling resets the ids, where -1 means no pointer.
 */
package app.dev.infotech.pic_editor;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class RotationDetector {

    public interface RotationListener {

        void onRotate(RotationDetector detector);

    }

    private View view;

    private int firstPointerId;

    private int secondPointerId;

    private RotationListener listener;

    private float startAngle;

    private float angle;

    private PointF startPointFirst = new PointF();

    private PointF startPointSecond = new PointF();

    private boolean rotating = false;

    public RotationDetector(RotationListener listener_, View view_) {
        super();
        this.listener = listener_;
        this.view = view_;

        // -1 marks an unassigned pointer; ACTION_MOVE computes an angle only while both ids are
        // set.
        firstPointerId = -1;
        secondPointerId = -1;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                this.firstPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                this.secondPointerId = event.getPointerId(event.getActionIndex());
                // Adding the turn to this start rotation later makes the reported angle absolute
                // rather than relative to the gesture.
                this.startAngle = this.view.getRotation();
                locatePointer(event, this.firstPointerId, this.startPointFirst);
                locatePointer(event, this.secondPointerId, this.startPointSecond);
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.firstPointerId != -1 && this.secondPointerId != -1) {
                    PointF movedPointFirst = new PointF();
                    PointF movedPointSecond = new PointF();
                    // The names are crossed here and in the call below, so both the start and
                    // current vectors run from the first finger to the second and are compared in
                    // the same direction.
                    locatePointer(event, this.firstPointerId, movedPointSecond);
                    locatePointer(event, this.secondPointerId, movedPointFirst);
                    angle = calculateAngle(this.startPointSecond, this.startPointFirst,
                            movedPointFirst, movedPointSecond);
                    angle += startAngle;
                    // rotating becomes true only when a listener is present.
                    if (listener != null) {
                        listener.onRotate(this);
                        rotating = true;
                    }
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Only the second id is cleared, whichever finger lifted, so moves stop reporting
                // until another ACTION_POINTER_DOWN.
                this.secondPointerId = -1;
                rotating = false;
                break;

            case MotionEvent.ACTION_UP:
                this.firstPointerId = -1;
                rotating = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.firstPointerId = -1;
                this.secondPointerId = -1;
                rotating = false;
                break;
        }

        // Every event is reported as consumed.
        return true;
    }

    void locatePointer(MotionEvent event, int pointerId, PointF p) {
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        // getX and getY take a pointer index, so the id is looked up first; ids and indexes part
        // once a finger has been lifted.
        int index = event.findPointerIndex(pointerId);
        float x = event.getX(index);
        float y = event.getY(index);
        // Rotates the view-local point by the view's rotation about the view's origin. For
        // example, (10, 0) with rotation 90 gives theta 90 and distance 10, so the point becomes
        // (0, 10) plus the view's screen location.
        double theta = Math.toDegrees(Math.atan2(y, x)) + this.view.getRotation();
        float distance = PointF.length(x, y);
        x = (float) (distance * Math.cos(Math.toRadians(theta))) + location[0];
        y = (float) (distance * Math.sin(Math.toRadians(theta)));
        p.set(x, location[1] + y);
    }


    private float calculateAngle(PointF startPoint1, PointF startPoint2,
                                 PointF endPoint1, PointF endPoint2) {
        float angle1 = (float) Math.atan2(
                (startPoint1.y - startPoint2.y), (startPoint1.x - startPoint2.x));
        float angle2 = (float) Math.atan2(
                (endPoint1.y - endPoint2.y), (endPoint1.x - endPoint2.x));
        // atan2 yields -180..180, so the difference is folded back into that range. Going from 170
        // to -170 gives 340, which becomes -20, and negating it returns +20.
        float turn = ((float) Math.toDegrees(angle1 - angle2)) % 360;

        if (turn < -180.f)
            turn += 360.0f;
        if (turn > 180.f)
            turn -= 360.0f;

        return -turn;
    }

    public boolean isRotating() {
        return this.rotating;
    }

}
