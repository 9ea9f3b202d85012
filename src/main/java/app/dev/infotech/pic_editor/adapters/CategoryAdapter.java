/*
 * Drives a horizontal menu of categories that share one lower RecyclerView, subOptionList. A tap
 * records the position and shows its mark at once. openCategory then builds the matching
 * sub-adapter from its own thumbnail array and the shared gpuImageView, installs it with a fresh
 * horizontal LinearLayoutManager and animates the list up. notifyDataSetChanged rebinds all
 * category rows so the previous mark is hidden. The sub-adapters set filters on gpuImageView
 * themselves; this adapter applies none.
 */
package app.dev.infotech.pic_editor.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.infotech.pic_editor.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Top-level strip of five categories; tapping one swaps a new sub-adapter and layout into the
 * shared subOptionList and slides it up.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final int[] thumbnails;
    private final Context context;
    private final GPUImageView gpuImageView;
    private final RecyclerView subOptionList;
    /**
     * Defaults to 0, so the first category is marked before any tap, even though no sub-list has
     * been opened yet.
     */
    private int selectedPosition;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail, selectedMark;
        private final RelativeLayout itemLayout;
        private final TextView label;

        public CategoryViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.filter_item_layout);
            thumbnail = (ImageView) view.findViewById(R.id.filter_item);
            selectedMark = (ImageView) view.findViewById(R.id.select_filter);
            label = (TextView) view.findViewById(R.id.filter_no);
        }
    }

    public CategoryAdapter(Context context, int[] thumbnails, GPUImageView gpuImageView, RecyclerView subOptionList) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.gpuImageView = gpuImageView;
        this.subOptionList = subOptionList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView while leaving attachment to it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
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
                // Setting the mark directly gives immediate feedback. The rebind below also clears
                // the mark on the previously selected row.
                holder.selectedMark.setVisibility(View.VISIBLE);
                openCategory(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps the tapped index to a category: 0 hue, 1 color balance, 2 filter, 3 vignette and 4
     * effect. Each case passes a thumbnail array whose length becomes that sub-list's item count.
     * Any other position matches no case and leaves subOptionList unchanged.
     */
    private void openCategory(int position) {
        // The animation is loaded once per call and used by whichever case runs.
        Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        switch (position) {
            case 0:
                int[] hueThumbnails = {R.drawable.fa1, R.drawable.fa2, R.drawable.fa3, R.drawable.fa4,
                        R.drawable.fa5, R.drawable.fa6, R.drawable.fa7, R.drawable.fa8};
                HueFilterAdapter hueFilterAdapter = new HueFilterAdapter(context, hueThumbnails, gpuImageView);
                RecyclerView.LayoutManager hueFilterLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // Each open installs a new layout manager and a new adapter, so the sub-list keeps
                // no earlier selection: its mark starts on index 0 again.
                subOptionList.setLayoutManager(hueFilterLayout);
                subOptionList.setAdapter(hueFilterAdapter);
                // The slide-up starts before the list is made visible. A hidden list appears while
                // the animation plays, and an already visible one slides in again with its new
                // contents.
                subOptionList.startAnimation(bottomUp);
                subOptionList.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Eighteen entries, matching the eighteen cases in
                // ColorBalanceAdapter.applyFilter.
                int[] colorBalanceThumbnails = {R.drawable.fb1, R.drawable.fb2, R.drawable.fb3, R.drawable.fb4,
                        R.drawable.fb5, R.drawable.fb6, R.drawable.fb7, R.drawable.fb8, R.drawable.fb9,
                        R.drawable.fb10, R.drawable.fb11, R.drawable.fb12, R.drawable.fb13,
                        R.drawable.fb14, R.drawable.fb15, R.drawable.fb16, R.drawable.fb17,R.drawable.fb18};
                ColorBalanceAdapter colorBalanceAdapter = new ColorBalanceAdapter(context, colorBalanceThumbnails, gpuImageView);
                RecyclerView.LayoutManager colorBalanceLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                subOptionList.setLayoutManager(colorBalanceLayout);
                subOptionList.setAdapter(colorBalanceAdapter);
                subOptionList.startAnimation(bottomUp);
                subOptionList.setVisibility(View.VISIBLE);

                break;
            case 2:
                // Five entries, matching the five cases in FilterAdapter.applyFilter.
                int[] filterThumbnails = {R.drawable.fc1, R.drawable.fc2, R.drawable.fc3, R.drawable.fc4,
                        R.drawable.fc5};
                FilterAdapter filterAdapter = new FilterAdapter(context, filterThumbnails, gpuImageView);
                RecyclerView.LayoutManager filterLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                subOptionList.setLayoutManager(filterLayout);
                subOptionList.setAdapter(filterAdapter);
                subOptionList.startAnimation(bottomUp);
                subOptionList.setVisibility(View.VISIBLE);
                break;
            case 3:
                int[] vignetteThumbnails = {R.drawable.fd1, R.drawable.fd2, R.drawable.fd3, R.drawable.fd4,
                        R.drawable.fd5, R.drawable.fd6};
                VignetteFilterAdapter vignetteFilterAdapter = new VignetteFilterAdapter(context, vignetteThumbnails, gpuImageView);
                RecyclerView.LayoutManager vignetteFilterLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                subOptionList.setLayoutManager(vignetteFilterLayout);
                subOptionList.setAdapter(vignetteFilterAdapter);
                subOptionList.startAnimation(bottomUp);
                subOptionList.setVisibility(View.VISIBLE);
                break;
            case 4:
                // Ten entries, matching the ten cases in EffectAdapter.applyFilter.
                int[] effectThumbnails = {R.drawable.fe1, R.drawable.fe2, R.drawable.fe3, R.drawable.fe4,
                        R.drawable.fe5, R.drawable.fe6, R.drawable.fe7, R.drawable.fe8,
                        R.drawable.fe9, R.drawable.fe10};
                EffectAdapter effectAdapter = new EffectAdapter(context, effectThumbnails, gpuImageView);
                RecyclerView.LayoutManager effectLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                subOptionList.setLayoutManager(effectLayout);
                subOptionList.setAdapter(effectAdapter);
                subOptionList.startAnimation(bottomUp);
                subOptionList.setVisibility(View.VISIBLE);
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
     * Only stores the index; the marks update after notifyDataSetChanged.
     */
    public void setSelected(int position) {
        selectedPosition = position;
    }

}
