/*
 * Activity that only shows the activity_camera_open layout; it has no state or handlers of its
 * own.
 */
package app.dev.infotech.pic_editor.camera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.dev.infotech.pic_editor.R;

public class CameraOpen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_open);
    }

}
