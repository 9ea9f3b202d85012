/*
 * Stands in for OnColorChangedListener of the LineColorPicker library (uz.shift.colorpicker),
 * which no Maven registry serves; a small replacement written from the app's callers.
 */
package uz.shift.colorpicker;

/**
 * Told the colour a tap on a LineColorPicker selected.
 */
public interface OnColorChangedListener {

    void onColorChanged(int c);
}
