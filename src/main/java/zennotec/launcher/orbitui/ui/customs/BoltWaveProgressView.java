/*
 * Draws a lightning-bolt outline whose inside fills with an animated sine wave up to a level set
 * by progress. init posts a runnable that reposts itself every 16 ms, advancing the phase and
 * invalidating, so onDraw runs each frame and rebuilds both paths from the current size. The wave
 * is drawn with the bolt as a clip, and then the white outline is stroked without the clip.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BoltWaveProgressView extends View {

    private Paint wavePaint;
    private Path wavePath;
    private Path boltPath;

    /**
     * wavePhase grows by waveSpeed on each tick and is added to x inside the sine, so the wave
     * slides left by waveSpeed pixels per frame.
     */
    private float wavePhase = 0f;
    private float waveHeight = 15f;
    private float waveSpeed = 6f;
    private int progress = 60;        // 0-100

    private int waveColor = Color.CYAN;

    public BoltWaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Software layer for drawing with path clipping
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        wavePath = new Path();
        boltPath = new Path();

        post(animator);
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            wavePhase += waveSpeed;   // controls speed
            invalidate();
            postDelayed(this, 16);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The bolt takes half the width and 80% of the height around the center; on a 200×200 view
        // its points run from y 20 to y 180.
        float boltWidth = width * 0.5f;
        float boltHeight = height * 0.8f;

        float centerX = width / 2f;
        float centerY = height / 2f;

        // Lightning bolt shape
        boltPath.reset();

        boltPath.moveTo(centerX - boltWidth * 0.2f, centerY - boltHeight * 0.5f);
        boltPath.lineTo(centerX + boltWidth * 0.1f, centerY - boltHeight * 0.5f);
        boltPath.lineTo(centerX - boltWidth * 0.1f, centerY + boltHeight * 0.1f);
        boltPath.lineTo(centerX + boltWidth * 0.25f, centerY + boltHeight * 0.1f);
        boltPath.lineTo(centerX, centerY + boltHeight * 0.5f);
        boltPath.lineTo(centerX + boltWidth * 0.05f, centerY + boltHeight * 0.05f);
        boltPath.lineTo(centerX - boltWidth * 0.2f, centerY + boltHeight * 0.05f);
        boltPath.close();

        canvas.save();
        canvas.clipPath(boltPath);

        // fillLevel is the wave's mean y, measured from the top: height 200 at progress 60 gives
        // 80, and with waveHeight 15 the line swings between y 65 and y 95.
        float fillLevel = height * (1 - progress / 100f);

        wavePath.reset();
        wavePath.moveTo(0, height);

        // There is one vertex per pixel column, and since x is used as degrees, one sine period
        // spans 360 px.
        for (int x = 0; x <= width; x++) {
            float y = (float) (fillLevel +
                    waveHeight * Math.sin((x + wavePhase) * Math.PI / 180));
            wavePath.lineTo(x, y);
        }

        // Closing down to the bottom-right corner makes the area under the wave line the filled
        // region.
        wavePath.lineTo(width, height);
        wavePath.close();

        // Main wave fill
        canvas.drawPath(wavePath, wavePaint);

        canvas.restore();

        // Bright outline
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setColor(Color.WHITE);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4f);

        canvas.drawPath(boltPath, outline);
    }

    public void setProgress(int value) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    /**
     * The new color appears on the next animation frame, because invalidate is not called here.
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        wavePaint.setColor(color);
    }

    public void setWaveHeight(float height) {
        this.waveHeight = height;
    }

    public void setWaveSpeed(float speed) {
        this.waveSpeed = speed;
    }
}
