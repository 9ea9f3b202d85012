/*
 * A horizontal strip of hue presets for a GPUImageView: each row shows a thumbnail, and tapping it
 * applies a fixed hue filter to the shared preview. The adapter keeps one selected position;
 * binding shows the tick icon only on that row. A tap stores the new position, applies the
 * matching filter, then rebinds every row so the old tick disappears. The thumbnail array sets the
 * row count, while the filters come from a switch on the position.
 */
package app.dev.infotech.pic_editor.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.infotech.pic_editor.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HueFilterAdapter extends RecyclerView.Adapter<HueFilterAdapter.HueViewHolder> {

    /**
     * Used only to resolve the row background colour during binding.
     */
    private final Context context;
    /**
     * Preview shared with the hosting screen; every tap replaces its current filter.
     */
    private final GPUImageView gpuImageView;
    private final int[] imageResources;
    /**
     * Defaults to 0, so the first row shows the tick before any tap, even though no filter has
     * been applied yet.
     */
    private int selectedPosition;

    public HueFilterAdapter(Context context, int[] imageResources, GPUImageView gpuImageView) {
        this.context = context;
        this.imageResources = imageResources;
        this.gpuImageView = gpuImageView;
    }

    /**
     * Every row uses the same layout; viewType is passed in but not used to choose between
     * layouts.
     */
    public HueViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
        return new HueViewHolder(view);
    }

    /**
     * The position is final because the click listener captures it. A recycled holder is rebound
     * with a new listener, so the captured value matches the row currently shown.
     */
    public void bindFilterViewHolder(final HueViewHolder hueViewHolder, final int position) {
        hueViewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color));
        hueViewHolder.filterImage.setImageResource(imageResources[position]);
        if (isSelected(position)) {
            hueViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            hueViewHolder.selectIcon.setVisibility(View.GONE);
        }
        hueViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HueFilterAdapter.this.setSelected(position);
                // Shows the tick on the tapped row at once. The full rebind below then hides it on
                // the previously selected row.
                hueViewHolder.selectIcon.setVisibility(View.VISIBLE);
                HueFilterAdapter.this.applyFilter(position);
                // Rebinds every row, not just the old and new selections, because the adapter does
                // not keep the old index.
                HueFilterAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each of positions 0 to 7 maps to one hard-coded hue value given to GPUImageHueFilter; for
     * example, a tap on row 3 installs a filter built with -68. Any other position returns without
     * touching the preview, so extra thumbnails would leave the last filter in place.
     */
    private void applyFilter(int position) {
        switch (position) {
            case 0:
                gpuImageView.setFilter(new GPUImageHueFilter(-162.0f));
                return;
            case 1:
                gpuImageView.setFilter(new GPUImageHueFilter(-140.0f));
                return;
            case 2:
                gpuImageView.setFilter(new GPUImageHueFilter(-117.0f));
                return;
            case 3:
                gpuImageView.setFilter(new GPUImageHueFilter(-68.0f));
                return;
            case 4:
                gpuImageView.setFilter(new GPUImageHueFilter(-11.0f));
                return;
            case 5:
                gpuImageView.setFilter(new GPUImageHueFilter(49.0f));
                return;
            case 6:
                gpuImageView.setFilter(new GPUImageHueFilter(115.0f));
                return;
            case 7:
                gpuImageView.setFilter(new GPUImageHueFilter(150.0f));
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the thumbnail array, which keeps imageResources[position] in
        // range when binding.
        return imageResources.length;
    }

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    public void setSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public HueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HueViewHolder viewHolder, int position) {
        this.bindFilterViewHolder(viewHolder, position);
    }

    /**
     * Holds the views of one filter_item row, so binding does not look them up again each time.
     */
    public class HueViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemLayout;
        private final ImageView filterImage;
        private final ImageView selectIcon;
        private final TextView numberText;

        public HueViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.filter_item_layout);
            filterImage = (ImageView) itemView.findViewById(R.id.filter_item);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_filter);
            numberText = (TextView) itemView.findViewById(R.id.filter_no);
        }
    }
}
