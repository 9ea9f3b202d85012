/*
 * Lists sticker drawables in a RecyclerView and, on a tap, creates a StickerView for that
 * drawable. It adds the new view to Sticker.stickerBack, hides Sticker.viewPager and records the
 * view in a static list. Images load through Sticker.imageLoader, so these static fields of
 * Sticker must be set before binding or tapping.
 */
package app.dev.infotech.pic_editor.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dev.infotech.pic_editor.R;
import app.dev.infotech.pic_editor.Sticker;

import com.renronor.sticker.StickerView;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{

    /**
     * Static, so every StickerAdapter instance, including one per category fragment, appends to
     * this same list of placed stickers.
     */
    public static ArrayList<StickerView> stickers = new ArrayList<>();
    private final Context context;
    private final int[] stickerIds;

    public StickerAdapter(Context context, int[] stickerIds){
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent,false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {

        String imageUri = "drawable://"+stickerIds[position];
        Sticker.imageLoader.displayImage(imageUri,holder.stickerImage);
        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new sticker, so tapping the same cell twice places two.
                StickerView stickerView = new StickerView(context);
                stickerView.setImageResource(stickerIds[position]);
                // setX and setY run before the view is laid out, so the sticker is offset 50
                // pixels right and down from where layout first puts it.
                stickerView.setX(50);
                stickerView.setY(50);
                // The 150 by 150 size is in pixels, not dp, so the sticker's size on screen varies
                // with screen density.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150,150);

                Sticker.stickerBack.addView(stickerView,layoutParams);
                Sticker.viewPager.setVisibility(View.GONE);

                stickers.add(stickerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{

        private final LinearLayout itemLayout;
        private final ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.sticker_item_layout);
            stickerImage = (ImageView) itemView.findViewById(R.id.sticker_img);
        }
    }
}
