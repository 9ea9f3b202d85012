/*
 * Offers ten effect presets as thumbnails over the shared gpuImageView. A tap marks the row,
 * builds the filter for that index and sets it on the view, then rebinds every row so only the new
 * mark shows. Presets 0 to 7 are single filters: blur, Kuwahara, RGB dilation, saturation and
 * contrast. Presets 8 and 9 chain a saturation filter and a contrast filter in a
 * GPUImageFilterGroup. Each tap replaces the view's filter rather than adding to it.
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

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    private final int[] thumbnails;
    private final Context context;
    private final GPUImageView gpuImageView;
    /**
     * Starts at 0, so a new adapter marks preset 0 before it has been applied.
     */
    private int selectedPosition;

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail, selectedMark;
        private final RelativeLayout itemLayout;
        private final TextView label;

        public EffectViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.filter_item_layout);
            thumbnail = (ImageView) view.findViewById(R.id.filter_item);
            selectedMark = (ImageView) view.findViewById(R.id.select_filter);
            label = (TextView) view.findViewById(R.id.filter_no);
        }
    }

    public EffectAdapter(Context context, int[] thumbnails, GPUImageView gpuImageView) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.gpuImageView = gpuImageView;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new EffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, final int position) {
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
     * Indices beyond 9 match no case and leave the current filter in place.
     */
    private void applyFilter(int position) {
        switch (position) {
            case 0:
                // The argument is the blur size, so case 1's 4.0f gives a much softer result than
                // this 1.0f.
                gpuImageView.setFilter(new GPUImageGaussianBlurFilter(1.0f));
                break;
            case 1:
                gpuImageView.setFilter(new GPUImageGaussianBlurFilter(4.0f));
                break;
            case 2:
                // Radius 5; the Kuwahara filter's work per pixel grows with its radius.
                gpuImageView.setFilter(new GPUImageKuwaharaFilter(5));
                break;
            case 3:
                // Radius 1 here and 4 in the next case set how wide a neighborhood each channel's
                // brightest value spreads over.
                gpuImageView.setFilter(new GPUImageRGBDilationFilter(1));
                break;
            case 4:
                gpuImageView.setFilter(new GPUImageRGBDilationFilter(4));
                break;
            case 5:
                // Saturation 1.0 leaves color unchanged, so 0.2f is close to grey and case 6's
                // 0.7f is a lighter fade.
                gpuImageView.setFilter(new GPUImageSaturationFilter(0.2f));
                break;
            case 6:
                gpuImageView.setFilter(new GPUImageSaturationFilter(0.7f));
                break;
            case 7:
                // Contrast 1.0 is neutral, so 2.0f doubles it.
                gpuImageView.setFilter(new GPUImageContrastFilter(2.0f));
                break;
            case 8:
                GPUImageSaturationFilter lightFade = new GPUImageSaturationFilter(0.7f);
                GPUImageContrastFilter contrast = new GPUImageContrastFilter(2.0f);
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                // The group runs its filters in the order they are added, so saturation is lowered
                // before contrast is raised.
                filterGroup.addFilter(lightFade);
                filterGroup.addFilter(contrast);
                gpuImageView.setFilter(filterGroup);
                break;
            case 9:
                GPUImageSaturationFilter nearGrey = new GPUImageSaturationFilter(0.2f);
                // Case 9 repeats the pattern more strongly: saturation 0.2f, then contrast 3.0f.
                GPUImageContrastFilter strongContrast = new GPUImageContrastFilter(3.0f);
                GPUImageFilterGroup filterGroup2 = new GPUImageFilterGroup();
                filterGroup2.addFilter(nearGrey);
                filterGroup2.addFilter(strongContrast);
                gpuImageView.setFilter(filterGroup2);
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

    public void setSelected(int position) {
        selectedPosition = position;
    }

}
