/*
 * Shows the images in the Photo_Blur/Camera folder on external storage as swipeable pages, newest
 * first, with a page counter, and lets the user open the current image in EditOpen or delete it.
 * onCreate lists and sorts the folder once, passes the array to an ImagePagerAdapter and wires the
 * buttons. The files field is the shared state that the page listener and the filter and delete
 * handlers all index with the pager's current position. A delete rebuilds both the array and the
 * adapter so the two stay in step. getMediaUri turns a file into a MediaStore content URI,
 * registering the file when no row exists yet.
 */
package app.dev.infotech.pic_editor.camera;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.infotech.pic_editor.EditOpen;
import app.dev.infotech.pic_editor.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CameraPicture extends AppCompatActivity {

    private ViewPager pager;
    /**
     * Sorted newest first and replaced after each delete; every handler indexes it with
     * pager.getCurrentItem(), so it must hold the same files in the same order as the adapter's
     * array.
     */
    private File[] files;
    private ImageView cancelButton,filterButton,borderButton,shareButton,deleteButton;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_picture);

        pager=(ViewPager)findViewById(R.id.image_pager);
        indexText=(TextView)findViewById(R.id.img_index);
        filterButton=(ImageView)findViewById(R.id.filter);
        borderButton=(ImageView)findViewById(R.id.border);
        shareButton=(ImageView)findViewById(R.id.share);
        deleteButton=(ImageView)findViewById(R.id.delete);

        cancelButton=(ImageView)findViewById(R.id.cancel_action);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Final so the delete dialog can list the folder again; listFiles returns null when the
        // folder is missing or cannot be read.
        final File dir =new File(Environment.getExternalStorageDirectory()+"/Photo_Blur/Camera");
        files=dir.listFiles();

        // With no folder or an empty one, the activity closes at once and none of the setup below
        // runs.
        if(files==null || files.length<1)
        {
            finish();
        }
        else {
            // sort files by modified date in descending order
            Arrays.sort(files, new Comparator<Object>() {
                @Override
                public int compare(Object object1, Object object2) {
                    // Returns 1 when file2 is newer, so newer files come first: file1 at time 100
                    // and file2 at 200 gives 1, and file2 sorts ahead. Equal times give 0, and
                    // Arrays.sort on objects is stable, so the listing order is kept.
                    int result = 0;
                    File file1 = (File) object1;
                    File file2 = (File) object2;
                    if (file2.lastModified() > file1.lastModified()) {
                        result = 1;//  last modified second file wins
                    } else if (file2.lastModified() < file1.lastModified()) {
                        result = -1;// last modified first  file wins
                    } else {
                        return 0;
                    }
                    return result;

                }
            });
            // The adapter keeps this array by reference, so a later swap of the files field needs
            // a new adapter.
            ImagePagerAdapter adapter = new ImagePagerAdapter(getApplicationContext(), files);
            pager.setAdapter(adapter);

            // The counter is 1-based, while the pager starts at page 0.
            indexText.setText("1" + "/" + files.length);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pos) {
                    // The expression is evaluated left to right, so pos + 1 is added first: page 2
                    // of 5 files shows "3/5".
                    indexText.setText(pos + 1 + "/" + files.length);

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), EditOpen.class);
                    Log.e("uri","uuuuuuurrrrrrrriiiiiii..."+Uri.parse(files[pager.getCurrentItem()].getAbsolutePath()));
                    // Passes a MediaStore content URI under the key "imageuri", not the file path;
                    // it is null if getMediaUri finds no row and the file no longer exists.
                    intent.putExtra("imageuri", getMediaUri(getApplicationContext(),files[pager.getCurrentItem()]));
                    startActivityForResult(intent, 100);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraPicture.this);
                    alertDialogBuilder.setMessage("Are You sure Want to Delete?");
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The file is deleted before the folder is listed again, so the new
                            // listing leaves it out.
                            files[pager.getCurrentItem()].delete();
                            files = dir.listFiles();
                            // Read before setAdapter, which moves the pager back to the first
                            // page.
                            int currentPosition = pager.getCurrentItem();
                            // Deleting the last remaining image closes the activity.
                            if (files == null || files.length == 0) {
                                finish();
                            } else {
                                Arrays.sort(files, new Comparator<Object>() {
                                    @Override
                                    public int compare(Object object1, Object object2) {
                                        int result = 0;
                                        File file1 = (File) object1;
                                        File file2 = (File) object2;
                                        if (file2.lastModified() > file1.lastModified()) {
                                            result = 1;//  last modified second file wins
                                        } else if (file2.lastModified() < file1.lastModified()) {
                                            result = -1;// last modified first  file wins
                                        } else {
                                            return 0;
                                        }
                                        return result;

                                    }
                                });
                                ImagePagerAdapter adapter = new ImagePagerAdapter(getApplicationContext(), files);
                                pager.setAdapter(adapter);
                                // The same index now holds the image that followed the deleted
                                // one; ViewPager clamps an index past the end to the last page.
                                pager.setCurrentItem(currentPosition);
                                int pageNumber = pager.getCurrentItem();
                                // Every branch gives the position plus one (0 to 1, 1 to 2, 3 to
                                // 4), which matches the 1-based counter in onPageSelected.
                                if (pageNumber == 1) {
                                    pageNumber = 2;
                                } else if (pageNumber == 0) {
                                    pageNumber = 1;
                                } else {
                                    pageNumber = pageNumber + 1;
                                }
                                indexText.setText(pageNumber + "/" + files.length);
                            }
                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            });
        }
    }
    /**
     * Looks for the MediaStore image row whose DATA column equals the file's absolute path and
     * builds its content URI from the row ID, so ID 42 gives EXTERNAL_CONTENT_URI with "/42"
     * appended. With no row but an existing file, it inserts a row holding only the path and
     * returns the URI from insert. With no row and no file, it returns null.
     */
    public static Uri getMediaUri(Context ctx, File file)
    {
        Uri uri = null;
        ContentValues values;
        Cursor cursor = null;
        String path;
        path = file.getAbsolutePath();
        // The path is bound to the "?" placeholder rather than pasted into the selection, so
        // quotes in a file name need no escaping.
        cursor = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path }, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (file.exists())
        {
            values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = ctx.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed whether or not it held a row.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }
}
