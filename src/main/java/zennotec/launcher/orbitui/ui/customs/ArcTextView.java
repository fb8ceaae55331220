/*
 * Draws one line of text along the upper half of an elliptical arc inset 40 px from the view
 * edges, shortening it with an ellipsis when it is wider than 65% of the display width. The
 * setters change the text or paint and redraw.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class ArcTextView extends View {
    private Paint textPaint;
    private Path arcPath;
    private String text = "00:00 \u2014 03:45";

    public ArcTextView(Context context) {
        super(context);
        init();
    }

    public ArcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.CYAN);
        textPaint.setTextSize(40);
        textPaint.setStyle(Paint.Style.FILL);

        arcPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Define the arc bounds
        RectF rect = new RectF(
                40,         // left
                40,         // top
                getWidth() - 40, // right
                getHeight() - 40   // bottom
        );

        arcPath.reset();
        // Starting at 200 degrees and sweeping 180 clockwise, the path runs from just above the
        // left side, over the top, to just below the right side, so text reads left to right
        // across the top.
        arcPath.addArc(rect, 200, 180); // 180 = semicircle

        // Draw text along the path
        int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // The limit comes from the display width, not the view width or the arc length, and is
        // compared with the straight measured text width.
        float maxTextWidth = (displayWidth * 65) / 100;
        canvas.drawTextOnPath(getEllipsizedText(text, maxTextWidth), arcPath, 0, 0, textPaint);
    }

    private String getEllipsizedText(String text, float maxTextWidth) {
        Paint tempPaint = textPaint;
        if (tempPaint.measureText(text) <= maxTextWidth) {
            return text; // fits fine
        }

        String ellipsis = "...";
        String result = text;

        // One character is dropped per pass until the text plus "..." fits; if no prefix fits, the
        // result is just "...".
        while (result.length() > 0 &&
                tempPaint.measureText(result + ellipsis) > maxTextWidth) {
            result = result.substring(0, result.length() - 1);
        }

        return result + ellipsis;
    }
    // Optional setters
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTypeface(Typeface tf) {
        textPaint.setTypeface(tf);
        invalidate();
    }
}
