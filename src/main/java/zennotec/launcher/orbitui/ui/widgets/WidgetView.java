/*
 * Host view for app widgets that turns touches into long clicks and page swipes.
 * onInterceptTouchEvent records where and when a press starts. On release, a press held over 200
 * ms that moved at most 50 px becomes a long click passed to the stored listener, and a horizontal
 * move of over 50 px turns the launcher's view pager one page. Helpers gather a widget's text and,
 * when it starts with "whatsapp", broadcast the first number found as a count.
 */
package zennotec.launcher.orbitui.ui.widgets;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.ui.MainActivity;

public class WidgetView extends AppWidgetHostView {
    /**
     * Set only by the one-argument constructor, which WidgetHost uses; searchTextView passes it to
     * the broadcast.
     */
    Context context;
    private View.OnLongClickListener longClick;
    private long down;
    /**
     * Press start position; cleared only after a release that makes no swipe.
     */
    float orignalX = 0;
    float orignalY = 0;

    public WidgetView(Context context) {
        super(context);
        this.context = context;

    }

    public WidgetView(Context context, int a, int b) {
        super(context, a, b);

    }


    /**
     * Returns the first run of digits: "whatsapp12new3" gives "12", since the letter after 2 ends
     * the run; null, empty or digit-free input gives an empty string.
     */
    public static String extractNumber(String str) {

        if (str == null || str.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        boolean found = false;
        for (char c : str.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
                found = true;
            } else if (found) {
                // If we already found a digit before and this char is not a digit, stop.
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Each call joins the text of its own direct TextView children; nested groups are checked by
     * their own recursive call, so text split across levels is not joined.
     */
    private void searchTextView(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        String data = "";
        for (int i = 0; i < childCount; i++) {
            View childAti = viewGroup.getChildAt(i);

            if (childAti instanceof TextView) {
                String text = ((TextView) childAti).getText().toString();
                data = data + text;
            } else if (childAti instanceof ViewGroup) {
                searchTextView((ViewGroup) childAti);
            }

        }
        // Spaces are dropped and letters lowered, so "WhatsApp 3 new" becomes "whatsapp3new" and
        // yields "3".
        data = data.replace(" ", "");
        data = data.toLowerCase();
        if (data.startsWith("whatsapp")) {
            String finalNumber = extractNumber(data);
            Log.e("final_number", finalNumber + "---");
            whatsAppNotificationCount(context, finalNumber);
        }


    }

    public static void whatsAppNotificationCount(Context context, String val) {
        Log.d("sender", "Broadcasting message");
        // The count travels as a string extra and is empty when no digits were found.
        Intent intent = new Intent("whatsapp_notification");
        intent.putExtra("count", val);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected View getDefaultView() {

        return super.getDefaultView();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnVal = false;

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    down = System.currentTimeMillis();
                    // Keeps ancestors from taking over the rest of this gesture, so the release
                    // reaches this view.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    orignalX = event.getX();
                    orignalY = event.getY();

                    break;

                case MotionEvent.ACTION_UP:
                    returnVal = false;


                    // a press held longer than 200 ms, moving 50 px at most, counts as a long click
                    if (System.currentTimeMillis() - down > 200 && Math.abs(event.getX() - orignalX) <= 50 && Math.abs(event.getY() - orignalY) <= 50) {
                        if (longClick != null) longClick.onLongClick(this);
                        // Returning true claims the release, so the widget's child gets a cancel
                        // instead of a click.
                        returnVal = true;
                    } else
                        returnVal = false;


                    float currentX = event.getX();
                    float currentY = event.getY();


                    // A move left by over 50 px opens the next page when the pager exists: down at
                    // x 300 and up at x 200 gives 100.
                    if (orignalX - currentX > 50) {
                        // left;
                        if (MainActivity.viewPager != null) {
                            int nvOne = MainActivity.viewPager.getCurrentItem();
                            MainActivity.viewPager.setCurrentItem(nvOne + 1);
                        }
                        // Swipes return at once and skip the position reset below.
                        return true;
                    }

                    if (currentX - orignalX > 50) {
                        // right

                        if (MainActivity.viewPager != null) {
                            int nvOne = MainActivity.viewPager.getCurrentItem();
                            MainActivity.viewPager.setCurrentItem(nvOne - 1);
                        }
                        return true;
                    }

                    if (orignalY - currentY > 50) {
                        // up

                        return true;
                    }

                    if (currentY - orignalY > 50) {
                        // down

                        return true;
                    }

                    orignalX = 0;
                    orignalY = 0;

                    break;

            }

        } catch (NullPointerException e) {

        }
        // Other actions, such as ACTION_MOVE, return false, leaving them to the widget's child.
        return returnVal;
    }


    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // The listener is kept here instead of passed to the superclass, so it fires only through
        // the release check above.
        this.longClick = l;
    }

}
