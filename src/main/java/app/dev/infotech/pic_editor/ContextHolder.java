/*
 * Base class that keeps the Context given at construction for subclasses to use.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;

public abstract class ContextHolder {

    protected final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
