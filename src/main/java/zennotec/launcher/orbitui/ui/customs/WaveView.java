/*
 * Draws a filled sine wave in the accent color; setPhase shifts the wave sideways and triggers a
 * redraw.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import zennotec.launcher.orbitui.ui.Constants;

public class WaveView extends View {

    private Paint wavePaint;
    private Path wavePath;
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint = new Paint();
        wavePaint.setColor(Constants.accentColor(getContext())); // Set your wave color
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
        wavePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        wavePath.reset();
        // Baseline is half the height and amplitude a quarter, both integer-divided. With width
        // 1000 and height 400 the curve runs between 100 and 300, sampled every 10 px, with one
        // full period across the width.
        wavePath.moveTo(0, height / 2);

        for (float x = 0; x <= width; x += 10) {
            // Phase is measured in cycles: 0.25 adds π/2 and shifts the wave a quarter period,
            // while 1 looks the same as 0.
            float y = (float) (height / 2 + (height / 4) * Math.sin((x * 2 * Math.PI / width) + (2 * phase * Math.PI)));
            wavePath.lineTo(x, y);
        }

        // Dropping to the bottom corners and closing the path lets the FILL style paint everything
        // under the curve.
        wavePath.lineTo(width, height);
        wavePath.lineTo(0, height);
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);
    }

    public void setPhase(float phase) {
        this.phase = phase;
        invalidate();
    }
}
