/*
 * Pager adapter that shows one image file per page; it builds each page by inflating a layout and
 * decoding the file at reduced size into its ImageView. Each page's view is also its key object:
 * instantiateItem adds and returns the view, isViewFromObject compares by identity and destroyItem
 * removes it. The array is kept by reference and its length is the page count.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dev.infotech.pic_editor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final File[] files;

    public ImagePagerAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.image_adpter_child, container, false);
        ImageView imageView = view.findViewById(R.id.set_image);
        Log.e("selected_image", "...image.." + files[position].getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes every eighth pixel in each direction, so a 4000x3000 photo becomes a 500x375
        // bitmap using about 1/64 of the memory.
        options.inSampleSize = 8;

        try (FileInputStream input = new FileInputStream(files[position])) {
            // The stream is closed once decoded. A file that can't be found leaves the page empty
            // instead of failing.
            imageView.setImageBitmap(BitmapFactory.decodeStream(input, null, options));
        } catch (IOException e) {
            e.printStackTrace();
        }
        container.addView(view);
        return view;
    }
}
