/*
 * Lets the user place the picture from the shared preview view on a backdrop, then drag,
 * pinch-scale and rotate it and save the result back into the preview. The backdrop is either a
 * flat color with adjustable alpha or a blurred copy of the picture, optionally with one or two
 * framed inner layers. onCreate reads the preview bitmap, fits it to the backdrop once layout
 * gives the backdrop a size, and wires the seek bar, color picker, three layout buttons and touch
 * handler. These handlers share the fields bitmap, scale, rotation, alpha, lastWidth and
 * lastHeight. Done flattens the backdrop and everything drawn on it into the preview and sets the
 * result; Back finishes without setting a result.
 */
package app.dev.infotech.pic_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.image.blur.BlurBuilder;
import com.startapp.android.publish.adsCommon.StartAppAd;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class InstaFit extends AppCompatActivity{
	/**
	 * Passed to setResult when Done is pressed, so the calling screen can tell a saved result from
	 * a plain finish.
	 */
	public static int resultCode = 120;

	/**
	 * Working picture: the layout listener replaces it with a fitted copy, and all three layout
	 * buttons build from it.
	 */
	private Bitmap bitmap;

	private RelativeLayout backLayout;
	private ImageView image;
	/**
	 * Last backdrop size seen by the layout listener. Starting at 0 makes the first pass with any
	 * real size count as a change. Layout button one also reads these values to size the image.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;
	/**
	 * Applied to the image on every touch event; the scale and rotation callbacks change these
	 * values, and each layout button resets them to 1 and 0.
	 */
	private float scale = 1f;
	private float rotation;
	private LinearLayout backButton;
	private ImageView doneButton;

	private float pivotX = 0f;
	private float pivotY = 0f;
	
	private ScaleGestureDetector scaleListenerDetector;
	private RotationDetector rotationDetector;

	private RotatableView rotatableView;

	private ScaleGestureDetector noopScaleDetector;
	/**
	 * Set on ACTION_DOWN as the view position minus the raw finger position and added back on
	 * every move, so the picture keeps the point where it was grabbed instead of jumping to the
	 * finger.
	 */
	private float offsetX;
	private float offsetY;

	private LineColorPicker colorPicker;
	/**
	 * Drawable alpha, 0 to 255. It is remembered so that a color picked later gets the alpha
	 * already chosen on the seek bar.
	 */
	private int alpha=255;
	private SeekBar alphaSeekBar;

	private ImageButton oneButton;
	private ImageButton twoButton;
	private ImageButton threeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_insta_fit);
		
		// Assumes ToolClickListener.previewView holds a BitmapDrawable; any other drawable type makes
		// this cast throw.
		bitmap = ((BitmapDrawable) ToolClickListener.previewView.getDrawable()).getBitmap();

		image = (ImageView) findViewById(R.id.insta_image);
		backLayout = (RelativeLayout) findViewById(R.id.insta_back_image);
		image.setImageBitmap(bitmap);
		ViewTreeObserver layoutViewTreeObs = getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver();
		// Global layout callbacks fire on every layout pass. The size comparison makes the fitting
		// run only when the backdrop's measured size actually changes, for example from 0x0 to its
		// first real size.
		layoutViewTreeObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int newWidth = backLayout.getMeasuredWidth();
				int newHeight = backLayout.getMeasuredHeight();
				if (lastWidth != newWidth || lastHeight != newHeight) {
					lastWidth = newWidth;
					lastHeight = newHeight;

					Log.e("yoolo","widthhhhhhhhh..."+lastWidth);
					Log.e("yoolo","widthhhhhhhhh..."+lastHeight);

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
							backLayout.getLayoutParams();
					layoutParams.height = newWidth;
					layoutParams.width = lastWidth;

					int imageWidth;
					int imageHeight;

					imageWidth = bitmap.getWidth() * lastWidth / lastHeight;
					imageHeight = bitmap.getHeight() * lastHeight / lastWidth;


					if (backLayout.getWidth() > 0 && backLayout.getHeight() > 0 && image.getDrawable
							() != null) {
						// The fit starts from the image's current drawable and is stored back into
						// bitmap. Each later size change therefore refits the already-fitted copy,
						// and the layout buttons start from it.
						bitmap = scaleToFit(((BitmapDrawable) image.getDrawable()).getBitmap(), backLayout.getWidth(), backLayout.getHeight());
						image.setImageBitmap(bitmap);
					}
				}
			}
		});

		alphaSeekBar = (SeekBar) findViewById(R.id.set_alpha);
		alphaSeekBar.setProgress(alpha);
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				alpha = progress;
				// Before any color or layout is chosen the backdrop may have no background. The
				// alpha is then only stored and is applied when a color is picked.
				if(backLayout.getBackground()!=null)
				{
					backLayout.getBackground().setAlpha(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		colorPicker = (LineColorPicker) findViewById(R.id.picker);
		colorPicker.setColors(new int[]{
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
				Color.parseColor("#FFFF023D")});
		// The listener is attached only after this call, so the initial selection does not color
		// the backdrop; it changes only when the user picks a color.
		colorPicker.setSelectedColor(Color.parseColor("#DBFFFFFF"));
		colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int c) {
				// A new color drawable replaces any blurred backdrop. The stored alpha is
				// reapplied so the seek bar's setting carries over to each new color.
				backLayout.setBackgroundColor(c);
				backLayout.getBackground().setAlpha(alpha);
			}
		});

		oneButton = (ImageButton) findViewById(R.id.insta_one);
		oneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Layout one: resets the transform, sets a blurred square crop as the backdrop and
				// shows the unframed picture.
				scale = 1f;
				rotation = 0;
				image.animate().scaleX(scale).scaleY(scale).setDuration(100).rotation(rotation).start();
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
				// The blur always works on the centered square crop, so every layout's backdrop is
				// square whatever the picture's shape.
				Bitmap blurred = BlurBuilder.blur(cropToSquare(tempBitmap), 20);
				Bitmap scaledbackground = Bitmap.createScaledBitmap(blurred, blurred.getWidth(), blurred.getWidth(), true);
				backLayout.setBackground(new BitmapDrawable(getResources(), scaledbackground));
				Log.e("yesssss","..width..."+bitmap.getWidth());
				Log.e("yesssss","...height.."+bitmap.getHeight());
				Bitmap scaledforparam = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),false);
				image.setImageBitmap(scaledforparam);

				// These checks read the image view's current size. Wider than tall fills the
				// backdrop width, taller than wide fills its height, and square sets both 100
				// pixels smaller than the backdrop.
				if(image.getWidth()>image.getHeight()) image.getLayoutParams().width = lastWidth;
				if(image.getHeight()>image.getWidth()) image.getLayoutParams().height = lastHeight;
				if(image.getHeight()==image.getWidth())
				{
					image.getLayoutParams().width = lastWidth-100;
					image.getLayoutParams().height = lastHeight-100;
				}

				// getWidth and getHeight still report the size from the last layout pass, so this
				// centering uses the image's size from before the new bitmap and params take
				// effect.
				image.setX(backLayout.getWidth()/2-image.getWidth()/2);
				image.setY(backLayout.getHeight()/2-image.getHeight()/2);
			}
		});

		twoButton = (ImageButton) findViewById(R.id.insta_two);
		twoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scale = 1f;
				rotation = 0;
				image.animate().scaleX(scale).scaleY(scale).setDuration(100).rotation(rotation).start();
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
				Bitmap blurred = BlurBuilder.blur(cropToSquare(tempBitmap), 20);
				Bitmap scaledbackground = Bitmap.createScaledBitmap(blurred, blurred.getWidth(), blurred.getWidth(), true);
				Log.e("yesssss","..width..."+bitmap.getWidth());
				Log.e("yesssss","...height.."+bitmap.getHeight());
				Bitmap scaledforparam = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),true);
				// The inner layer is the backdrop shrunk by 100 pixels and drawn at offset 50,
				// which leaves a 50-pixel blurred border on each side. For a 1000-pixel backdrop
				// the layer is 900 pixels and covers 50 to 950.
				Bitmap innerLayer = Bitmap.createScaledBitmap(scaledbackground, scaledbackground.getWidth()-100, scaledbackground.getHeight()-100,true);
				Bitmap processedbackground = overlayTwo(scaledbackground,innerLayer);
				backLayout.setBackground(new BitmapDrawable(getResources(), processedbackground));
				Bitmap sqrimage = cropToSquare(scaledforparam);
				// The picture is cropped square and made 50 pixels smaller than the inner layer;
				// for the 1000 example it is 850 pixels.
				Bitmap scaledparamsqr = Bitmap.createScaledBitmap(sqrimage, innerLayer.getWidth()-50, innerLayer.getHeight()-50,false);
				image.setImageBitmap(scaledparamsqr);
				image.setX(backLayout.getWidth()/2-image.getWidth()/2);
				image.setY(backLayout.getHeight()/2-image.getHeight()/2);
			}
		});

		threeButton = (ImageButton) findViewById(R.id.insta_three);
		threeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scale = 1f;
				rotation = 0;
				image.animate().scaleX(scale).scaleY(scale).setDuration(100).rotation(rotation).start();
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),false);
				Bitmap blurred = BlurBuilder.blur(cropToSquare(tempBitmap), 20);
				Bitmap scaledbackground = Bitmap.createScaledBitmap(blurred, blurred.getWidth(), blurred.getWidth(), false);
				Log.e("yesssss","..width..."+bitmap.getWidth());
				Log.e("yesssss","...height.."+bitmap.getHeight());
				Bitmap scaledforparam = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),false);
				// The two layers are 80 and 180 pixels smaller than the backdrop and are drawn at
				// offsets 40 and 90, so each is centered: (1000-80)/2 = 40 and (1000-180)/2 = 90.
				Bitmap innerLayer = Bitmap.createScaledBitmap(scaledbackground, scaledbackground.getWidth()-80, scaledbackground.getHeight()-80,false);
				Bitmap innermostLayer = Bitmap.createScaledBitmap(scaledbackground, scaledbackground.getWidth()-180, scaledbackground.getHeight()-180,false);
				Bitmap processedbackground = overlayThree(scaledbackground,innerLayer,innermostLayer);
				backLayout.setBackground(new BitmapDrawable(getResources(), processedbackground));
				Bitmap sqrimage = cropToSquare(scaledforparam);
				// The picture ends 45 pixels smaller than the innermost layer; for a 1000-pixel
				// backdrop that gives 1000-180-45 = 775.
				Bitmap scaledparamsqr = Bitmap.createScaledBitmap(sqrimage, innermostLayer.getWidth()-45, innermostLayer.getHeight()-45,false);
				image.setImageBitmap(scaledparamsqr);
				image.setX(backLayout.getWidth()/2-image.getWidth()/2);
				image.setY(backLayout.getHeight()/2-image.getHeight()/2);
			}
		});

		doneButton = (ImageView)findViewById(R.id.done_crop);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured backdrop includes the moved, scaled and rotated picture and the
				// background. It is written into the shared preview before the result is set and
				// the screen finishes.
				ToolClickListener.previewView.setImageBitmap(captureView(backLayout));
				Intent intent = new Intent();
				setResult(resultCode,intent);
				finish();
				showAd();
			}
		});
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scaleListenerDetector = new ScaleGestureDetector(this,new ScaleListener());
		RotatableView.DefaultRotateListener rotateListener = new RotatableView.DefaultRotateListener
				(){

		};
		ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector
				.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// scaling is handled by scaleListenerDetector
				return true;
			}
		};
		// The detector's angle replaces the rotation instead of being added to it.
		RotationDetector.RotationListener rotationListener = new RotationDetector.RotationListener() {
			@Override
			public void onRotate(RotationDetector rotationDetector) {
				rotation = rotationDetector.getAngle();
			}
		};
		rotatableView = new RotatableView(getApplicationContext(),rotateListener);
		noopScaleDetector = new ScaleGestureDetector(this,scaleListener);
		rotationDetector = new RotationDetector(rotationListener,image);
		// Each event goes to the scale and rotation detectors before the current scale and
		// rotation are applied. Returning true keeps the rest of the gesture coming to this view.
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleListenerDetector.onTouchEvent(event);
				rotationDetector.onTouchEvent(event);
				v.setScaleX(scale);
				v.setScaleY(scale);
				v.setRotation(rotation);
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						offsetX = v.getX() - event.getRawX();
						offsetY = v.getY() - event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:
						// Raw screen coordinates are used because they do not change with the
						// view's own scale and rotation, unlike event.getX. A duration of 0 moves
						// the view at once.
						v.animate().x(event.getRawX() + offsetX)
								.y(event.getRawY() + offsetY)
								.setDuration(0).start();
						break;

					default:
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Pinch listener whose only effect is folding each reported factor into scale; the touch
	 * handler applies that scale to the view.
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scale is a running product. For example, two steps with factor 1.1 give 1.0 × 1.1 ×
			// 1.1 = 1.21. It resets only when a layout button is pressed. Each factor is measured
			// from the gesture's start, and the picture's own scale maps the fingers into its frame,
			// so the running product follows the fingers.
			scale = scale * detector.getScaleFactor();
			return super.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}

	}

	/**
	 * Returns the centered square of side min(width, height). For a 400x300 bitmap the x offset is
	 * 200-150 = 50 and the square is 300x300. Integer division can move an odd-sized crop one
	 * pixel left or up, and equal sides take the first branch with offset 0.
	 */
	public Bitmap cropToSquare(Bitmap srcBmp){
		Bitmap dstBmp;
		if (srcBmp.getWidth() >= srcBmp.getHeight()){

			dstBmp = Bitmap.createBitmap(
					srcBmp,
					srcBmp.getWidth()/2 - srcBmp.getHeight()/2,
					0,
					srcBmp.getHeight(),
					srcBmp.getHeight()
			);

		}else{

			dstBmp = Bitmap.createBitmap(
					srcBmp,
					0,
					srcBmp.getHeight()/2 - srcBmp.getWidth()/2,
					srcBmp.getWidth(),
					srcBmp.getWidth()
			);
		}
		return dstBmp;
	}

	/**
	 * Draws bmp1 full-size, then bmp2 over it at (50,50), into a new bitmap with bmp1's size and
	 * config. Any part of bmp2 past the edge is clipped. The fixed offset centers bmp2 only when
	 * it is 100 pixels smaller, as layout two makes it.
	 */
	public Bitmap overlayTwo(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 50, 50, null);
		return bmOverlay;
	}

	/**
	 * Same layering as overlayTwo with a third bitmap on top. Offsets 40 and 90 center the layers
	 * only when they are 80 and 180 pixels smaller than bmp1.
	 */
	public Bitmap overlayThree(Bitmap bmp1, Bitmap bmp2, Bitmap bmp3) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 40, 40, null);
		canvas.drawBitmap(bmp3, 90, 90, null);
		return bmOverlay;
	}

	/**
	 * Captures what the view draws, including its background and child views, through the drawing
	 * cache, and turns the cache off again afterwards.
	 */
	public static Bitmap captureView(View view) {
		view.setDrawingCacheEnabled(true);

		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Transitions of 0 turn off the animation when this screen appears and when it is left.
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

	/**
	 * Shows an interstitial from the ad library with this activity as context; Done calls it right
	 * after finish.
	 */
	public void showAd() {
		StartAppAd.showAd(InstaFit.this);
	}
	
	/**
	 * Returns the largest size with the bitmap's aspect ratio that fits the box. For 2000x1000
	 * (ratio 2) in 1080x1920 (ratio 0.5625), ratioMax is smaller, so the width stays 1080 and the
	 * height becomes 1080/2 = 540. The float-to-int casts truncate. A non-positive bound returns
	 * the input unchanged.
	 */
	public Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (maxHeight > 0 && maxWidth > 0) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float ratioBitmap = (float) width / (float) height;
			float ratioMax = (float) maxWidth / (float) maxHeight;

			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			if (ratioMax > ratioBitmap) {
				finalWidth = (int) ((float) maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) ((float) maxWidth / ratioBitmap);
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
			return bitmap;
		}
		return bitmap;
	}
}
