// Stand-in for com.github.QuadFlask:colorpicker (not served here): only the members this project calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
