// Stand-in for github.chenupt:dragtoplayout (not served here): only the members this project calls.
package github.chenupt.dragtoplayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * First child is the top view, second the content. Opening slides the content down by the top
 * view's height and the top view in from above; a vertical drag opens or closes it.
 */
public class DragTopLayout extends FrameLayout {
    public enum PanelState { EXPANDED, COLLAPSED, SLIDING }

    public interface PanelListener {
        void onPanelStateChanged(PanelState panelState);

        void onSliding(float ratio);

        void onRefresh();
    }

    private View topView, contentView;
    private PanelListener listener;
    private PanelState state = PanelState.COLLAPSED;
    private float ratio, startRatio, downX, downY;
    private boolean dragging, touchMode = true;
    private ValueAnimator animator;
    private final int touchSlop;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Children are taken by their order in the layout, before any bringToFront.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    public DragTopLayout listener(PanelListener panelListener) {
        listener = panelListener;
        return this;
    }

    // With touch mode off, a pull no longer opens the top view.
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public void openTopView(boolean anim) {
        moveTo(1, anim);
    }

    public void closeTopView(boolean anim) {
        moveTo(0, anim);
    }

    private void moveTo(float target, boolean anim) {
        if (animator != null) animator.cancel();
        if (!anim || !isLaidOut()) {
            setRatio(target);
            return;
        }
        animator = ValueAnimator.ofFloat(ratio, target).setDuration(300);
        animator.addUpdateListener(a -> setRatio((float) a.getAnimatedValue()));
        animator.start();
    }

    private int topHeight() {
        return topView != null ? topView.getHeight() : 0;
    }

    private void setRatio(float value) {
        // Clamping to 0..1 means the panel can never be pulled past fully open and onRefresh is
        // never called, whereas the library can let an over-drag beyond the top view's height
        // start a refresh.
        value = Math.max(0, Math.min(1, value));
        boolean moved = value != ratio;
        ratio = value;
        place();
        if (moved && listener != null) listener.onSliding(ratio);
        PanelState now = ratio == 1 ? PanelState.EXPANDED : ratio == 0 ? PanelState.COLLAPSED : PanelState.SLIDING;
        if (now != state) {
            state = now;
            if (listener != null) listener.onPanelStateChanged(now);
        }
    }

    private void place() {
        if (topView == null) return;
        topView.setTranslationY((ratio - 1) * topHeight());
        if (contentView != null) contentView.setTranslationY(ratio * topHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (topView == null && getChildCount() > 1) onFinishInflate();
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev, false)) {
                    setRatio(startRatio + (ev.getY() - downY) / Math.max(1, topHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) moveTo(startRatio == 1 ? (ratio < 0.75f ? 0 : 1) : (ratio > 0.25f ? 1 : 0), true);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    // A drag starts on a mostly vertical move that opens a closed panel or closes an open one,
    // unless a view under the finger can still scroll that way.
    private boolean startDrag(MotionEvent ev, boolean checkChildren) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX) || topHeight() == 0) return false;
        if (!(ratio == 0 && dy > 0 && touchMode || ratio == 1 && dy < 0)) return false;
        if (checkChildren && canScroll(this, (int) downX, (int) downY, dy > 0 ? -1 : 1)) return false;
        if (animator != null) animator.cancel();
        startRatio = ratio;
        downY = ev.getY();
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private static boolean canScroll(View v, int x, int y, int direction) {
        if (v.canScrollVertically(direction)) return true;
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) v;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View c = group.getChildAt(i);
            int cx = x + v.getScrollX() - c.getLeft() - (int) c.getTranslationX();
            int cy = y + v.getScrollY() - c.getTop() - (int) c.getTranslationY();
            if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                    && canScroll(c, cx, cy, direction)) return true;
        }
        return false;
    }
}
