/*
 * Starts a tool screen for a result when an edit tool row is clicked, choosing the activity from
 * the integer in the clicked view's tag. Each tool has its own public static request code, so the
 * calling activity's result handling can tell which tool returned. The constructor stores the
 * preview ImageView in a static field, so every instance reads the view from the most recently
 * built listener. onClick first takes that view's current bitmap into currentBitmap, then launches
 * the matching screen.
 */
package app.dev.infotech.pic_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

public class ToolClickListener implements View.OnClickListener{
    /**
     * The request codes must stay distinct for results to be told apart; they are static and not
     * final, so the result handling compares against whatever values they hold when the result
     * arrives.
     */
    public static int cropRequest = 94;
    public static int instaFitRequest = 119;
    public static int shapeBlurRequest = 125;
    public static int filterRequest = 135;
    public static int mirrorRequest = 140;
    public static int snapRequest = 150;
    public static int adjustRequest = 170;
    public static int stickerRequest = 180;
    public static int pencilRequest = 250;
    public static int textureRequest = 350;
    public static int editRequest = 280;
    public static int borderRequest = 291;
    public static int blackWhiteRequest = 300;
    public static int mosaicRequest = 302;
    /**
     * This field is static, so each new listener overwrites it for all existing instances.
     */
    public static ImageView previewView;
    private Bitmap currentBitmap;
    private final Bitmap sourceBitmap;

    public ToolClickListener(ImageView previewView_, Bitmap sourceBitmap_) {
        previewView = previewView_;
        sourceBitmap = sourceBitmap_;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the preview to hold a BitmapDrawable, and it runs before the switch,
        // so it also happens for tags that start nothing.
        currentBitmap = ((BitmapDrawable) previewView.getDrawable()).getBitmap();
        Intent intent;
        // EditAdapter tags rows with their position, so 0 to 13 each map to one screen. A tag
        // outside that range starts nothing, and a non-numeric tag throws NumberFormatException.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0:
                // The context cast requires the row to be inflated with an Activity context; any
                // other context throws ClassCastException here.
                intent = new Intent(view.getContext(), Crop.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, cropRequest
                );
                break;
            case 1:
                // Each case pairs one activity class with one request code; changing either breaks
                // the match in the caller's result handling.
                intent = new Intent(view.getContext(), InstaFit.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, instaFitRequest
                );
                break;
            case 2:
                intent = new Intent(view.getContext(), ShapeBlur.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, shapeBlurRequest
                );
                break;
            case 3:
                intent = new Intent(view.getContext(), ImageFilter.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, filterRequest
                );
                break;
            case 4:
                intent = new Intent(view.getContext(), Mirror.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, mirrorRequest
                );
                break;
            case 5:
                intent = new Intent(view.getContext(), Snap.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, snapRequest
                );
                break;
            case 6:
                intent = new Intent(view.getContext(), Adjust.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, adjustRequest
                );
                break;
            case 7:
                intent = new Intent(view.getContext(), Sticker.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, stickerRequest
                );
                break;
            // Pencil uses 250, which lies above editRequest's 280 in value order but comes before
            // it here; codes need not rise with the tag.
            case 8:
                intent = new Intent(view.getContext(), Pencil.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, pencilRequest
                );
                break;
            case 9:
                intent = new Intent(view.getContext(), Texture.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, textureRequest
                );
                break;
            case 10:
                intent = new Intent(view.getContext(), Edit.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, editRequest
                );
                break;
            case 11:
                intent = new Intent(view.getContext(), Border.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, borderRequest
                );
                break;
            case 12:
                // Black_White and Mosaic use 300 and 302, the two highest codes, so new tools must
                // avoid reusing any value listed above.
                intent = new Intent(view.getContext(), Black_White.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, blackWhiteRequest
                );
                break;
            case 13:
                intent = new Intent(view.getContext(), Mosaic.class);
                ((Activity) view.getContext()).startActivityForResult(
                        intent, mosaicRequest
                );
                // No default case: an unmatched tag leaves the click with no visible effect apart
                // from updating currentBitmap.
                break;
        }
    }

}
