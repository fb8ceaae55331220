package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays the home slots out as a honeycomb centred in the view: rows that grow by one cell down to
 * the middle row and shrink again (19 children give 3-4-5-4-3). Each row is centred, so
 * neighbouring rows sit half a cell apart and row spacing is cut to sqrt(3)/2 of a cell, which
 * packs the cells like hexagons. Child order is row by row, left to right.
 */
public class HoneycombLayout extends ViewGroup {
    /**
     * sqrt(3)/2, rounded. Rows are this fraction of a cell height apart, so neighbouring rows
     * overlap vertically.
     */
    private static final float ROW_PITCH = 0.866f;

    public HoneycombLayout(Context context) {
        super(context);
    }

    /**
     * Row sizes for count cells: the smallest hexagon with side s (3s(s-1)+1 cells) that holds
     * them, filled row by row; the last rows may be short or missing.
     */
    private static ArrayList<Integer> rowSizes(int count) {
        // For 19 cells, side 3 gives 3*3*2+1 = 19, so rows are 3,4,5,4,3. For 8 cells, side 2
        // holds only 7, so side 3 is used and rows are 3,4,1. For 0 cells the list is empty.
        int side = 1;
        while (3 * side * (side - 1) + 1 < count) {
            side++;
        }
        ArrayList<Integer> rows = new ArrayList<>();
        int left = count;
        for (int r = 0; r < 2 * side - 1 && left > 0; r++) {
            // The size grows by one per row up to the middle row (side-1), then shrinks by the
            // same steps.
            int size = side + Math.min(r, 2 * side - 2 - r);
            rows.add(Math.min(size, left));
            // On the last row left can go negative; the loop condition stops there, and the row
            // sizes add up to count.
            left -= size;
        }
        return rows;
    }

    private ArrayList<View> visibleChildren() {
        ArrayList<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                children.add(getChildAt(i));
            }
        }
        return children;
    }

    /**
     * These are the largest measured child sizes. onMeasure sets them and onLayout reuses them, so
     * every cell has this size.
     */
    private int cellWidth, cellHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        cellWidth = 0;
        cellHeight = 0;
        int childState = 0;
        ArrayList<View> children = visibleChildren();
        for (View child : children) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        int width = 0, height = 0;
        if (!children.isEmpty()) {
            ArrayList<Integer> rows = rowSizes(children.size());
            int widest = 0;
            for (int size : rows) {
                widest = Math.max(widest, size);
            }
            // The width is the widest row times the cell width. The narrower rows are centred, so
            // they fit within it.
            width = widest * cellWidth;
            // This is one full cell plus ROW_PITCH of a cell for each further row. Five rows of
            // 100 px give 100 + (int)(4*100*0.866) = 446 px.
            height = cellHeight + (int) ((rows.size() - 1) * cellHeight * ROW_PITCH);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec, childState),
                resolveSizeAndState(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec, childState));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ArrayList<View> children = visibleChildren();
        // With nothing to place, the method returns before rowSizes is used.
        if (children.isEmpty()) return;
        ArrayList<Integer> rows = rowSizes(children.size());
        float rowStep = cellHeight * ROW_PITCH;
        float gridHeight = cellHeight + (rows.size() - 1) * rowStep;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The grid is centred vertically in the padded area. If the view is shorter than the grid,
        // top falls above the padding and rows spill past both edges equally.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - gridHeight) / 2f;

        int index = 0;
        for (int row = 0; row < rows.size(); row++) {
            int size = rows.get(row);
            // Each row is centred on centerX, so a row of 4 starts half a cell left of a row of 3.
            float rowLeft = centerX - size * cellWidth / 2f;
            float cellTop = top + row * rowStep;
            for (int col = 0; col < size; col++) {
                // Children are consumed in row order. The row sizes sum to the child count, so
                // index never runs past the list.
                View child = children.get(index++);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Each child is centred in its cell, so smaller cells line up with larger ones.
                int left = (int) (rowLeft + col * cellWidth + (cellWidth - w) / 2f);
                int childTop = (int) (cellTop + (cellHeight - h) / 2f);
                child.layout(left, childTop, left + w, childTop + h);
            }
        }
    }
}
