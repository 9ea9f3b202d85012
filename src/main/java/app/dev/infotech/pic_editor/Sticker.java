/*
 * Full-screen activity for placing stickers over the bitmap currently shown in
 * ToolClickListener.previewView. onCreate copies that bitmap into the sticker image view. A
 * one-time layout listener then scales the bitmap to fit the stickerBack container and resizes the
 * container to match it. Eight tabs and an eight-page ViewPager are built in the same order, so a
 * tab index and a page index name the same category, and each one's listener moves the other. The
 * done button hides the controls of every StickerView in StickerAdapter.stickers, captures
 * stickerBack, writes that capture back to previewView and finishes with resultCode.
 */
package app.dev.infotech.pic_editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import app.dev.infotech.pic_editor.sticker.StickerAdapter;
import app.dev.infotech.pic_editor.sticker.StickerCategoryAFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryBFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryCFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryDFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryEFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryFFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryGFragment;
import app.dev.infotech.pic_editor.sticker.StickerCategoryHFragment;
import app.dev.infotech.pic_editor.sticker.StickerPagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.renronor.sticker.StickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This Class is Used For Sticker Functionality Implement
 */


public class Sticker extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener{

    /**
     * Static, so it can be reached without this instance; assigned in setupViewPager, and back
     * presses toggle its visibility.
     */
    public static ViewPager viewPager;
    private TabHost tabHost;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Filled by setupTabs with one entry per tab, keyed by the tags Tab1 to Tab8.
     */
    private HashMap<String, TabInfo> tabInfos = new HashMap<String, Sticker.TabInfo>();
    private ImageView doneButton;
    private LinearLayout backButton;
    /**
     * Assigned and initialised with the library's default configuration on every onCreate.
     */
    public static ImageLoader imageLoader;
    private AdjustableImageView stickerImage;
    /**
     * Container holding the image and the placed stickers; capturing it produces the edited
     * result.
     */
    public static RelativeLayout stickerBack;
    /**
     * Starts as the preview bitmap; the layout listener replaces it with a copy scaled to fit the
     * container.
     */
    private Bitmap image;
    /**
     * Passed to setResult when the user confirms, so the caller can recognise a finished sticker
     * edit.
     */
    public static int resultCode = 179;

    private RelativeLayout mainSticker;

    /**
     * Both stay 0 until the layout listener records the container size; once they are nonzero the
     * listener returns at once.
     */
    private int canvasWidth= 0;
    private int canvasHeight= 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide top Activity Bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sticker); //set layout file

        imageLoader = ImageLoader.getInstance(); //module for load image
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // The cast assumes the preview holds a BitmapDrawable; any other drawable type raises
        // ClassCastException here.
        image = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

        stickerImage = (AdjustableImageView) findViewById(R.id.sticker_img);
        stickerBack = (RelativeLayout) findViewById(R.id.sticker_back);
        stickerImage.setImageBitmap(image);

        mainSticker =  (RelativeLayout) findViewById(R.id.main_sticker);

        stickerBack.setOnClickListener(this);

        mainSticker.setOnClickListener(this);

        // The listener is attached to the root content view, is never removed and runs on every
        // layout pass.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int width = stickerBack.getMeasuredWidth();
                final int height = stickerBack.getMeasuredHeight();
                // Returns while the container is still unmeasured, and again after the first run.
                // Setting layout params below requests another pass, which this guard stops from
                // repeating the resize.
                if (width == 0 || canvasWidth != 0 || height == 0 || canvasHeight != 0) {
                    return;
                }
                canvasWidth = width;
                canvasHeight = height;

                final int originalWidth = image.getWidth();
                final int originalHeight = image.getHeight();

                //Measure Your Image New Height and Width

                final int newWidth = originalWidth * canvasWidth / canvasHeight;
                int newHeight = originalHeight * canvasHeight / canvasWidth;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

                // Replaces the shown bitmap with one fitted inside the container's current size
                // with its aspect ratio kept (see scaleBitmap).
                if (stickerBack.getWidth() > 0 && stickerBack.getHeight() > 0) {
                    if (stickerImage.getDrawable() != null) {
                        image = scaleBitmap(((BitmapDrawable) stickerImage.getDrawable()).getBitmap(), stickerBack.getWidth(), stickerBack.getHeight());
                        stickerImage.setImageBitmap(image);
                    }
                }

                // Portrait bitmap: the image view fills the parent's height and wraps its width,
                // and the container shrinks to the bitmap's intrinsic size so stickers stay within
                // the picture.
                if (stickerImage.getDrawable().getIntrinsicHeight() > stickerImage.getDrawable().getIntrinsicWidth()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerImage.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;   // This will automatically scale the width of the ImageView base on your image height
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    stickerImage.setLayoutParams(params);

                    RelativeLayout.LayoutParams paramsLayout =
                            (RelativeLayout.LayoutParams) stickerBack.getLayoutParams();
                    paramsLayout.width = stickerImage.getDrawable().getIntrinsicWidth();
                    paramsLayout.height = stickerImage.getDrawable().getIntrinsicHeight();

                    paramsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                    if (stickerImage.getDrawable().getIntrinsicWidth() > stickerImage.getDrawable().getIntrinsicHeight()) {
                        // An anchor id of 0 leaves ABOVE without an anchor, cancelling any ABOVE
                        // rule already on these params.
                        paramsLayout.addRule(RelativeLayout.ABOVE,0);
                    }
                    stickerBack.setLayoutParams(paramsLayout);
                } else {
                    // Landscape or square bitmap: the container is moved to the image view's left
                    // edge and given the image view's current size.
                    stickerBack.setX(stickerImage.getLeft());
                    RelativeLayout.LayoutParams paramsLayout =
                            (RelativeLayout.LayoutParams) stickerBack.getLayoutParams();
                    paramsLayout.width = stickerImage.getWidth();
                    paramsLayout.height = stickerImage.getHeight();
                    paramsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                    // Same cancellation of the ABOVE rule as in the portrait branch.
                    if (stickerImage.getDrawable().getIntrinsicWidth() > stickerImage.getDrawable().getIntrinsicHeight()) {
                        paramsLayout.addRule(RelativeLayout.ABOVE,0);
                    }
                    stickerBack.setLayoutParams(paramsLayout);
                }
            }

        });


        // Tabs must exist before the pager listener can call setCurrentTab on them.
        setupTabs(savedInstanceState);

        setupViewPager();

        // Restored once this activity's pager is set up, since the tab listener moves it.
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }

        doneButton = (ImageView) findViewById(R.id.done_sticker);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every sticker's handles first, so the capture shows only the sticker
                // artwork.
                if (StickerAdapter.stickers.size() != 0) {
                    for (StickerView s : StickerAdapter.stickers) {
                        s.setControlItemsHidden(true);
                    }
                }
                // The capture holds the image and all the stickers as drawn inside the container.
                Bitmap bm = captureView(stickerBack);
                ToolClickListener.previewView.setImageBitmap(bm);
                // Uses resultCode 179 with an empty Intent rather than RESULT_OK, so the caller
                // must check for that value.
                setResult(resultCode, new Intent());
                finish();
            }
        });


        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing to previewView or setting a result, then shows an ad.
                finish();
                showAd(); //call Funtion to show add
            }
        });

    }

    //Call TO Save TabhosPreviousState

    protected void onSaveInstanceState(Bundle outState) {
        // Stored under "tab" and read back in onCreate through setCurrentTabByTag.
        outState.putString("tab", tabHost.getCurrentTabTag()); //save the tab selected
        super.onSaveInstanceState(outState);
    }
    
    //Call To Load Image To ViewPager
    
    private void setupViewPager() {
        // Fragments must stay in the same order as the tabs in setupTabs, because both listeners
        // map positions by index: Tab3, at index 2, shows StickerCategoryCFragment.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, StickerCategoryAFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryBFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryCFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryDFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryEFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryFFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryGFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, StickerCategoryHFragment.class.getName()));
        pagerAdapter = new StickerPagerAdapter(super.getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) super.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Registers this activity so that swiping to a page selects the matching tab in
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    private void setupTabs(Bundle savedInstanceState) {
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs when the TabHost is found with findViewById
        // instead of being hosted by a TabActivity.
        this.tabHost.setup();

        TabInfo tabInfo = null;

        // Each tab gets a tag, an icon indicator and a TabInfo; its content is an empty view,
        // because the pager shows the stickers.
        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab1").setIndicator(createTabIndicator(R.drawable.p1101)), (tabInfo = new TabInfo("Tab1", StickerCategoryAFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab2").setIndicator(createTabIndicator(R.drawable.p2101)), (tabInfo = new TabInfo("Tab2", StickerCategoryBFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab3").setIndicator(createTabIndicator(R.drawable.p3106)), (tabInfo = new TabInfo("Tab3", StickerCategoryCFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab4").setIndicator(createTabIndicator(R.drawable.p4100)), (tabInfo = new TabInfo("Tab4", StickerCategoryDFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab5").setIndicator(createTabIndicator(R.drawable.p5115)), (tabInfo = new TabInfo("Tab5", StickerCategoryEFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab6").setIndicator(createTabIndicator(R.drawable.p6109)), (tabInfo = new TabInfo("Tab6", StickerCategoryFFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab7").setIndicator(createTabIndicator(R.drawable.p8101)), (tabInfo = new TabInfo("Tab7", StickerCategoryGFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);

        Sticker.addTab(this, this.tabHost, this.tabHost.newTabSpec("Tab8").setIndicator(createTabIndicator(R.drawable.p7206)), (tabInfo = new TabInfo("Tab8", StickerCategoryHFragment.class, savedInstanceState)));
        this.tabInfos.put(tabInfo.tag, tabInfo);


        // Registered only after every tab exists. The first addTab makes tab 0 current, and
        // onTabChanged at that point would touch a pager that setupViewPager has not yet created.
        this.tabHost.setOnTabChangedListener(this);

    }

    /**
     * TabHost rejects a spec without content, so each spec gets an EmptyTabFactory before it is
     * added.
     */
    private static void addTab(Sticker activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(activity.new EmptyTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    /**
     * Supplies a zero-minimum-size blank View as each tab's content, so the TabHost area stays
     * empty.
     */
    class EmptyTabFactory implements TabHost.TabContentFactory
    {
        private final Context context;

        public EmptyTabFactory(Context context)
        {
            this.context = context;
        }

        public View createTabContent(String tag)
        {
            View v = new View( context );
            v.setMinimumWidth( 0 );
            v.setMinimumHeight(0);
            return v;
        }

    }

    /**
     * Records a tab's tag, its fragment class and the saved-state Bundle passed to setupTabs.
     */
    private class TabInfo {
        private String tag;
        private Class<?> fragmentClass;
        private Bundle arguments;
        TabInfo(String tag, Class<?> fragmentClass, Bundle arguments) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Selects the pager page with the same index as the chosen tab, and shows the pager again
        // if a back press hid it.
        int selectedItem = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(selectedItem);

        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the tab bar; selecting a tab here triggers onTabChanged, which asks
        // the pager for the page it already shows.
        this.tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // A tap on the container or the main layout hides every sticker's handles, which deselects
        // them.
        if (StickerAdapter.stickers.size() != 0) {
            for (StickerView s : StickerAdapter.stickers) {
                s.setControlItemsHidden(true);
            }
        }
    }
    /**
     * Inflates tab_layout without a parent and shows the given drawable centred inside the icon
     * view, not stretched.
     */
    public View createTabIndicator(int res) {

        LayoutInflater myInflater = LayoutInflater.from(getApplicationContext());
        View view = myInflater.inflate(R.layout.tab_layout, null);
        ImageView img = (ImageView) view.findViewById(R.id.tab_icon);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setImageResource(res);
        return view;
    }

    /**
     * Copies the drawing cache before turning it off, since disabling the cache releases its
     * bitmap. If the view has never been laid out, the cache is null and the copy throws.
     */
    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations shows this activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
    @Override    public void onDestroy() {
        super.onDestroy();    }

    @Override    public void onBackPressed() {
        // The first back press only hides the category pager, and a later press closes the
        // activity; choosing a tab shows the pager again.
        if(viewPager.getVisibility() == View.VISIBLE){
            viewPager.setVisibility(View.GONE);
        }else
        super.onBackPressed();
    }

    /**
     * this is used for the show Statapp ad
     */

    public void showAd() {
        StartAppAd.showAd(this);
    }

    /**
     * this is used for the Scaling sticker back and image to keep it constant
     */

    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Fits the bitmap inside the wanted box with its aspect ratio kept, and returns the input
        // unchanged for a box with no area.
        if(wantedHeight <= 0 || wantedWidth <= 0)
            return bitmap;
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        float bRatio = (float)bWidth/(float)bHeight;
        float sRatio = (float)wantedWidth/(float)wantedHeight;

        // By setting one of the dimentions to the wanted value,
        // the other dimention wont be the exact value we want.
        if(sRatio > bRatio)
            wantedWidth = (int)((float)wantedHeight * bRatio);
        else
            wantedHeight = (int)((float)wantedWidth / bRatio);
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }
}
