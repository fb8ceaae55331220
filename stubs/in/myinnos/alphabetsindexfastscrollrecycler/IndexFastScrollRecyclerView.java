// Stand-in for in.myinnos:alphabetsindex-fast-scroll-recycler (not served here): only the members this project calls.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a letter bar on its right edge built from the adapter's SectionIndexer;
 * touching or dragging on the bar scrolls to the touched section.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private Object[] sections = new Object[0];
    private boolean barVisible = true, tracking;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            readSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            readSections();
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.BLACK);
        setIndexBarTransparentValue(0.6f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setIndexTextSize(12);
    }

    public void setIndexTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        tracking = false;
        invalidate();
    }

    public void setIndexBarTransparentValue(float alpha) {
        barPaint.setAlpha(Math.round(255 * alpha));
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        readSections();
    }

    // The adapters fill their section positions inside getSections(), so it is called first.
    private void readSections() {
        Object[] s = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        sections = s != null ? s : new Object[0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float d = getResources().getDisplayMetrics().density;
        bar.set(w - 28 * d, 8 * d, w - 4 * d, h - 8 * d);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!barVisible || sections.length == 0) return;
        float r = bar.width() / 2;
        canvas.drawRoundRect(bar, r, r, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + step * (i + 0.5f) - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(e)) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && onBar(e)) tracking = true;
        if (!tracking) return super.onTouchEvent(e);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        } else {
            int section = (int) ((e.getY() - bar.top) / bar.height() * sections.length);
            jumpTo(Math.max(0, Math.min(sections.length - 1, section)));
        }
        return true;
    }

    private boolean onBar(MotionEvent e) {
        return barVisible && sections.length > 0 && e.getX() >= bar.left && e.getY() >= bar.top && e.getY() <= bar.bottom;
    }

    private void jumpTo(int section) {
        if (!(getAdapter() instanceof SectionIndexer) || section >= sections.length) return;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        stopScroll();
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else if (getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(position);
        }
    }
}
