/*
 * Stands in for SimpleCropView's CropCallback (com.isseiaoki:simplecropview), which no Maven
 * registry serves; a small replacement written from the app's callers.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Told the cropped bitmap by CropImageView.startCrop, or that there was nothing to crop.
 */
public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
