/*
 * Shows shape thumbnails in a RecyclerView and, on a click, applies the chosen shape as a blur
 * mask in ShapeBlur. The adapter itself is the click listener for every thumbnail, and the
 * position stored in each thumbnail's tag tells onClick which shape was chosen. onClick takes the
 * bitmap shown in ShapeBlur.imageView, scales a mutable copy to that view's size, blurs it through
 * BlurBuilder and rescales the result. It then gives the blurred image and a mask drawable to
 * ShapeBlur.maskView and puts the original back into imageView. Finally it rebinds all rows so the
 * selection overlay follows the click. It depends on the static ShapeBlur.imageView and
 * ShapeBlur.maskView being set and laid out before any click.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.image.blur.BlurBuilder;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> implements View.OnClickListener {

    private final Context context;
    private final int[] shapeResIds;
    /**
     * -1 matches no position, so every overlay starts hidden. Because this is an Integer, setting
     * null would throw a NullPointerException when bindHolder unboxes it for the comparison.
     */
    private Integer selected = -1;

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ShapeAdapter(Context context_, int[] shapeResIds_) {
        context = context_;
        shapeResIds = shapeResIds_;
    }

    public ShapeViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shape_item, parent, false);
        return new ShapeViewHolder(v);
    }

    public void bindHolder(ShapeViewHolder holder, int position) {
        holder.shapeImage.setImageResource(shapeResIds[position]);
        // onClick reads this tag back; row 5 is tagged 5 and selects the case "5" below.
        holder.shapeImage.setTag(position);
        // Integer compared with int unboxes, so values compare by number rather than by identity.
        if (getSelected() == position) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            // GONE is needed because a recycled holder may still show the overlay from another
            // row.
            holder.selectedOverlay.setVisibility(View.GONE);
        }
        // One listener, the adapter itself, serves every row; the tag is what tells rows apart.
        holder.shapeImage.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return shapeResIds.length;
    }

    public void setSelected(Integer index){
        selected = index;
    }

    public Integer getSelected() {
        return this.selected;
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView shapeImage, selectedOverlay;

        public ShapeViewHolder(View v) {
            super(v);
            shapeImage = (ImageView) v.findViewById(R.id.shape_item);
            selectedOverlay = (ImageView) v.findViewById(R.id.shape_selected);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag goes through toString and back to an Integer, which works because bindHolder
        // stores the position as an Integer.
        setSelected(Integer.valueOf(v.getTag().toString()));


        // The cast requires imageView to hold a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Bitmap sourceBitmap = ((BitmapDrawable) ShapeBlur.imageView.getDrawable()).
                getBitmap();
        // copy with true makes a mutable copy before scaling. Scaling to the view's width and
        // height ties the blur to on-screen size, and a view not yet laid out has size 0, which
        // createScaledBitmap rejects.
        Bitmap sizedSourceBitmap = Bitmap.createScaledBitmap(
                sourceBitmap.copy(sourceBitmap.getConfig(), true),
                ShapeBlur.imageView.getWidth(), ShapeBlur.imageView.getHeight(),
                false
        );
        // The 24 passed to BlurBuilder is the same for every shape.
        Bitmap blurredBitmap = BlurBuilder.blur(
                sizedSourceBitmap,24
        );
        // Rescaling after the blur makes the blurred image match the view's size, whatever size
        // BlurBuilder returns.
        Bitmap sizedBlurredBitmap = Bitmap.createScaledBitmap(blurredBitmap,
                ShapeBlur.imageView.getWidth(), ShapeBlur.imageView.getHeight(),
                false
        );
        // Tags "0" to "19" map to ic_shape_b1 to ic_shape_b20, so tag n uses drawable n+1. A tag
        // outside that range matches no case: the selection still changes, but no mask is applied.
        switch (v.getTag().toString()) {
            case "0":
                // Case "0" sets the masked image before resetting imageView, while the other cases
                // do the reverse; in every case, setmask comes last.
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);
                // imageView gets back sourceBitmap, the unscaled original, not the scaled copy.
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);

                // The mask is decoded from resources on every click rather than cached.
                Bitmap bm0 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b1
                );
                ShapeBlur.maskView.setmask(bm0);
                break;
            case "1":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm1 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b2
                );
                ShapeBlur.maskView.setmask(bm1);
                break;
            // From here on, each case differs from the others only in the mask drawable it
            // decodes.
            case "2":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm2 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b3
                );
                ShapeBlur.maskView.setmask(bm2);
                break;
            case "3":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm3 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b4
                );
                ShapeBlur.maskView.setmask(bm3);
                break;
            case "4":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm4 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b5
                );
                ShapeBlur.maskView.setmask(bm4);
                break;
            case "5":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm5 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b6
                );
                ShapeBlur.maskView.setmask(bm5);
                break;
            case "6":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm6 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b7
                );
                ShapeBlur.maskView.setmask(bm6);
                break;
            case "7":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm7 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b8
                );
                ShapeBlur.maskView.setmask(bm7);
                break;
            case "8":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm8 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b9
                );
                ShapeBlur.maskView.setmask(bm8);
                break;
            // Tag 9 uses ic_shape_b10, keeping the offset of one between tag and drawable number.
            case "9":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm9 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b10
                );
                ShapeBlur.maskView.setmask(bm9);
                break;
            case "10":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm10 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b11
                );
                ShapeBlur.maskView.setmask(bm10);
                break;
            case "11":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm11 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b12
                );
                ShapeBlur.maskView.setmask(bm11);
                break;
            case "12":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm12 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b13
                );
                ShapeBlur.maskView.setmask(bm12);
                break;
            case "13":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm13 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b14
                );
                ShapeBlur.maskView.setmask(bm13);
                break;
            case "14":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm14 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b15
                );
                ShapeBlur.maskView.setmask(bm14);
                break;
            case "15":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm15 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b16
                );
                ShapeBlur.maskView.setmask(bm15);
                break;
            case "16":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm16 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b17
                );
                ShapeBlur.maskView.setmask(bm16);
                break;
            case "17":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm17 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b18
                );
                ShapeBlur.maskView.setmask(bm17);
                break;
            case "18":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm18 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b19
                );
                ShapeBlur.maskView.setmask(bm18);
                break;
            // This is the last mapped tag, so a shapeResIds array longer than 20 gives rows whose
            // click sets no mask.
            case "19":
                ShapeBlur.imageView.setImageBitmap(sourceBitmap);
                ShapeBlur.maskView.setimage(sizedBlurredBitmap);

                Bitmap bm19 = BitmapFactory.decodeResource(
                        v.getContext().getResources(),
                        R.drawable.ic_shape_b20
                );
                ShapeBlur.maskView.setmask(bm19);
                break;
        }


        // Placed after the switch, so even an unmapped tag moves the overlay from the old
        // selection to the new one.
        notifyDataSetChanged();

    }
}
