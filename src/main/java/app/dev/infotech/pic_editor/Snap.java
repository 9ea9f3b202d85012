/*
 * Lets the user lay one line of styled text over the picture held by ToolClickListener.previewView
 * and writes the flattened result back into that view. onCreate builds a visible EditText plus a
 * transparent, non-focusable overlay EditText stacked on it; dragging the overlay moves both. A
 * global-layout listener fits the bitmap to the main layout once, then on every pass watches for
 * the soft keyboard and records its height. The font, color and setting buttons fill subMenu with
 * panels sized from that height, and they share the text's alpha, typeface and shadow state
 * through fields. Done captures mainLayout as a bitmap, puts it into previewView, sets result code
 * 149 and finishes.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerView;

import java.io.IOException;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class Snap extends AppCompatActivity {
    /**
     * Set only when a font row is tapped; the bold and italic toggles rebuild styles from it, and
     * while it is still null setTypeface(null, style) falls back to the default family.
     */
    private Typeface selectedTypeface;
    /**
     * Host for the font, color and setting panels; its layout height being above zero is how done
     * and back decide that a panel is open.
     */
    private LinearLayout subMenu;
    private RelativeLayout editContainer, mainLayout;
    private AdjustableImageView imageView;
    /**
     * editText carries the text and all styling; overlayText is an empty, transparent field laid
     * over it that serves as the drag handle.
     */
    private EditText editText, overlayText;
    /**
     * touchOffsetY is the gap between the view's top and the finger at touch-down; savedY is the
     * last dragged position, restored when the keyboard hides or a panel closes.
     */
    private float touchOffsetY, savedY;
    private ImageButton openKeyboardButton, settingButton, textButton, editBackButton;
    /**
     * mainWidth and mainHeight stay 0 until the first non-zero measurement, which gates the
     * one-time fitting in the layout listener.
     */
    private int mainWidth, mainHeight, keyboardHeight = 0;
    private Bitmap imageBitmap;
    private LinearLayout editLayout;
    private ImageView doneButton;
    private ImageView borderNoneView;
    private ImageView borderBottomView;
    private ImageView borderCenterView;
    /**
     * Alpha values from 0 to 255, kept across color picks so a newly chosen color is shown at the
     * slider's alpha.
     */
    private int backgroundAlpha = 255, textAlpha = 255;
    /**
     * Static result code handed back to the calling activity when done is pressed.
     */
    public static int resultCode = 149;
    private LinearLayout backButton;
    private LineColorPicker shadowColorPicker;
    /**
     * Current shadow radius and offsets; a shadow color change reuses them, so the color picker
     * alone shows nothing while the radius is 0.
     */
    private int shadowRadius = 0, shadowDx = 0, shadowDy = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_snap);
        // The incoming picture is read from the shared ToolClickListener.previewView; its drawable must
        // be a BitmapDrawable or this cast throws before the layout is built.
        imageBitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();
        editContainer = (RelativeLayout) findViewById(R.id.snap_back);
        mainLayout = (RelativeLayout) findViewById(R.id.snap_main);
        textButton = (ImageButton) findViewById(R.id.snap_text);
        editBackButton = (ImageButton) findViewById(R.id.snap_edit_back);
        settingButton = (ImageButton) findViewById(R.id.snap_setting);
        subMenu = (LinearLayout) findViewById(R.id.sub_menu);
        // Until the keyboard has been shown and measured, its height is taken as two fifths of the
        // screen, so the panels sized from it open before it was ever shown.
        keyboardHeight = getResources().getDisplayMetrics().heightPixels * 2 / 5;
        editLayout = (LinearLayout) findViewById(R.id.snap_edit_layout);
        imageView = (AdjustableImageView) findViewById(R.id.snap_image);
        imageView.setImageBitmap(imageBitmap);
        // Both fields are created in code rather than taken from the layout, and they replace
        // whatever editContainer held.
        editText = new EditText(getApplicationContext());
        overlayText = new EditText(getApplicationContext());
        // With focus and long-press turned off, touching the overlay neither opens the keyboard
        // nor shows selection menus, so it works only as a drag surface.
        overlayText.setFocusable(false);
        overlayText.setFocusableInTouchMode(false);
        overlayText.setLongClickable(false);
        overlayText.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor leaves a ColorDrawable as background, which the background-alpha
        // slider later casts to.
        editText.setBackgroundColor(Color.parseColor("#8D000000"));
        editText.setTextColor(Color.WHITE);
        editText.setSingleLine();
        editText.setEnabled(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setHint("Tap To Edit");


        // One params object, full width and centered, is shared by both fields so they sit exactly
        // on top of each other; overlayText is added last, so it is drawn above and gets touches
        // first.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        editContainer.removeAllViews();
        editContainer.addView(editText, layoutParams);
        editContainer.addView(overlayText, layoutParams);

        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The listener is never removed, so it runs on every layout pass: the first block only
        // once, the keyboard check each time.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        int newWidth = mainLayout.getMeasuredWidth();
                        int newHeight = mainLayout.getMeasuredHeight();
                        // Runs once, on the first pass where both sizes are known.
                        if (mainWidth == 0 && newWidth != 0 &&
                                mainHeight == 0 && newHeight != 0) {
                            mainWidth = newWidth;
                            mainHeight = newHeight;

                            // scaled copy; the result is not used
                            int w = (imageBitmap.getWidth() * mainWidth) / mainHeight;
                            int h = (imageBitmap.getHeight() * mainHeight) / mainWidth;
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, w, h, true);


                            // The current bitmap is scaled to fit inside the main layout's size,
                            // keeping its aspect ratio, and replaces both the field and the
                            // displayed image.
                            if (mainLayout.getWidth() > 0 && mainLayout.getHeight() > 0)
                                if (imageView.getDrawable() != null) {
                                    imageBitmap = fitBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), mainLayout.getWidth(), mainLayout.getHeight());
                                    imageView.setImageBitmap(imageBitmap);
                                }

                            // Taller-than-wide pictures take this branch; square and wider ones
                            // take the else branch.
                            if (imageView.getDrawable().getIntrinsicHeight() >
                                    imageView.getDrawable().getIntrinsicWidth()) {

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                                // The image keeps its width to its content and fills the height,
                                // centered.
                                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                // the image and the text container share the same centered params
                                imageView.setLayoutParams(layoutParams);
                                editContainer.setLayoutParams(layoutParams);

                                // size the main layout to the drawable's intrinsic size
                                layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

                                // The main layout takes the fitted bitmap's exact size, so the
                                // later capture covers the picture area only.
                                layoutParams.width = imageView.getDrawable().getIntrinsicWidth();
                                layoutParams.height = imageView.getDrawable().getIntrinsicHeight();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                if (imageView.getDrawable().getIntrinsicWidth() > imageView.getDrawable().getIntrinsicHeight())
                                    layoutParams.addRule(RelativeLayout.ABOVE, 0);

                                mainLayout.setLayoutParams(layoutParams);

                            } else {
                                // For wide or square pictures the main layout is moved to the
                                // image's left edge and given the image view's current size.
                                mainLayout.setX(imageView.getLeft());

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                                layoutParams.width = imageView.getWidth();
                                layoutParams.height = imageView.getHeight();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


                                if (imageView.getDrawable().getIntrinsicWidth() > imageView.getDrawable().getIntrinsicHeight())
                                    layoutParams.addRule(RelativeLayout.ABOVE, 0);

                                mainLayout.setLayoutParams(layoutParams);

                            }

                        }

                        Rect visibleFrame = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);

                        // Example: a root height of 1920 with a visible bottom of 1120 gives 800,
                        // above 288 (15%), so the keyboard counts as shown.
                        int screenHeight = activityRootView.getRootView().getHeight();

                        int keypadHeight = screenHeight - visibleFrame.bottom;

                        // a gap of over 15% of the screen below the visible frame means the soft
                        // keyboard is shown; a navigation bar is smaller
                        if (keypadHeight > screenHeight * 0.15) {
                            // While the keyboard is up the text jumps at once to the top of the
                            // container so the keyboard does not cover it.
                            overlayText.animate().y(0).setDuration(0).start();
                            editText.animate().y(0).setDuration(0).start();
                            // The last measured keyboard height is kept because the text, back and
                            // setting menus size their panels from it; until the keyboard has been
                            // shown once it stays at the estimate set in onCreate.
                            keyboardHeight = keypadHeight;

                        } else {
                            // Reissued on every layout pass while the keyboard is hidden, bringing
                            // the text back to its dragged position over 100 ms.
                            overlayText.animate().y(savedY).setDuration(100).start();
                            editText.animate().y(savedY).setDuration(100).start();

                        }
                    }
                });

        overlayText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: view top 300 and raw finger 900 give an offset of -600; a move
                        // to raw 950 then puts the view at 350.
                        touchOffsetY = view.getY() - motionEvent.getRawY();

                        break;
                    // Both fields follow the finger so the visible text stays under the overlay.
                    case MotionEvent.ACTION_MOVE:

                        view.animate().y(touchOffsetY + motionEvent.getRawY()).setDuration(0).start();
                        editText.animate().y(touchOffsetY + motionEvent.getRawY()).setDuration(0).start();
                        // Keeps the text inside the container: top at 0, bottom at container
                        // height minus field height, for example 1000 - 120 = 880.
                        if (view.getY() <= 0) {
                            view.animate().y(0).setDuration(0).start();
                            editText.animate().y(0).setDuration(0).start();

                        } else if (view.getY() >= editContainer.getHeight() - view.getHeight()) {
                            view.animate().y(editContainer.getHeight() - view.getHeight()).setDuration(0).start();
                            editText.animate().y(editContainer.getHeight() - view.getHeight()).setDuration(0).start();


                        }
                        // The clamped position is remembered so keyboard hiding and back can
                        // return the text here.
                        savedY = editText.getY();

                        break;
                }
                // Returning false leaves the event to the overlay's own handling after the drag
                // logic.
                return false;
            }
        });

        openKeyboardButton = (ImageButton) findViewById(R.id.open_keyboard);
        openKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the panel area so the keyboard can take its place; the panel's views
                // stay attached until the next panel replaces them.
                subMenu.getLayoutParams().height = 0;
                editText.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                overlayText.animate().y(0).setDuration(50).start();
                editText.animate().y(0).setDuration(50).start();


            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done only hides the caret; returning false lets the default Done handling still
                // run.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    editText.setCursorVisible(false);


                }
                return false;
            }
        });

        final AssetManager assetManager = getApplicationContext().getAssets();

        // File names under assets/fonts; listFonts gives an empty array on an I/O error, which
        // leaves the font list empty.
        final String[] fonts = listFonts("fonts");

        final ScrollView scrollView = new ScrollView(getApplicationContext());
        final LinearLayout fontList = new LinearLayout(getApplicationContext());
        fontList.setOrientation(LinearLayout.VERTICAL);

        // editText was created just above with no text, so the previews here show the app name.
        final String text;
        if (!editText.getText().toString().equals(""))
            text = editText.getText().toString();
        else text = getResources().getString(R.string.app_name);

        // One params object is shared by every font row and by the scroll view.
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fontList.removeAllViews();


        for (String fontFile : fonts) {
            final Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontFile);

            final TextView fontView = new TextView(getApplicationContext());
            fontView.setTextSize(18);
            fontView.setTextColor(Color.WHITE);
            fontView.setBackgroundColor(getResources().getColor(R.color.color_dark));

            fontView.setText(text);
            fontView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            fontView.setTypeface(typeface);
            fontView.setPadding(5, 10, 5, 10);
            // The file name tag is how the click handler picks out the chosen row among all rows.
            fontView.setTag(fontFile);

            fontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the tapped row's typeface, then repaints every row: the chosen one
                    // inverted, the rest in the dark default.
                    final String tag = view.getTag().toString();
                    editText.setTypeface(fontView.getTypeface());
                    // Read back from editText so the bold and italic toggles start from the chosen
                    // family.
                    selectedTypeface = editText.getTypeface();
                    int count = fontList.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (fontList.getChildAt(i) instanceof TextView) {
                            TextView textView = (TextView) fontList.getChildAt(i);
                            if (textView.getTag().equals(tag)) {
                                textView.setTextColor(Color.parseColor("#e0161616"));
                                textView.setBackgroundColor(Color.WHITE);
                            } else {
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundColor(getResources().getColor(R.color.color_dark));
                            }
                        }
                    }
                }
            });

            fontList.addView(fontView, tvLayoutParams);

        }
        scrollView.removeAllViews();
        scrollView.addView(fontList, tvLayoutParams);

        // The scroll view is built once and reused; clearing subMenu first detaches it from any
        // earlier open, since a view that still has a parent cannot be added again.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text moves to the top so the panel, which takes the keyboard's place, does
                // not cover it.
                overlayText.animate().y(0).setDuration(100).start();
                editText.animate().y(0).setDuration(100).start();

                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // The panel takes the keyboard's space minus the edit bar's height, for example
                // 800 - 192 = 608.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight - editLayout.getHeight());

                subMenu.removeAllViews();
                subMenu.addView(scrollView, params);


                subMenu.getLayoutParams().height = params.height;
            }
        });

        editBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayText.animate().y(0).setDuration(100).start();
                editText.animate().y(0).setDuration(100).start();

                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Sized like the font panel, from the last known keyboard height minus the edit
                // bar.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        keyboardHeight - editLayout.getHeight());
                subMenu.removeAllViews();
                // Inflated anew on each open, so the pickers start from their layout defaults
                // while textAlpha and backgroundAlpha carry over.
                final View backLayout = getLayoutInflater().inflate(R.layout.snap_backlayout,
                        null);
                subMenu.addView(backLayout, params);
                subMenu.getLayoutParams().height = params.height;

                final Button btnTextColor = (Button) backLayout.findViewById(R.id.btn_textcolor);
                final Button btnbackcolor = (Button) backLayout.findViewById(R.id.btn_backcolor);
                final LinearLayout colorPanel = (LinearLayout) backLayout.findViewById(R.id.color_sub);

                // The text-color selector is shown first; the text-color tab below re-adds this
                // same view.
                final View colorSelector = getLayoutInflater().inflate(R.layout.text_backcolor, null);

                colorPanel.removeAllViews();
                colorPanel.addView(colorSelector);

                ColorPickerView colorPickerView = (ColorPickerView) colorSelector.findViewById(R.id.color_selector);
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        // The picked color is applied and then the stored alpha replaces its
                        // alpha, so with textAlpha 128 any picked color shows at alpha 128.
                        editText.setTextColor(i);
                        editText.setTextColor(editText.getTextColors().withAlpha(textAlpha));


                    }
                });
                SeekBar seekBar = (SeekBar) colorSelector.findViewById(R.id.color_alpha);
                // The slider starts at the stored alpha so reopening the panel shows the current
                // value.
                seekBar.setProgress(textAlpha);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // withAlpha keeps the current color and only swaps its alpha.
                        editText.setTextColor(editText.getTextColors().withAlpha(i));
                        textAlpha = i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


                // Switching back to the text tab re-adds the same selector view and binds fresh
                // listeners to it.
                btnTextColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPanel.removeAllViews();
                        colorPanel.addView(colorSelector);

                        ColorPickerView colorPickerView = (ColorPickerView) colorSelector.findViewById(R.id.color_selector);
                        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int i) {
                                editText.setTextColor(i);
                                editText.setTextColor(editText.getTextColors().withAlpha(textAlpha));


                            }
                        });
                        SeekBar seekBar = (SeekBar) colorSelector.findViewById(R.id.color_alpha);
                        seekBar.setProgress(textAlpha);
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                editText.setTextColor(editText.getTextColors().withAlpha(i));
                                textAlpha = i;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });


                    }
                });

                // A second, separate selector so each tab keeps its own picker and slider state
                // while the panel is open.
                final View backcolorSelector = getLayoutInflater().inflate(R.layout.text_backcolor, null);

                btnbackcolor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPanel.removeAllViews();
                        colorPanel.addView(backcolorSelector);

                        ColorPickerView backcolorPickerView = (ColorPickerView) backcolorSelector.findViewById(R.id.color_selector);
                        backcolorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int i) {
                                // setBackgroundColor replaces the background with a new
                                // ColorDrawable, so the stored alpha has to be applied again.
                                editText.setBackgroundColor(i);
                                editText.getBackground().setAlpha(backgroundAlpha);
                            }
                        });
                        SeekBar seekBar = (SeekBar) backcolorSelector.findViewById(R.id.color_alpha);
                        seekBar.setProgress(backgroundAlpha);
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                                // The cast holds because the background is only ever set through
                                // setBackgroundColor, here and in onCreate.
                                ColorDrawable background = (ColorDrawable) editText.getBackground();
                                background.setAlpha(i);
                                backgroundAlpha = i;


                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });


                    }
                });
            }
        });

        settingButton = (ImageButton) findViewById(R.id.snap_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayText.animate().y(0).setDuration(100).start();
                editText.animate().y(0).setDuration(100).start();

                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        keyboardHeight - editLayout.getHeight());
                subMenu.removeAllViews();
                // Inflated anew on each open, so the size slider is set back to its layout default
                // below.
                final View settingLayout = getLayoutInflater().inflate(R.layout.snap_setting,
                        null);
                subMenu.addView(settingLayout, params);
                subMenu.getLayoutParams().height = params.height;


                ImageButton btnBold = (ImageButton) settingLayout.findViewById(R.id.btn_bold);
                ImageButton btnItalic = (ImageButton) settingLayout.findViewById(R.id.btn_italic);
                SeekBar snapTextSeek = (SeekBar) settingLayout.findViewById(R.id.snap_text_seekbar);
                SeekBar snapSizeSeek = (SeekBar) settingLayout.findViewById(R.id.snap_size_seekbar);


                // Bold toggle: bold-italic goes to italic, italic to bold-italic, bold to normal,
                // and any other style to bold.
                btnBold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (editText.getTypeface() != null) {
                            if (editText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                                editText.setTypeface(selectedTypeface, Typeface.ITALIC);
                            } else if (editText.getTypeface().getStyle() == Typeface.ITALIC) {
                                editText.setTypeface(selectedTypeface, Typeface.BOLD_ITALIC);
                            } else if (editText.getTypeface().getStyle() == Typeface.BOLD) {
                                editText.setTypeface(selectedTypeface, Typeface.NORMAL);
                            } else {
                                // This case builds from the current typeface rather than
                                // selectedTypeface, so it works before any font is picked.
                                editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
                            }
                        }

                    }
                });
                // Italic toggle: bold goes to bold-italic, italic to normal, bold-italic to bold,
                // and any other style to italic.
                btnItalic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editText.getTypeface() != null) {
                            if (editText.getTypeface().getStyle() == Typeface.BOLD) {
                                editText.setTypeface(selectedTypeface, Typeface.BOLD_ITALIC);
                            } else if (editText.getTypeface().getStyle() == Typeface.ITALIC) {
                                editText.setTypeface(selectedTypeface, Typeface.NORMAL);
                            } else if (editText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                                editText.setTypeface(selectedTypeface, Typeface.BOLD);
                            } else {
                                editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);

                            }
                        }

                    }
                });

                // Text size runs from 0 to 30 sp; the starting 15 is set before the listener
                // exists, so opening the panel does not change the size, and dragging to 0 gives
                // zero-size text.
                snapTextSeek.setMax(30);
                snapTextSeek.setProgress(15);
                snapTextSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        editText.setTextSize(i);
                        Log.e("snap_edit", "//////text size....." + i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Vertical padding from 0 to 50 px, starting at the field's current top padding;
                // each change also sets left and right padding to 0.
                snapSizeSeek.setMax(50);
                snapSizeSeek.setProgress(editText.getPaddingTop());
                snapSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        editText.setPadding(0, i, 0, i);


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                borderNoneView = (ImageView) settingLayout.findViewById(R.id.border_none);
                borderBottomView = (ImageView) settingLayout.findViewById(R.id.border_bottom);
                borderCenterView = (ImageView) settingLayout.findViewById(R.id.border_center);
                shadowColorPicker = (LineColorPicker) settingLayout.findViewById(R.id.picker);
                // A fixed palette for the shadow color.
                shadowColorPicker.setColors(new int[]{

                        Color.parseColor("#DBFF0000"),
                        Color.parseColor("#DBD22929"),
                        Color.parseColor("#DBC64747"),
                        Color.parseColor("#E0CCBABA"),
                        Color.parseColor("#DBFFFFFF"),
                        Color.parseColor("#DB464444"),
                        Color.parseColor("#DB050505"),
                        Color.parseColor("#DB813C26"),
                        Color.parseColor("#DBFF3300"),
                        Color.parseColor("#DB9B732E"),
                        Color.parseColor("#DBFAC800"),
                        Color.parseColor("#DB618429"),
                        Color.parseColor("#DB41FF07"),
                        Color.parseColor("#DB297149"),
                        Color.parseColor("#DB00FFC4"),
                        Color.parseColor("#DB06A6EA"),
                        Color.parseColor("#DB025BFF"),
                        Color.parseColor("#DB0008F7"),
                        Color.parseColor("#DB4D2499"),
                        Color.parseColor("#DBE100FF"),
                        Color.parseColor("#DBD71A6C"),
                        Color.parseColor("#FFFF023D")
                });
                // Only marks a palette entry as selected; no shadow is drawn until a border option
                // is tapped.
                shadowColorPicker.setSelectedColor(Color.parseColor("#DBFFFFFF"));
                shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Reapplies the shadow with the current radius and offsets; a radius of 0
                        // removes the shadow layer, so with no border chosen nothing changes.
                        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);

                    }
                });

                // Border presets: none clears the shadow, bottom uses radius 4 with a 2,2 offset,
                // center uses radius 10 with no offset, each in the picker's current color.
                borderNoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shadowRadius = 0;
                        shadowDx = 0;
                        shadowDy = 0;

                        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorPicker.getColor());

                    }
                });

                borderBottomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shadowRadius = 4;
                        shadowDx = 2;
                        shadowDy = 2;
                        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorPicker.getColor());

                    }
                });

                borderCenterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shadowRadius = 10;
                        shadowDx = 0;
                        shadowDy = 0;
                        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorPicker.getColor());

                    }
                });

            }
        });

        doneButton = (ImageView) findViewById(R.id.done_snap);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes an open panel and hides the caret before capture so neither affects the
                // picture.
                if (subMenu.getLayoutParams().height > 0) {
                    subMenu.removeAllViews();
                    subMenu.getLayoutParams().height = 0;

                }
                editText.setCursorVisible(false);
                // The 100 ms delay gives the views a chance to redraw without the panel and caret
                // before the capture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The captured bitmap replaces the picture in previewView, which is how
                        // the edit reaches the calling screen.
                        Bitmap resultBitmap = captureView(mainLayout);
                        ToolClickListener.previewView.setImageBitmap(resultBitmap);
                        setResult(resultCode, new Intent());

                        finish();
                    }
                }, 100);

            }
        });
        // Finishing here sets no result and leaves previewView unchanged.
        backButton = (LinearLayout) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                finish();


            }
        });
    }

    /**
     * Returns the entries under the given assets path, or an empty array when listing throws; an
     * empty folder is only logged.
     */
    private String[] listFonts(String path) {
        String[] list = new String[0];
        try {
            list = getAssets().list(path);
            if (list.length <= 0) {
                Log.e("fonts is", "/////..." + list);


            }
        } catch (IOException e) {

        }
        return list;

    }

    /**
     * The drawing cache is copied with createBitmap before it is disabled, because turning the
     * cache off destroys the cached bitmap.
     */
    public static Bitmap captureView(View view) {

        view.setDrawingCacheEnabled(true);
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both overrides turn off the window transition so entering and leaving this screen is
        // instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel and returns the text to its dragged position; only with
        // no panel open does it leave the screen.
        if (subMenu.getLayoutParams().height > 0) {
            subMenu.removeAllViews();
            subMenu.getLayoutParams().height = 0;
            overlayText.animate().y(savedY).setDuration(100).start();
            editText.animate().y(savedY).setDuration(100).start();

        } else
            super.onBackPressed();
        editText.setCursorVisible(false);



    }

    /**
     * Scales the bitmap to the largest size that fits in the target while keeping its aspect
     * ratio; a zero or negative target returns the input unchanged.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (newHeight > 0 && newWidth > 0) {

            float ratioBitmap = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float ratioTarget = (float) newWidth / (float) newHeight;

            int finalWidth = newWidth;
            int finalHeight = newHeight;
            // Example: a 1000x2000 bitmap (0.5) into 1080x1500 (0.72) gives 750x1500; a 2000x1000
            // bitmap (2.0) into the same target gives 1080x540.
            if (ratioTarget > ratioBitmap) {
                finalWidth = (int) ((float) newHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) newWidth / ratioBitmap);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            return bitmap;
        } else {
            return bitmap;
        }
    }



}
