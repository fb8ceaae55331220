// Stand-in for com.github.QuadFlask:colorpicker (not served here): only the members this project calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A "flower" of colour dots: rings from white at the centre to full saturation at the edge, hue
 * by angle. Touching picks the nearest dot's colour and tells the listener.
 */
public class ColorPickerView extends View {
    /**
     * Only the flower wheel exists here, while the library also offers a circle type.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10, selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, w);
    }

    private float ringStep() {
        return Math.min(getWidth(), getHeight()) / 2f / (density + 0.5f);
    }

    private int dots(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    private int colorAt(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dots(ring), ring / (density - 1f), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = ringStep(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dots(ring); dot++) {
                int color = colorAt(ring, dot);
                double a = 2 * Math.PI * dot / dots(ring);
                float x = cx + ring * step * (float) Math.cos(a), y = cy + ring * step * (float) Math.sin(a);
                float r = step * (color == selectedColor ? 0.5f : 0.38f);
                paint.setColor(color);
                canvas.drawCircle(x, y, r, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = ringStep(), dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step));
        double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
        int dot = (int) Math.round(angle / (2 * Math.PI) * dots(ring)) % dots(ring);
        int color = colorAt(ring, dot);
        if (color != selectedColor) {
            setSelectedColor(color);
            if (listener != null) listener.onColorSelected(color);
        }
        return true;
    }
}
