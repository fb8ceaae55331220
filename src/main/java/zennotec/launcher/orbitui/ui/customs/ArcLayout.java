/*
 * Lays out children by centring each one on a point of a circle around the middle of the view,
 * spacing them evenly over the sweep from the start angle. onMeasure sizes the group to twice its
 * largest child. The three setters request a new layout pass because onLayout reads radius and
 * angles each time it runs.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children on a circular arc around the view centre; defaults draw the lower half-circle
 * from 180 degrees sweeping -180 to 0.
 */
public class ArcLayout extends ViewGroup {
    private float radius = 200;
    private float startAngle = 180;
    private float sweepAngle = -180;

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) return;

        // a single child sits at the start angle
        float step = childCount > 1 ? sweepAngle / (childCount - 1) : 0;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children still count in childCount and keep their index, so a hidden child
            // leaves an empty spot on the arc.
            if (child.getVisibility() == GONE) continue;

            double angle = Math.toRadians(startAngle + step * i);
            // Android's y axis points down, so angles run clockwise and 180 to 0 with a negative
            // sweep passes through 90, the bottom.
            float x = (float) (radius * Math.cos(angle)) + centerX;
            float y = (float) (radius * Math.sin(angle)) + centerY;

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int left = (int) (x - width / 2);
            int top = (int) (y - height / 2);

            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0, maxHeight = 0, childState = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // The radius plays no part in measuring; the requested size is twice the widest and twice
        // the tallest visible child, resolved against the parent's specs.
        setMeasuredDimension(
                resolveSizeAndState(maxWidth * 2, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight * 2, heightMeasureSpec, childState)
        );
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
        requestLayout();
    }

    public void setSweepAngle(float angle) {
        this.sweepAngle = angle;
        requestLayout();
    }
}
