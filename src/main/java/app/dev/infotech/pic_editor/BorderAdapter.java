/*
 * Feeds a RecyclerView with one row per border, showing a thumbnail and highlighting the row whose
 * position equals selectedIndex. Clicking a row decodes the matching full border bitmap and hands
 * it to the BorderView. It then records the new index and rebinds every row so the highlight
 * moves. thumbnails and borderResIds are parallel arrays indexed by adapter position, and the row
 * count comes from borderResIds, so thumbnails must be at least as long.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderViewHolder> {

    private final Context context;
    private final BorderView borderView;
    private final int[] thumbnails;
    private final int[] borderResIds;
    /**
     * Starting at 0 highlights the first row before any click, even though no border has been
     * passed to borderView yet.
     */
    private int selectedIndex = 0;

    public BorderAdapter(Context context_, BorderView borderView_,
                         int[] thumbnails_, int[] borderResIds_) {
        context = context_;
        borderView = borderView_;
        thumbnails = thumbnails_;
        borderResIds = borderResIds_;
    }

    @Override
    public BorderViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return createHolder(container, viewType);
    }

    @Override
    public void onBindViewHolder(BorderViewHolder borderViewHolder, int position) {
        bindHolder(borderViewHolder, position);
    }

    public BorderViewHolder createHolder(ViewGroup container, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the container only
        // supplies layout params.
        View v = LayoutInflater.from(context).inflate(
                R.layout.border_child, container, false
        );
        return new BorderViewHolder(v);
    }

    public void bindHolder(BorderViewHolder holder, final int position) {
        holder.thumbnail.setImageResource(thumbnails[position]);
        // Both branches are needed because a recycled holder may still carry the highlight colour
        // from the row it showed before.
        if (isSelected(position)) {
            holder.container.setBackgroundColor(Color.parseColor("#9effffff"));
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener captures position, so every bind replaces it; a recycled holder therefore
        // never acts for its old row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full border comes from borderResIds, not from the thumbnail array, and it is
                // decoded again on each click.
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), borderResIds[position]);
                borderView.setBorder(b);
                setSelectedIndex(position);
                // Rebinding every row is what clears the old highlight and paints the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return borderResIds.length;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public boolean isSelected(int index) {
        return index == selectedIndex;
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final ImageView thumbnail;

        public BorderViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.border_child);
            thumbnail = (ImageView) v.findViewById(R.id.border_img);
        }
    }

}
