/*
 * Draws a half-circle seek bar and turns touches on it into a progress value from 0 to 1. The arc
 * is centred on the middle of the view's bottom edge. onDraw reads the single progress field to
 * size the blue arc and place the red thumb. onTouchEvent and setProgress are the only writers of
 * that field; each calls invalidate to redraw and then reports the new value to the one registered
 * listener, with a flag saying whether it came from a touch.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SemiCircularSeekBar extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    /**
     * Fraction of the arc that is filled, kept within 0 to 1: setProgress clamps its input, and
     * onTouchEvent only writes values taken from angles between 180 and 360 degrees.
     */
    private float progress = 0;
    private OnSemiCircularSeekBarChangeListener listener;

    public SemiCircularSeekBar(Context context) {
        super(context);
        init();
    }

    public SemiCircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SemiCircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, because onDraw uses all three paints directly.
     */
    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(20);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.BLUE);
        progressPaint.setStrokeWidth(20);
        progressPaint.setStyle(Paint.Style.STROKE);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.RED);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        // The radius fits the half circle both across and upward, less a 30 px inset that keeps
        // the 20 px stroke and thumb inside the view; for example a 600 x 200 view gives min(600,
        // 400) / 2 - 30 = 170.
        float radius = Math.min(width, height * 2) / 2f - 30;

        // Draw the track
        canvas.drawArc(width / 2f - radius, height - radius, width / 2f + radius, height + radius, 180, 180, false, trackPaint);

        // Draw the progress
        canvas.drawArc(width / 2f - radius, height - radius, width / 2f + radius, height + radius, 180, 180 * progress, false, progressPaint);

        // Draw the thumb
        double angle = 180 + 180 * progress;
        // Angle 180 is the left end and, since y grows downward, 270 is the top; progress 0.5
        // gives 270 degrees, cos 0 and sin -1, which puts the thumb at (width / 2, height -
        // radius).
        float thumbX = (float) (width / 2f + radius * Math.cos(Math.toRadians(angle)));
        float thumbY = (float) (height + radius * Math.sin(Math.toRadians(angle)));
        canvas.drawCircle(thumbX, thumbY, 20, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float width = getWidth();
        float height = getHeight();
        // Angle of the touch around the arc centre; points above the bottom edge give -180 to 0
        // degrees, and the wrap below turns these into 180 to 360 to match the drawing. A touch
        // straight above the centre gives -90, then 270, so progress is (270 - 180) / 180 = 0.5.
        double angle = Math.toDegrees(Math.atan2(y - height, x - width / 2f));

        if (angle < 0) {
            angle += 360;
        }

        // Angles from 0 to below 180, such as a touch on the centre line to the right, are ignored
        // and leave progress unchanged.
        if (angle >= 180 && angle <= 360) {
            progress = (float) ((angle - 180) / 180);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }

        // Returns true for every action, including ignored ones, so the view keeps receiving the
        // move events of the gesture and the thumb follows the finger.
        return true;
    }

    public void setOnSemiCircularSeekBarChangeListener(OnSemiCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps before storing, so 1.4 is stored as 1 and -0.2 as 0; unlike touch changes, the
     * listener is told fromUser is false.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    public interface OnSemiCircularSeekBarChangeListener {
        void onProgressChanged(SemiCircularSeekBar seekBar, float progress, boolean fromUser);
    }
}
