/*
 * Wraps home screen content in a RelativeLayout that turns vertical flings and long presses into
 * launcher actions. Two GestureDetectors get the events. interceptDetector sees every event on its
 * way to child views in onInterceptTouchEvent without taking it, and gestureDetector handles
 * events that reach this layout itself in onTouchEvent. An upward fling starts the assistant
 * through AssistantLauncher, a downward one calls swipeDown, and a long press on the layout opens
 * SettingsPage; horizontal flings are left unhandled. The context is cast to Activity for several
 * actions, so the view must be built with an Activity context.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.SettingsPage;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.receivers.MyAccService;

public class SwipeCatcher extends RelativeLayout {

    /**
     * A fling counts only if it moves more than 120 px along an axis and is faster than 200 px per
     * second on that axis; a drag from y 800 to y 600 at -900 px/s moves 200 px up and counts as
     * bottom to top.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    GestureDetector gestureDetector;
    GestureDetector interceptDetector;
    Context context;

    /**
     * Every constructor builds the same pair of detectors, each with its own listener, so the view
     * behaves the same whether it is created in code or inflated from XML.
     */
    public SwipeCatcher(Context context) {
        super(context);
        this.context = context;
        GestureSwipeListenerApps gestureSwipeListener;
        gestureSwipeListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context,gestureSwipeListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context,interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        GestureSwipeListenerApps gestureSwipeListener;
        gestureSwipeListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context,gestureSwipeListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context,interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        GestureSwipeListenerApps gestureSwipeListener;
        gestureSwipeListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context,gestureSwipeListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context,interceptGestures);
    }

    /**
     * A swipe down opens search through the top panel (HomeFragment's DragTopLayout); with that
     * setting off, it pulls the notification shade through the accessibility service.
     */
    private void swipeDown() {
        // When isSwipeDownSearch is set, this method does nothing.
        if (!MainActivity.isSwipeDownSearch) {
            if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class)) {
                sendMessageService(context, "notification");
            } else {
                // Without the accessibility service enabled, the user is shown the dialog to turn
                // it on instead.
                Constants.showAccessibilityDialog((Activity) context);
            }
        }
    }

    /**
     * Sends a local broadcast with action do_stuff and the command in the key extra; only
     * receivers registered for that action through LocalBroadcastManager in this process get it.
     */
    private static void sendMessageService(Context context, String str) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("do_stuff");
        // You can also include some extra data.
        intent.putExtra("key", str);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds the detector but returns the parent's result, so watching does not take the
        // gesture away from the child views.
        interceptDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // route event to gesture detector
        gestureDetector.onTouchEvent(ev);
        // Returning true claims the gesture from its down event, so the later moves and the fling
        // also reach gestureDetector.
        return true;
    }

    void showAllApps(){
    }

    /**
     * Handles gestures that reach this layout's own onTouchEvent.
     */
    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;

        public GestureSwipeListenerApps(Context context) {
            super();
            this.myContext = context;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The checks run in this order, so a diagonal fling that passes a horizontal test
            // counts as horizontal and the vertical tests are never reached; horizontal flings
            // return false.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                return false;
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                return false;
            }
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // bottom to top swipe
                Toast.makeText(context,"here",Toast.LENGTH_SHORT).show();
                // Here the assistant starts at once, with no voice animation or delay.
                AssistantLauncher.onAssistantClick((Activity) context);
                return true;
            }
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // top to bottom swipe
                swipeDown();
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Opens SettingsPage from the view's context on any long press that reaches this
            // layout.
            context.startActivity(new Intent(context, SettingsPage.class));
            super.onLongPress(e);
        }
    }

    /**
     * Handles the copy of each event seen while it passes toward child views; its return values do
     * not stop the event.
     */
    public class InterceptGestures extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;

        public InterceptGestures(Context context) {
            super();
            this.myContext = context;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Same thresholds and check order as GestureSwipeListenerApps.onFling.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                return false;
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                return false;
            }
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // bottom to top swipe
                HomeFragment.doVoiceAnimation(context);
                // The voice animation starts first, and the assistant opens 800 ms later through a
                // Handler tied to the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AssistantLauncher.onAssistantClick((Activity) context);
                    }
                },800);
                return true;
            }
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // top to bottom swipe
                swipeDown();
                return true;
            }
            else {
                return false;
            }
        }
    }
}
