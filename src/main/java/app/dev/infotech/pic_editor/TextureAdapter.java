/*
 * Shows texture thumbnails in a RecyclerView and keeps one of them marked as selected. Tapping an
 * unselected row decodes the texture resource at the same index, passes the bitmap to
 * textureView.setTexture, records that index and rebinds every row so the mark moves. Tapping the
 * marked row slides the panel into view instead. thumbnails and textures are parallel arrays
 * indexed by adapter position.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureViewHolder> {
    /**
     * The item count comes from this array, so textures must be at least as long for every tap to
     * find its resource.
     */
    private int[] thumbnails;
    private int[] textures;
    private Context context;
    private TextureView textureView;
    private LinearLayout panel;
    /**
     * Starts at 0, so the first row shows the mark before any texture has been applied. Tapping it
     * opens the panel rather than applying a texture.
     */
    private int selectedPosition = 0;

    public TextureAdapter(Context context, int[] thumbnails, int[] textures, TextureView textureView, LinearLayout panel){
        this.context=context;
        this.thumbnails=thumbnails;
        this.textures=textures;
        this.textureView= textureView;
        this.panel = panel;
    }

    public class TextureViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbnail, selectedMark;

        public TextureViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.texture_item);
            selectedMark = (ImageView) view.findViewById(R.id.texture_selected);
        }
    }

    @Override
    public TextureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.texture_item, parent, false);
        return new TextureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextureViewHolder holder, final int position) {

        holder.thumbnail.setImageResource(thumbnails[position]);


        // Tapping the already selected texture opens the panel; any other one applies that texture.
        if(isSelected(position)){
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                    panel.startAnimation(slide);
                    panel.setVisibility(View.VISIBLE);
                }
            });
        }else{
            holder.selectedMark.setVisibility(View.GONE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new bitmap is decoded on every tap; nothing here caches it between taps.
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), textures[position]);
                    textureView.setTexture(b);
                    setSelectedPosition(position);
                    // A full rebind is needed because two rows change. The old row loses its mark
                    // and its listener must switch to applying a texture. The new row gains the
                    // mark and the panel-opening listener.
                    notifyDataSetChanged();
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public boolean isSelected(int position){
        return position == selectedPosition;
    }

}
