/*
 * Offers eighteen color-balance presets as thumbnails. A tap marks the row, builds a new
 * GPUImageColorBalanceFilter for that index and sets it on the shared gpuImageView, then rebinds
 * all rows to move the mark. Presets 0 to 11 shift only the shadows and 12 to 17 only the
 * highlights, each with luminosity preserved. Each tap passes a fresh filter to setFilter, so
 * presets do not stack. Choosing one replaces whatever filter the view had, including one set by a
 * sibling adapter.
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

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ColorBalanceAdapter extends RecyclerView.Adapter<ColorBalanceAdapter.ColorBalanceViewHolder> {
    private final int[] thumbnails;
    private final Context context;
    private final GPUImageView gpuImageView;
    /**
     * Starts at 0, so preset 0 is marked on a freshly built adapter before anything has been
     * applied to the image.
     */
    private int selectedPosition;

    public class ColorBalanceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail, selectedMark;
        private final RelativeLayout itemLayout;
        private final TextView label;

        public ColorBalanceViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.filter_item_layout);
            thumbnail = (ImageView) view.findViewById(R.id.filter_item);
            selectedMark = (ImageView) view.findViewById(R.id.select_filter);
            label = (TextView) view.findViewById(R.id.filter_no);
        }
    }

    public ColorBalanceAdapter(Context context, int[] thumbnails, GPUImageView gpuImageView) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.gpuImageView = gpuImageView;
    }

    @Override
    public ColorBalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new ColorBalanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ColorBalanceViewHolder holder, final int position) {
        // Rows share the filter_item layout with CategoryAdapter, which leaves its background
        // alone. This adapter paints each row with app_color on every bind.
        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color));
        holder.thumbnail.setImageResource(thumbnails[position]);

        if (isSelected(position)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                holder.selectedMark.setVisibility(View.VISIBLE);
                applyFilter(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The position selects a preset; any index without a case leaves the current filter untouched.
     * Each array holds three per-channel shifts, where a positive value raises that channel and a
     * negative value lowers it.
     */
    private void applyFilter(int position) {
        GPUImageColorBalanceFilter filter;
        switch (position) {
            case 0:
                filter = new GPUImageColorBalanceFilter();
                // For example, {.9f, 0f, 0f} pushes the first channel strongly in the shadows.
                // Case 1's {.3f, 0f, 0f} pushes the same way at a third of the strength.
                filter.setShowdows(new float[]{.9f, 0f, 0f});
                // Preserving luminosity keeps pixel brightness while the tint changes, so the
                // presets alter color rather than exposure.
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 1:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{.3f, 0f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 2:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{0f, .3f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 3:
                filter = new GPUImageColorBalanceFilter();
                // The negative second value is the opposite of case 2's shift.
                filter.setShowdows(new float[]{0f, -0.3f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 4:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{0f, 0f, 0.4f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 5:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{0f, 0f, -0.2f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 6:
                filter = new GPUImageColorBalanceFilter();
                // Cases 6 to 11 combine two channels. Here {0.5f, 0.2f, 0f} raises the first
                // channel and, more weakly, the second.
                filter.setShowdows(new float[]{0.5f, 0.2f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 7:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{-0.5f, 0f, 0.4f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 8:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{-0.5f, 0.2f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 9:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{0.5f, 0f, -0.2f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 10:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{-0.2f, -0.3f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 11:
                filter = new GPUImageColorBalanceFilter();
                filter.setShowdows(new float[]{0f, 0.2f, 0.5f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 12:
                filter = new GPUImageColorBalanceFilter();
                // From here on the shifts go to the highlights, and the shadows are left as the
                // new filter constructs them.
                filter.setHighlights(new float[]{-0.3f, 0f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 13:
                filter = new GPUImageColorBalanceFilter();
                // Case 13 repeats case 0's values on highlights, and cases 14 to 17 mirror cases 2
                // to 5.
                filter.setHighlights(new float[]{.9f, 0f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 14:
                filter = new GPUImageColorBalanceFilter();
                filter.setHighlights(new float[]{0f, .3f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 15:
                filter = new GPUImageColorBalanceFilter();
                filter.setHighlights(new float[]{0f, -0.3f, 0f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 16:
                filter = new GPUImageColorBalanceFilter();
                filter.setHighlights(new float[]{0f, 0f, 0.4f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
            case 17:
                filter = new GPUImageColorBalanceFilter();
                filter.setHighlights(new float[]{0f, 0f, -0.2f});
                filter.setPreserveLuminosity(true);
                gpuImageView.setFilter(filter);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    /**
     * Only stores the index; the mark moves after notifyDataSetChanged.
     */
    public void setSelected(int position) {
        selectedPosition = position;
    }

}
