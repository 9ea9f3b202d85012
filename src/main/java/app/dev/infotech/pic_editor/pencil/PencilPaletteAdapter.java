/*
 * Shows palette swatches in a RecyclerView and, when one is tapped, fills a shared LinearLayout
 * with a four-column GridView of colour swatches for that palette. Binding tags each swatch with
 * its adapter position and sends every click to this adapter's onClick. onClick reads the tag back
 * as text to pick one of six drawable sets. Each branch gives a new PencilColorAdapter the same
 * eleven parsed colour values, the chosen drawable set, the DrawView, the container and the tag
 * string. The container is cleared before each new grid is added, so only the latest palette's
 * grid is shown.
 */
package app.dev.infotech.pic_editor.pencil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dev.infotech.pic_editor.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as its own click listener, so one object serves every swatch and tells them apart only by
 * view tag.
 */
public class PencilPaletteAdapter extends RecyclerView.Adapter<PencilPaletteAdapter.ColorViewHolder> implements View.OnClickListener{

    private final Context context;
    private final int[] paletteImages;
    private final DrawView drawView;
    /**
     * Layout that every swatch click empties and refills; it is also handed to each
     * PencilColorAdapter.
     */
    private final LinearLayout container;

    public PencilPaletteAdapter(Context context, int[] paletteImages, DrawView drawView, LinearLayout container){
        this.context = context;
        this.paletteImages = paletteImages;
        this.drawView = drawView;
        this.container = container;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pencil_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.colorImage.setImageResource(paletteImages[position]);
        // The tag is an Integer position that onClick turns into text, so position 2 becomes "2".
        // Setting it on every bind keeps it correct when RecyclerView reuses a holder for another
        // position.
        holder.colorImage.setTag(position);
        holder.colorImage.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // One swatch per drawable id, so an empty array shows an empty list.
        return paletteImages.length;
    }

    @Override
    public void onClick(View v) {
        // A fresh GridView is made on each click; once it replaces the old grid below, the
        // container no longer holds the old grid or its adapter.
        GridView colorGrid = new GridView(context);
        container.setVisibility(View.VISIBLE);
        // Only tags "0" to "5" are handled, so with more than six entries in paletteImages the extra
        // swatches show the container but fill nothing.
        if (v.getTag().toString().equals("0")){
            // Eleven ARGB values, built the same way in all six branches. colorImg beside it also
            // holds eleven drawable ids, and both go to PencilColorAdapter together.
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            int[] colorImg = {R.drawable.pa1, R.drawable.pa2, R.drawable.pa3, R.drawable.pa4, R.drawable.pa5, R.drawable.pa6, R.drawable.pa7, R.drawable.pa8, R.drawable.pa9, R.drawable.pa10, R.drawable.pa11};
            // The last argument passes on which palette tag opened this grid.
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "0");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            // Clearing before adding makes repeated clicks replace the grid; without it each tap
            // would stack another grid in the container.
            container.removeAllViews();
            container.addView(colorGrid);
        }else if (v.getTag().toString().equals("1")){
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            // Same steps as tag "0", with the pb drawable set and "1" passed on.
            int[] colorImg = {R.drawable.pb1, R.drawable.pb2, R.drawable.pb3, R.drawable.pb4, R.drawable.pb5, R.drawable.pb6, R.drawable.pb7, R.drawable.pb8, R.drawable.pb9, R.drawable.pb10, R.drawable.pb11};
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "1");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            container.removeAllViews();
            container.addView(colorGrid);
        }else if (v.getTag().toString().equals("2")){
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            // Same steps as tag "0", with the pc drawable set and "2" passed on.
            int[] colorImg = {R.drawable.pc1, R.drawable.pc2, R.drawable.pc3, R.drawable.pc4, R.drawable.pc5, R.drawable.pc6, R.drawable.pc7, R.drawable.pc8, R.drawable.pc9, R.drawable.pc10, R.drawable.pc11};
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "2");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            container.removeAllViews();
            container.addView(colorGrid);
        }else if (v.getTag().toString().equals("3")){
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            // Same steps as tag "0", with the pd drawable set and "3" passed on.
            int[] colorImg = {R.drawable.pd1, R.drawable.pd2, R.drawable.pd3, R.drawable.pd4, R.drawable.pd5, R.drawable.pd6, R.drawable.pd7, R.drawable.pd8, R.drawable.pd9, R.drawable.pd10, R.drawable.pd11};
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "3");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            container.removeAllViews();
            container.addView(colorGrid);
        }else if (v.getTag().toString().equals("4")){
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            // Same steps as tag "0", with the pe drawable set and "4" passed on.
            int[] colorImg = {R.drawable.pe1, R.drawable.pe2, R.drawable.pe3, R.drawable.pe4, R.drawable.pe5, R.drawable.pe6, R.drawable.pe7, R.drawable.pe8, R.drawable.pe9, R.drawable.pe10, R.drawable.pe11};
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "4");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            container.removeAllViews();
            container.addView(colorGrid);
        }else if (v.getTag().toString().equals("5")){
            int[] colorIds = {Color.parseColor("#FF000000"), Color.parseColor("#FFFF0303"),Color.parseColor("#FFFFBC02"),Color.parseColor("#FFFD6E00"),Color.parseColor("#FF8DFF03"),Color.parseColor("#FF00FFBB"),Color.parseColor("#FF00FFE1"),Color.parseColor("#FF0061FC"),Color.parseColor("#FF6C3F83"),Color.parseColor("#FFE100FA"),Color.parseColor("#FFFFFFFF")};
            // Same steps as tag "0", with the pf drawable set and "5" passed on.
            int[] colorImg = {R.drawable.pf1, R.drawable.pf2, R.drawable.pf3, R.drawable.pf4, R.drawable.pf5, R.drawable.pf6, R.drawable.pf7, R.drawable.pf8, R.drawable.pf9, R.drawable.pf10, R.drawable.pf11};
            PencilColorAdapter colorAdapter = new PencilColorAdapter(context,colorImg,colorIds,drawView,container, "5");
            colorGrid.setNumColumns(4);
            colorGrid.setAdapter(colorAdapter);
            container.removeAllViews();
            container.addView(colorGrid);
        }
    }

    /**
     * Finds the swatch views once, when a row is inflated, so binding only sets the image, tag and
     * listener.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder{

        private final CircleImageView colorImage;
        private final ImageView selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            // The cast requires pencil_color_img to be a CircleImageView in the layout; any other
            // view type there throws ClassCastException when the holder is built.
            colorImage = (CircleImageView)itemView.findViewById(R.id.pencil_color_img);
            selectedMark = (ImageView) itemView.findViewById(R.id.color_selected);
        }
    }
}
