/*
 * Application subclass that stores its own instance in a static field when created.
 */
package app.dev.infotech.pic_editor;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
