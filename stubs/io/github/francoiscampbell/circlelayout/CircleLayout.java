// Stand-in for io.github.francoiscampbell:circlelayout (not served here): only the members this project calls.
package io.github.francoiscampbell.circlelayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Spreads its children evenly on a circle centred in the layout, the first one at the top. */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // With no size given, a ring three children across.
        setMeasuredDimension(size(widthMeasureSpec, 3 * largest + getPaddingLeft() + getPaddingRight()),
                size(heightMeasureSpec, 3 * largest + getPaddingTop() + getPaddingBottom()));
    }

    private static int size(int spec, int wanted) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? wanted : MeasureSpec.getSize(spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0, largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            count++;
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int w = r - l - getPaddingLeft() - getPaddingRight(), h = b - t - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        float radius = Math.max(0, (Math.min(w, h) - largest) / 2f);
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            double angle = 2 * Math.PI * n++ / count - Math.PI / 2;
            int x = Math.round(cx + radius * (float) Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = Math.round(cy + radius * (float) Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
