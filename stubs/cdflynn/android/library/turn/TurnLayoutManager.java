// Stand-in for cdflynn:turn-layout-manager (not served here): only the members this project calls.
package cdflynn.android.library.turn;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear list whose rows are shifted sideways onto a circle of the given radius, centred off
 * the gravity edge at mid height; the row at mid height sits peekDistance px in from that edge.
 */
public class TurnLayoutManager extends LinearLayoutManager {
    private final int gravity, radius, peekDistance;
    private final boolean rotate;

    public TurnLayoutManager(Context context, int gravity, int orientation, int radius, int peekDistance, boolean rotate) {
        super(context, orientation, false);
        this.gravity = gravity;
        this.radius = radius;
        this.peekDistance = peekDistance;
        this.rotate = rotate;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        bend();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        bend();
        return scrolled;
    }

    private void bend() {
        // Horizontal lists are left straight in this stub, while the library also curves those.
        if (getOrientation() != VERTICAL) return;
        boolean end = (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.RIGHT) == Gravity.RIGHT;
        float mid = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float dy = Math.min(Math.abs((getDecoratedTop(child) + getDecoratedBottom(child)) / 2f - mid), radius);
            int inset = Math.round(peekDistance - radius + (float) Math.sqrt((double) radius * radius - dy * dy));
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int left = end ? getWidth() - getPaddingRight() - width - inset : getPaddingLeft() + inset;
            child.offsetLeftAndRight(left - (getDecoratedLeft(child) - lp.leftMargin));
            if (rotate) {
                float angle = (float) Math.toDegrees(Math.asin(dy / Math.max(radius, 1)));
                child.setRotation(((getDecoratedTop(child) + getDecoratedBottom(child)) / 2f < mid) == end ? angle : -angle);
            }
        }
    }
}
