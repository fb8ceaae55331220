/*
 * Sets up process-wide state at startup: the icon typeface and a static widget manager and widget
 * host that other code reaches through the class. The host starts listening when it is created and
 * stops in onTerminate, which also clears the static reference.
 */
package zennotec.launcher.orbitui.ui;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Typeface;

import zennotec.launcher.orbitui.ui.widgets.WidgetHost;

public class MyApplication extends Application{
    public static WidgetHost mAppWidgetHost;
    public static AppWidgetManager mAppWidgetManager;
    private static Typeface soraType;
    /**
     * Id passed to WidgetHost to name this app's widget host.
     */
    int APPWIDGET_HOST_ID = 1001;

    /**
     * Returns the typeface cached in onCreate. If it is still null, it builds a new one from the
     * asset on each call without storing it.
     */
    public static Typeface getSoraTypeface(Context context) {
        if(soraType == null){
            return Typeface.createFromAsset(context.getAssets(), "sora_icon.ttf");
        }
        return soraType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        soraType = Typeface.createFromAsset(getAssets(), "sora_icon.ttf");
        mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        mAppWidgetHost = new WidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);
        // The host must be listening to receive widget updates while the launcher shows widgets.
        mAppWidgetHost.startListening();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppWidgetHost.stopListening();
        mAppWidgetHost = null;
    }
}
