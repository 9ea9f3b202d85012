/*
 * Turns a click on one of the style buttons into a line-style name on the shared DrawView, chosen
 * by the button's tag, then invalidates the view so it redraws with that style.
 */
package app.dev.infotech.pic_editor.pencil;

import android.content.Context;
import android.view.View;

public class LineStyleClickListener implements View.OnClickListener {

    private final DrawView drawView;
    private final Context context;

    public LineStyleClickListener(Context context, DrawView drawView){
        this.context = context;
        this.drawView = drawView;
    }

    @Override
    public void onClick(View v) {
        // The tag is compared as text, so either a String "3" or an Integer 3 selects "point". Any
        // other tag matches no case and leaves the style unchanged, and a view with no tag throws
        // NullPointerException here.
        switch (v.getTag().toString()){
            case "0":
                drawView.setlinestyle("solid");
                drawView.invalidate();
                break;
            case "1":
                drawView.setlinestyle("round");
                drawView.invalidate();
                break;
            case "2":
                drawView.setlinestyle("dashline");
                drawView.invalidate();
                break;
            case "3":
                drawView.setlinestyle("point");
                drawView.invalidate();
                break;
            case "4":
                drawView.setlinestyle("dash_point");
                drawView.invalidate();
                break;
        }
    }
}
