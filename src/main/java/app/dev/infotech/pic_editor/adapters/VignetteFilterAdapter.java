/*
 * A horizontal strip of vignette presets that applies them to a shared GPUImageView, built the
 * same way as the other filter adapters. Binding draws each thumbnail and shows the tick only on
 * the stored selected position. A tap records that position, applies its vignette and rebinds all
 * rows. Positions 0 to 4 each install one vignette with a different centre and start. Position 5
 * chains four corner vignettes in a filter group.
 */
package app.dev.infotech.pic_editor.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.infotech.pic_editor.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class VignetteFilterAdapter extends RecyclerView.Adapter<VignetteFilterAdapter.VignetteViewHolder> {

    /**
     * Used only to resolve the row background colour during binding.
     */
    private final Context context;
    /**
     * Preview owned by the hosting screen; each tap swaps its whole filter.
     */
    private final GPUImageView gpuImageView;
    private final int[] imageResources;
    /**
     * Starts at 0, so the first row shows the tick before any tap, even though no filter has been
     * applied yet.
     */
    private int selectedPosition;

    public VignetteFilterAdapter(Context context, int[] imageResources, GPUImageView gpuImageView) {
        this.context = context;
        this.imageResources = imageResources;
        this.gpuImageView = gpuImageView;
    }

    public VignetteViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
        return new VignetteViewHolder(view);
    }

    /**
     * The position is captured final for the click listener. Each rebind of a recycled holder
     * installs a fresh listener with the current position.
     */
    public void bindFilterViewHolder(final VignetteViewHolder vignetteViewHolder, final int position) {
        vignetteViewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color));
        vignetteViewHolder.filterImage.setImageResource(imageResources[position]);
        if (isSelected(position)) {
            vignetteViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            vignetteViewHolder.selectIcon.setVisibility(View.GONE);
        }
        vignetteViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VignetteFilterAdapter.this.setSelected(position);
                // Shows the tick on the tapped row right away. notifyDataSetChanged then redraws
                // every row from selectedPosition, which clears the tick on the old row.
                vignetteViewHolder.selectIcon.setVisibility(View.VISIBLE);
                VignetteFilterAdapter.this.applyFilter(position);
                VignetteFilterAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every case sets the same end value (1.1) and the same colour array. The cases differ only in
     * centre and start, and a new filter object is built on each tap. Positions beyond 5 return
     * without changing the preview.
     */
    private void applyFilter(int position) {
        switch (position) {
            case 0:
                // The only preset with start 0.1 instead of 0.8. Its centre (0.2, 0.4) is also off
                // the corner pattern used by cases 1 to 4.
                GPUImageVignetteFilter filter1 = new GPUImageVignetteFilter();
                filter1.setVignetteStart(0.1f);
                filter1.setVignetteCenter(new PointF(0.2f, 0.4f));
                filter1.setVignetteEnd(1.1f);
                filter1.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});
                gpuImageView.setFilter(filter1);
                return;

            case 1:
                // Cases 1 to 4 move the centre around the points (0.8, 0.8), (0.2, 0.8), (0.2,
                // 0.2) and (0.8, 0.2), with all other settings equal.
                GPUImageVignetteFilter filter2 = new GPUImageVignetteFilter();
                filter2.setVignetteStart(0.8f);
                filter2.setVignetteCenter(new PointF(0.8f, 0.8f));
                filter2.setVignetteEnd(1.1f);
                filter2.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});
                gpuImageView.setFilter(filter2);
                return;

            case 2:
                GPUImageVignetteFilter filter3 = new GPUImageVignetteFilter();
                filter3.setVignetteStart(0.8f);
                filter3.setVignetteCenter(new PointF(0.2f, 0.8f));
                filter3.setVignetteEnd(1.1f);
                filter3.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});
                gpuImageView.setFilter(filter3);
                return;

            case 3:
                GPUImageVignetteFilter filter4 = new GPUImageVignetteFilter();
                filter4.setVignetteStart(0.8f);
                filter4.setVignetteCenter(new PointF(0.2f, 0.2f));
                filter4.setVignetteEnd(1.1f);
                filter4.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});
                gpuImageView.setFilter(filter4);
                return;

            case 4:
                GPUImageVignetteFilter filter5 = new GPUImageVignetteFilter();
                filter5.setVignetteStart(0.8f);
                filter5.setVignetteCenter(new PointF(0.8f, 0.2f));
                filter5.setVignetteEnd(1.1f);
                filter5.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});
                gpuImageView.setFilter(filter5);
                return;

            case 5:
                // Builds four vignettes with the same centres and settings as cases 1 to 4, so it
                // combines those four single presets into one effect.
                GPUImageVignetteFilter filter5_p1 = new GPUImageVignetteFilter();
                filter5_p1.setVignetteStart(0.8f);
                filter5_p1.setVignetteCenter(new PointF(0.8f, 0.8f));
                filter5_p1.setVignetteEnd(1.1f);
                filter5_p1.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});

                GPUImageVignetteFilter filter5_p2 = new GPUImageVignetteFilter();
                filter5_p2.setVignetteStart(0.8f);
                filter5_p2.setVignetteCenter(new PointF(0.2f, 0.8f));
                filter5_p2.setVignetteEnd(1.1f);
                filter5_p2.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});

                GPUImageVignetteFilter filter5_p3 = new GPUImageVignetteFilter();
                filter5_p3.setVignetteStart(0.8f);
                filter5_p3.setVignetteCenter(new PointF(0.2f, 0.2f));
                filter5_p3.setVignetteEnd(1.1f);
                filter5_p3.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});

                GPUImageVignetteFilter filter5_p4 = new GPUImageVignetteFilter();
                filter5_p4.setVignetteStart(0.8f);
                filter5_p4.setVignetteCenter(new PointF(0.8f, 0.2f));
                filter5_p4.setVignetteEnd(1.1f);
                filter5_p4.setVignetteColor(new float[]{0.9f, 0.0f, 0.0f});

                // GPUImageFilterGroup runs its filters in sequence, each working on the previous
                // output. The order here is p1, p4, p3, p2, which differs from the order in which
                // they were built.
                GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
                filtergroup.addFilter(filter5_p1);
                filtergroup.addFilter(filter5_p4);
                filtergroup.addFilter(filter5_p3);
                filtergroup.addFilter(filter5_p2);
                gpuImageView.setFilter(filtergroup);
                return;

            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        // The thumbnail count sets the row count, which bounds the imageResources lookup during
        // binding.
        return imageResources.length;
    }

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    public void setSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public VignetteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VignetteViewHolder viewHolder, int position) {
        this.bindFilterViewHolder(viewHolder, position);
    }

    /**
     * Caches the views of one filter_item row for reuse across binds.
     */
    public class VignetteViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemLayout;
        private final ImageView filterImage;
        private final ImageView selectIcon;
        private final TextView numberText;

        public VignetteViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.filter_item_layout);
            filterImage = (ImageView) itemView.findViewById(R.id.filter_item);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_filter);
            numberText = (TextView) itemView.findViewById(R.id.filter_no);
        }
    }
}
