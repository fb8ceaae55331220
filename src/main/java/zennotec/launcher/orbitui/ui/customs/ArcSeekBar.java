/*
 * Draws a progress arc with a round thumb and turns touches on that arc into a progress value from
 * 0 to max. onDraw recomputes the arc rectangle, the filled angle and the thumb position from
 * progress. onTouchEvent converts the touch angle back into progress through updateProgress and
 * setProgress, reporting each change to the listener. Touch handling depends on arcRect, which
 * only onDraw fills in.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import zennotec.launcher.orbitui.ui.Constants;

public class ArcSeekBar extends View {
    private Paint bgPaint, progressPaint, thumbPaint;
    private RectF arcRect = new RectF();
    /**
     * Angles are degrees clockwise from the positive x axis, as Canvas uses them, so the default
     * arc runs from 210 to 330 through 270, the top of the view.
     */
    private float startAngle = 210, sweepAngle = 120;
    private int progress = 0, max = 100;
    private float thumbX, thumbY;
    private OnArcSeekBarChangeListener mListener;
    private boolean isTracking = false;
    private float progressAngle;
int primeColor;
    public ArcSeekBar(Context context) {
        super(context);
        init();
        primeColor = Constants.secondColor(context);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        primeColor = Constants.secondColor(context);
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#666666"));
        bgPaint.setStrokeWidth(10f);
        bgPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(15f);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public interface OnArcSeekBarChangeListener {
        void onProgressChanged(ArcSeekBar seekArc, int progress, boolean fromUser);
        void onStartTrackingTouch(ArcSeekBar seekArc);
        void onStopTrackingTouch(ArcSeekBar seekArc);
    }

    public int getProgress() {
        return progress;
    }


    /**
     * Example: a touch at 270 degrees gives (270 - 210) / 120 * 100 = 50; dragging on to 350 gives
     * 116 and to 10 gives -166, which setProgress clamps to 100 and 0.
     */
    private void updateProgress(double angle) {
        float newProgress = (float) ((angle - startAngle) / sweepAngle * max);
        setProgress((int) newProgress);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The 60 px inset keeps the 15 px progress stroke and the 25 px thumb radius inside the
        // view edges.
        int padding = 60;
        arcRect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);

        progressAngle = ((float) progress / max) * sweepAngle;
        canvas.drawArc(arcRect, startAngle, progressAngle, false, progressPaint);

        double rad = Math.toRadians(startAngle + progressAngle);
        thumbX = arcRect.centerX() + (arcRect.width() / 2) * (float) Math.cos(rad);
        thumbY = arcRect.centerY() + (arcRect.height() / 2) * (float) Math.sin(rad);
        canvas.drawCircle(thumbX, thumbY, 25, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - arcRect.centerX();
        float dy = event.getY() - arcRect.centerY();
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) angle += 360;
        // Only ACTION_DOWN checks this range; once tracking starts, MOVE and UP update progress
        // from any angle, and the clamp in setProgress keeps the value in bounds.
        boolean isInsideArc = angle >= startAngle && angle <= startAngle + sweepAngle;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInsideArc) {
                    isTracking = true;
                    if (mListener != null)
                        mListener.onStartTrackingTouch(this);
                    updateProgress(angle); // snap to touched location
                    if (mListener != null)
                        mListener.onProgressChanged(this, progress, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    updateProgress(angle);
                    if (mListener != null)
                        mListener.onProgressChanged(this, progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTracking) {
                    updateProgress(angle);
                    if (mListener != null) {
                        mListener.onProgressChanged(this, progress, true);
                        mListener.onStopTrackingTouch(this);
                    }
                    isTracking = false;
                }
                break;
            // A cancelled gesture ends tracking without changing progress or sending a final
            // onProgressChanged.
            case MotionEvent.ACTION_CANCEL:
                if (isTracking) {
                    if (mListener != null)
                        mListener.onStopTrackingTouch(this);
                    isTracking = false;
                }
                break;
        }
        // Every event is consumed, including touches that start outside the arc.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setOnArcSeekBarChangeListener(OnArcSeekBarChangeListener listener) {
        this.mListener = listener;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Clamps to 0..max and redraws but notifies no listener; only touch handling calls
     * onProgressChanged.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }
}
