/*
 * Offers five filter presets over the shared gpuImageView: dilation, two emboss strengths and two
 * box-blur sizes. A tap marks the row and sets a freshly built filter for that index on the view,
 * replacing any previous one. All rows are then rebound so only the tapped row keeps its mark.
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

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private final int[] thumbnails;
    private final Context context;
    private final GPUImageView gpuImageView;
    /**
     * Starts at 0, so the dilation preset is marked on a new adapter before it has been applied.
     */
    private int selectedPosition;

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail, selectedMark;
        private final RelativeLayout itemLayout;
        private final TextView label;

        public FilterViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.filter_item_layout);
            thumbnail = (ImageView) view.findViewById(R.id.filter_item);
            selectedMark = (ImageView) view.findViewById(R.id.select_filter);
            label = (TextView) view.findViewById(R.id.filter_no);
        }
    }

    public FilterAdapter(Context context, int[] thumbnails, GPUImageView gpuImageView) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.gpuImageView = gpuImageView;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        // Rows reuse the filter_item layout and are repainted with app_color on every bind.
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
     * Only indices 0 to 4 have cases; any other position leaves the view's filter as it was.
     */
    private void applyFilter(int position) {
        switch (position) {
            case 0:
                gpuImageView.setFilter(new GPUImageDilationFilter(1));
                break;
            case 1:
                // The emboss argument is its intensity, and case 2 doubles it to 2.0f.
                gpuImageView.setFilter(new GPUImageEmbossFilter(1.0f));
                break;
            case 2:
                gpuImageView.setFilter(new GPUImageEmbossFilter(2.0f));
                break;
            case 3:
                // The argument is the blur size, so case 4's 3.0f blurs over a wider area than
                // this 1.0f.
                gpuImageView.setFilter(new GPUImageBoxBlurFilter(1.0f));
                break;
            case 4:
                gpuImageView.setFilter(new GPUImageBoxBlurFilter(3.0f));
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
     * Stores the index only; the marks change after notifyDataSetChanged.
     */
    public void setSelected(int position) {
        selectedPosition = position;
    }

}
