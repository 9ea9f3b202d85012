/*
 * Lists editing tools in a RecyclerView, each row showing a label and an icon taken from parallel
 * arrays by position. When a row is bound, its container is tagged with that position and given a
 * ToolClickListener that shares the preview ImageView and bitmap. That listener reads the tag to
 * choose which tool screen to start. labels sets the row count, so icons must be at least as long.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditViewHolder> {
    private final Context context;
    private final String[] labels;
    private final int[] icons;
    private final ImageView previewView;
    private final Bitmap previewBitmap;

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public EditAdapter(Context context_, String[] labels_, int[] icons_, ImageView previewView_, Bitmap previewBitmap_) {
        context = context_;
        labels = labels_;
        icons = icons_;
        previewView = previewView_;
        previewBitmap = previewBitmap_;
    }

    public EditViewHolder createHolder(ViewGroup parent, int viewType) {
        // This inflates with the parent's context; the stored context field is not used here.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.edit_item, parent, false
        );
        return new EditViewHolder(v);
    }

    public void bindHolder(EditViewHolder holder, int position) {
        holder.label.setText(labels[position]);
        holder.icon.setImageResource(icons[position]);
        // The tag is the only link between a row and its tool: ToolClickListener parses it as an
        // integer, so position 3 opens the filter screen. Reordering labels and icons without
        // changing that switch changes which tool a row opens.
        holder.container.setTag(position);
        // A new listener is made on every bind, and its constructor also overwrites
        // ToolClickListener's static previewView with this adapter's preview view.
        holder.container.setOnClickListener(new ToolClickListener(previewView, previewBitmap));
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final LinearLayout container;

        public EditViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.edit_ico);
            label = (TextView) v.findViewById(R.id.edit_name);
            container = (LinearLayout) v.findViewById(R.id.item_edit);
        }
    }

}
