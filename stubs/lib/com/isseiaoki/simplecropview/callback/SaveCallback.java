/*
 * Stands in for SimpleCropView's SaveCallback (com.isseiaoki:simplecropview), which no Maven
 * registry serves; a small replacement written from the app's callers.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Told where CropImageView.startCrop wrote the cropped PNG, or that writing it failed.
 */
public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
