/*
 * Fills a list widget with colour swatches and, when one is tapped, hands DrawView a new pair of
 * pen paints built for that colour, then slides the swatch container away. The mode string given
 * at construction, "0" to "5", picks which of six builders runs. Each builder returns {inner
 * pencil paint, outer line paint}, sized from DrawView's stroke at tap time, in the order setpaint
 * expects. Because DrawView draws all outer paints before all inner ones, each look comes from how
 * the inner stroke is laid over the outer one.
 */
package app.dev.infotech.pic_editor.pencil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dev.infotech.pic_editor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PencilColorAdapter extends BaseAdapter {

    // declare the essential fields
    private final Context context;
    /**
     * colors sets the item count, and imageResources is indexed by the same position, so it must
     * be at least as long as colors.
     */
    private final int[] colors;
    private final int[] imageResources;
    private final DrawView drawView;
    private final LinearLayout container;
    /**
     * Fixed for the adapter's lifetime; a value other than "0" to "5" changes no paints, but a tap
     * still hides the container.
     */
    private final String mode;
    /**
     * Overwritten by every getView call, so these hold only the views of the most recently built
     * row.
     */
    private CircleImageView colorView;
    private ImageView selectedMark;


    // constructor setting values for the fields
    public PencilColorAdapter(Context context, int[] imageResources, int[] colors, DrawView drawView, LinearLayout container, String mode) {

        this.context = context;
        this.colors = colors;
        this.drawView = drawView;
        this.container = container;
        this.mode = mode;
        this.imageResources = imageResources;
    }

    @Override
    public int getCount() {
      return this.colors.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is simply its position, boxed.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call; convertView is not reused.
        View currentView = inflater.inflate(R.layout.pencil_color, parent, false);

        colorView = (CircleImageView) currentView.findViewById(R.id.pencil_color_img);
        selectedMark = (ImageView) currentView.findViewById(R.id.color_selected);

        colorView.setImageResource(this.imageResources[position]);
        colorView.setTag(position);

        // this decides what to istantiate each color pair with
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("0")) {
                    // colors[position] is read when the tap happens, using the position captured
                    // by this listener.
                    drawView.setpaint(createPlainPaints(colors[position]));
                    drawView.invalidate();

                } else if (mode.equals("1")) {
                    drawView.setpaint(createGlowPaints(colors[position]));
                    drawView.invalidate();
                } else if (mode.equals("2")) {
                    drawView.setpaint(createClearPaints(colors[position]));
                    drawView.invalidate();
                } else if (mode.equals("3")) {
                    drawView.setpaint(createDashPointPaints(colors[position]));
                    drawView.invalidate();
                } else if (mode.equals("4")) {
                    drawView.setpaint(createDashLinePaints(colors[position]));
                    drawView.invalidate();

                } else if (mode.equals("5")) {
                    drawView.setpaint(createDashedWidePaints(colors[position]));
                    drawView.invalidate();
                }
                // The container is animated and hidden after every tap, whichever branch ran.
                Animation slideDown = AnimationUtils.loadAnimation(context,R.anim.slide_down);
                container.startAnimation(slideDown);
                container.setVisibility(View.INVISIBLE);

            }
        });

        return currentView;
    }


    /**
     * Solid line: the inner paint uses the chosen colour, and the white outer paint has the same
     * width, so the coloured stroke lies exactly over it.
     */
    public Paint[] createPlainPaints (int mainColor){

        Paint[] mainPaint = new Paint[2];

        Paint pencilPaint = new Paint();
        pencilPaint.setColor(mainColor);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke());
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setAntiAlias(true);

        mainPaint[0] = pencilPaint;
        mainPaint[1] = linePaint;

        return mainPaint;
    }

    /**
     * Builds a white core with a coloured rim and glow. With stroke 5, the white inner line is 5
     * px and the accent outer line is 8 px, showing 1.5 px on each side. A shadow of radius 5 in
     * the accent colour spreads around it.
     */
    public Paint[] createGlowPaints (int accentColor) {

        Paint[] glPaint = new Paint[2];

        Paint pencilPaint = new Paint();
        pencilPaint.setColor(Color.WHITE);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);

        Paint linePaint = new Paint();
        linePaint.setColor(accentColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke() + 3);
        linePaint.setShadowLayer(5, 0, 0, accentColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setAntiAlias(true);

        glPaint[0] = pencilPaint;
        glPaint[1] = linePaint;

        return glPaint;
    }

    /**
     * Hollow line: the inner paint uses CLEAR, so it removes pixels along the centre of the wider
     * accent stroke and of anything else beneath it. With stroke 5 the accent is 10 px wide, and a
     * 5 px channel is cleared, leaving 2.5 px edges.
     */
    public Paint[] createClearPaints (int accentColor) {

        Paint[] glPaint = new Paint[2];

        Paint pencilPaint = new Paint();
        pencilPaint.setColor(Color.WHITE);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);
        pencilPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Paint linePaint = new Paint();
        linePaint.setColor(accentColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke() + 5);
        linePaint.setAntiAlias(true);

        glPaint[0] = pencilPaint;
        glPaint[1] = linePaint;

        return glPaint;
    }

    public Paint[] createDashPointPaints (int mainColor) {

        Paint[] mainPaint = new Paint[2];

        Paint pencilPaint = new Paint();
        pencilPaint.setColor(mainColor);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);
        // Sets DrawView's line style as a side effect, then reads the matching dash effect back
        // from it.
        drawView.setlinestyle("dash_point");
        pencilPaint.setPathEffect(drawView.getLinestyle());

        Paint linePaint = new Paint();
        // A transparent outer paint draws nothing visible, so only the dashed inner line shows.
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke());
        linePaint.setAntiAlias(true);

        mainPaint[0] = pencilPaint;
        mainPaint[1] = linePaint;

        return mainPaint;
    }

    public Paint[] createDashLinePaints (int mainColor) {

        Paint[] mainPaint = new Paint[2];

        Paint pencilPaint = new Paint();
        pencilPaint.setColor(mainColor);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);
        // With stroke 5, the dashes run 5 on, 15 off, 5 on, 5 off.
        drawView.setlinestyle("dashline");
        pencilPaint.setPathEffect(drawView.getLinestyle());

        Paint linePaint = new Paint();
        // Transparent for the same reason as in the dash-point pair, leaving only the coloured
        // dashes.
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke());
        linePaint.setAntiAlias(true);

        mainPaint[0] = pencilPaint;
        mainPaint[1] = linePaint;

        return mainPaint;
    }

    /**
     * White dashes over a solid accent band: with stroke 5 the accent is 13 px wide, and 5 px
     * white dashes in the dashline pattern run along its centre.
     */
    public Paint[] createDashedWidePaints (int accentColor) {

        Paint[] glPaint = new Paint[2];

        Paint pencilPaint = new Paint();

        pencilPaint.setColor(Color.WHITE);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(drawView.getStroke());
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setAntiAlias(true);
        // Also leaves DrawView's line style set to "dashline" after this call.
        drawView.setlinestyle("dashline");
        pencilPaint.setPathEffect(drawView.getLinestyle());

        Paint linePaint = new Paint();
        linePaint.setColor(accentColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(drawView.getStroke() + 8);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setAntiAlias(true);


        glPaint[0] = pencilPaint;
        glPaint[1] = linePaint;

        return glPaint;
    }

}
