/*
 * Lets the user draw over the image shown in ToolClickListener.previewView and saves the result
 * back there. The image is shown in pencilImage and strokes go to drawView. A one-time
 * global-layout pass fits the bitmap to pencilBack and sizes the views. Four tool buttons each
 * hide the main menu, itemMenu, and fill the shared subMenu with their own controls: style
 * swatches, a pattern palette, a stroke-width bar or an eraser-width bar, with the two bars
 * remembering their progress in fields. Back first closes an open sub-menu and leaves erase mode
 * before it leaves the screen, and done snapshots pencilBack, sets resultCode and finishes.
 */
package app.dev.infotech.pic_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.dev.infotech.pic_editor.pencil.DrawView;
import app.dev.infotech.pic_editor.pencil.LineStyleClickListener;
import app.dev.infotech.pic_editor.pencil.PencilPaletteAdapter;

public class Pencil extends AppCompatActivity {

    private DrawView drawView;
    private AdjustableImageView pencilImage;
    private RelativeLayout pencilBack;

    private LinearLayout itemMenu;
    private LinearLayout subMenu;
    private RecyclerView patternList;
    private ImageButton colorButton, styleButton, widthButton, eraserButton;
    private Bitmap bitmap;
    /**
     * Passed to setResult when the drawing is accepted. It is public and static, so other classes
     * can read it without an instance.
     */
    public static int resultCode = 249;

    private ImageView doneView;
    private LinearLayout backButton;

    /**
     * Both stay 0 until the first layout pass that gives pencilBack a non-zero size, and serve as
     * the layout listener's run-once guard.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Last progress of the width and eraser bars. A value of 0 means not yet set, so the next bar
     * opens at its default; this also happens when the user left a bar at 0.
     */
    private int strokeProgress = 0;
    private int eraserProgress = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come after this request, since window features cannot be added once
        // content is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pencil);

        // previewView must hold a BitmapDrawable when this screen opens, or this cast throws
        // ClassCastException.
        bitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        pencilBack = (RelativeLayout) findViewById(R.id.pencil_back);
        drawView = (DrawView) findViewById(R.id.pencil_draw);
        pencilImage = (AdjustableImageView) findViewById(R.id.pencil_img);
        pencilImage.setImageBitmap(bitmap);
        itemMenu = (LinearLayout) findViewById(R.id.pencil_item);
        subMenu = (LinearLayout)findViewById(R.id.pencil_sub);


        // The sub-menu starts hidden; each tool button sets its orientation and contents before
        // showing it.
        subMenu.setOrientation(LinearLayout.VERTICAL);
        subMenu.setVisibility(View.GONE);
        styleButton = (ImageButton)findViewById(R.id.line_style);
        colorButton = (ImageButton)findViewById(R.id.line_color);
        widthButton = (ImageButton)findViewById(R.id.line_width);
        eraserButton = (ImageButton)findViewById(R.id.line_eraser);
        // This listener fires on every layout pass and is never removed; the size guard inside
        // keeps the sizing work to the first pass where pencilBack has been measured.
        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int w = pencilBack.getMeasuredWidth();
                        int h = pencilBack.getMeasuredHeight();

                        // Proceeds only while both saved sizes are 0 and pencilBack reports a
                        // non-zero measured size; saving them makes every later pass skip this
                        // block.
                        if(viewWidth == 0 && w != 0 && viewHeight == 0 && h != 0) {
                            viewWidth = w;
                            viewHeight = h;

                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();

                            int sw = viewWidth * bw / viewHeight;
                            int sh = viewHeight * bh / viewWidth;

                            Bitmap.createScaledBitmap(bitmap, sw, sh, true);

                            // Needs a laid-out pencilBack and an image drawable; the fitted copy
                            // replaces both pencilImage's bitmap and the bitmap field.
                            if(pencilBack.getWidth() > 0 && pencilBack.getHeight() > 0 && pencilImage.getDrawable() != null) {
                                // fit
                                bitmap = fitBitmap(((BitmapDrawable)pencilImage.getDrawable()).getBitmap(), pencilBack.getWidth(), pencilBack.getHeight());
                                pencilImage.setImageBitmap(bitmap);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pencilImage.getLayoutParams();
                                // These sizes still come from the finished pass, since the new
                                // bitmap is measured on the next one. drawView receives this very
                                // LayoutParams object, so from here on it shares pencilImage's
                                // params.
                                params.width = pencilImage.getWidth();
                                params.height = pencilImage.getHeight();
                                drawView.setLayoutParams(params);
                            }

                            // A portrait drawable fills the parent's height with its width wrapped
                            // and centred, and pencilBack takes the drawable's intrinsic size.
                            // When the fit step above ran, drawView holds the same params object,
                            // so these changes reach it too. Square and landscape drawables take
                            // the else branch.
                            if(pencilImage.getDrawable().getIntrinsicHeight() > pencilImage.getDrawable().getIntrinsicWidth()) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pencilImage.getLayoutParams();
                                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                pencilImage.setLayoutParams(params);

                                params = (RelativeLayout.LayoutParams) pencilBack.getLayoutParams();
                                params.width = pencilImage.getDrawable().getIntrinsicWidth();
                                params.height = pencilImage.getDrawable().getIntrinsicHeight();
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                if(pencilImage.getDrawable().getIntrinsicWidth() > pencilImage.getDrawable().getIntrinsicHeight())
                                {
                                    params.addRule(RelativeLayout.ABOVE,0);
                                }
                                pencilBack.setLayoutParams(params);
                            }
                            else
                            {
                                // pencilBack takes pencilImage's current laid-out size and is
                                // centred.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pencilBack.getLayoutParams();
                                params.width = pencilImage.getWidth();
                                params.height = pencilImage.getHeight();
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                if(pencilImage.getDrawable().getIntrinsicWidth() > pencilImage.getDrawable().getIntrinsicHeight())
                                {
                                    // An anchor id of 0 clears any ABOVE rule pencilBack already
                                    // had, leaving a landscape image positioned by centring alone.
                                    params.addRule(RelativeLayout.ABOVE,0);
                                }
                                pencilBack.setLayoutParams(params);
                            }


                        }


                    }
                }
        );
        // Replaces the sub-menu with a horizontal row of five coloured line-style swatches.
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden itemMenu marks a sub-menu as open; onBackPressed checks this visibility
                // to decide whether back closes the sub-menu or the screen.
                itemMenu.setVisibility(View.GONE);
                subMenu.setOrientation(LinearLayout.HORIZONTAL);

                ImageView imageView0 = new ImageView(getApplicationContext());
                ImageView imageView1 = new ImageView(getApplicationContext());
                ImageView imageView2 = new ImageView(getApplicationContext());
                ImageView imageView3 = new ImageView(getApplicationContext());
                ImageView imageView4 = new ImageView(getApplicationContext());

                // itemMenu was just set to GONE, but getHeight still returns its last laid-out
                // height, so each swatch is a square as tall as the main menu. The same params
                // object serves all five addView calls.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemMenu.getHeight(),itemMenu.getHeight());

                // Tags 0 to 4 record each swatch's position in the row. Each swatch gets its own
                // LineStyleClickListener instance, all bound to the same drawView.
                imageView0.setTag(0);
                imageView1.setTag(1);
                imageView2.setTag(2);
                imageView3.setTag(3);
                imageView4.setTag(4);



                imageView0.setOnClickListener(new LineStyleClickListener(getApplicationContext(),drawView));
                imageView1.setOnClickListener(new LineStyleClickListener(getApplicationContext(),drawView));
                imageView2.setOnClickListener(new LineStyleClickListener(getApplicationContext(),drawView));
                imageView3.setOnClickListener(new LineStyleClickListener(getApplicationContext(),drawView));
                imageView4.setOnClickListener(new LineStyleClickListener(getApplicationContext(),drawView));

                imageView0.setBackgroundColor(Color.BLUE);
                imageView1.setBackgroundColor(Color.BLACK);
                imageView2.setBackgroundColor(Color.GREEN);
                imageView3.setBackgroundColor(Color.CYAN);
                imageView4.setBackgroundColor(Color.MAGENTA);

                // removeAllViews drops whatever the previous tool put in subMenu, so repeated
                // clicks replace the swatches instead of stacking more.
                subMenu.removeAllViews();
                subMenu.addView(imageView0, params);
                subMenu.addView(imageView1, params);
                subMenu.addView(imageView2, params);
                subMenu.addView(imageView3, params);
                subMenu.addView(imageView4, params);

                subMenu.setVisibility(View.VISIBLE);
            }
        });

        // Replaces the sub-menu with colorContainer stacked above a horizontal list of pattern
        // swatches.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemMenu.setVisibility(View.GONE);

                subMenu.setOrientation(LinearLayout.VERTICAL);

                // A new RecyclerView and adapter are built on every click, and patternList is
                // overwritten with the new list.
                patternList = new RecyclerView(getApplicationContext());
                LinearLayout colorContainer = new LinearLayout(getApplicationContext());
                colorContainer.setOrientation(LinearLayout.VERTICAL);

                // The six pattern drawables appear in this order, left to right, because the
                // layout manager below is horizontal and not reversed.
                int[] patterns = {R.drawable.pa1, R.drawable.pb4,R.drawable.pc2, R.drawable.pe3, R.drawable.pd7, R.drawable.pf9};

                // The adapter receives colorContainer as well as drawView.
                PencilPaletteAdapter paletteAdapter = new PencilPaletteAdapter(getApplicationContext(), patterns, drawView,colorContainer);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

                patternList.setLayoutManager(layoutManager);
                patternList.setAdapter(paletteAdapter);

                subMenu.removeAllViews();
                subMenu.addView(colorContainer);
                subMenu.addView(patternList);

                subMenu.setVisibility(View.VISIBLE);
            }
        });

        // Replaces the sub-menu with a single seek bar that sets drawView's stroke width.
        widthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemMenu.setVisibility(View.GONE);

                SeekBar widthSeekbar = new SeekBar(getApplicationContext());
                // Progress 0 counts as never set, so the bar opens at 20 the first time.
                // setProgress runs before the listener is attached, so this starting value does
                // not reach drawView; only a later move calls setstroke.
                if(strokeProgress!=0)
                    widthSeekbar.setProgress(strokeProgress);
                else
                    widthSeekbar.setProgress(20);
                widthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Maps progress 0 to 100 onto a stroke of 0 to 25 using integer division:
                        // 20 gives 5 and 37 gives 9 (925/100).
                        drawView.setstroke(i*25/100);
                        drawView.invalidate();
                        // Saving the raw progress, not the stroke, lets the next bar reopen at the
                        // same position.
                        strokeProgress = i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,0,0,30);
                subMenu.removeAllViews();
                subMenu.addView(widthSeekbar,params);

                subMenu.setVisibility(View.VISIBLE);
            }
        });

        // Turns on erase mode and shows a seek bar for the eraser size.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemMenu.setVisibility(View.GONE);
                // None of the other tool buttons calls setEraseMode(false); only onBackPressed
                // turns erase mode off.
                drawView.setEraseMode(true);

                SeekBar widthSeekbar = new SeekBar(getApplicationContext());
                // Follows the width bar's scheme: 0 means unset, the default start is 14, and that
                // start is not sent to drawView because the listener is attached afterwards.
                if(eraserProgress!=0)
                    widthSeekbar.setProgress(eraserProgress);
                else
                    widthSeekbar.setProgress(14);
                widthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Maps progress 0 to 100 onto an eraser size of 0 to 35: the default 14
                        // gives 4 (490/100) and 100 gives 35.
                        drawView.setErase((i*35/100));
                        eraserProgress = i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,0,0,30);
                subMenu.removeAllViews();
                subMenu.addView(widthSeekbar,params);

                subMenu.setVisibility(View.VISIBLE);
            }
        });

        doneView = (ImageView) findViewById(R.id.done_pencil);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the pencilBack container rather than drawView alone, then puts that
                // snapshot into the shared previewView.
                Bitmap result = Pencil.captureView(pencilBack);
                ToolClickListener.previewView.setImageBitmap(result);

                final Intent intent = new Intent();

                // The intent carries no extras, so the receiving side only gets resultCode.
                setResult(Pencil.resultCode, intent);

                finish();
            }
        });

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero for both animations disables the window transition for the change under way;
        // onPause does likewise.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0,0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a standalone bitmap from the view's drawing cache. It must be copied while the cache
     * is still enabled, because switching the cache off discards it. The view needs a non-zero
     * laid-out size for a cache to exist.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cache);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // A GONE itemMenu here means a tool's sub-menu is open: back restores the main menu, hides
        // subMenu and leaves erase mode. Only a back press while the main menu is visible closes
        // the screen.
        if(itemMenu.getVisibility() == View.GONE) {
            itemMenu.setVisibility(View.VISIBLE);
            subMenu.setVisibility(View.GONE);
            if (drawView.isEraseMode())
                drawView.setEraseMode(false);
        } else
            super.onBackPressed();
    }

    /**
     * Returns an aspect-preserving copy as large as fits in the bound, or the input itself when
     * either bound is 0 or negative. Example: a 400 x 200 bitmap (aspect 2.0) in a 600 x 600 bound
     * has a bound aspect of 1.0, which is not greater, so the result is 600 by (int)(600/2.0)=300.
     * A 200 x 400 bitmap (aspect 0.5) in the same bound gives (int)(0.5*600)=300 by 600.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int boundWidth, int boundHeight) {
        if(boundHeight <= 0 || boundWidth <= 0)
            return bitmap;

        Bitmap resizedBitmap = null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float bitmapAspect = (float)width/(float)height;

        float boundAspect = (float)boundWidth/(float)boundHeight;

        if(boundAspect > bitmapAspect) {
            // in this case we have to fit to height
            int maxWidth = (int) (bitmapAspect * boundHeight);
            width = maxWidth;
            height = boundHeight;
        } else {
            // in this case we have to fit to width
            int maxHeight = (int) (boundWidth / bitmapAspect);
            width = boundWidth;
            height = maxHeight;
        }

        resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, width, height, true );

        return resizedBitmap;
    }
}
