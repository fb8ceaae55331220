/*
 * Maps app components to icons from a third-party icon pack by parsing the pack's appfilter file
 * into a static map from component strings to drawable names. Lookups load the map lazily, guarded
 * by the static mLoaded flag, and then resolve names through the pack's Resources, which load also
 * keeps in iconPackres. Because the map, flag and Resources are shared statics, switching to
 * another pack needs clearIconPackStuff first; otherwise the lookups keep using the entries of the
 * pack loaded earlier.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyIconManager{
    private static final String TAG = "IconPackManager";

    private static final HashMap<String, String> mPackagesDrawables = new HashMap<String, String>();
    private static boolean mLoaded;
    /**
     * Resets only the map and the flag, so the next lookup parses again; iconPackres keeps
     * pointing at the old pack until that reload.
     */
    public static void clearIconPackStuff(){
        mLoaded = false;
        mPackagesDrawables.clear();
    }

    private static Resources iconPackres = null;

    public static void load(Context context, String iconPack) {
        if (context == null) return;

        XmlPullParserFactory xmlFactoryObject = null;
        InputStream appfilterstream = null;
        try {
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser xmlParser = xmlFactoryObject.newPullParser();

            PackageManager packageManager = context.getPackageManager();
            iconPackres = packageManager.getResourcesForApplication(iconPack);
            int appfilterid = iconPackres.getIdentifier("appfilter", "xml", iconPack);
            // getIdentifier returns 0 when the pack has no res/xml/appfilter, which sends the
            // parse to the assets copy instead.
            if (appfilterid > 0) {
                xmlParser = iconPackres.getXml(appfilterid);
            } else {
                // Fall back to appfilter.xml in the icon pack's assets
                try {
                    iconPackres = packageManager.getResourcesForApplication(iconPack);
                    // Throws IOException when assets/appfilter.xml is also absent, which leaves
                    // the parser null so nothing is parsed.
                    appfilterstream = iconPackres.getAssets().open("appfilter.xml");
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    xmlFactoryObject.setNamespaceAware(true);
                    xmlParser = xmlFactoryObject.newPullParser();
                    xmlParser.setInput(appfilterstream, "utf-8");
                } catch (IOException e) {
                    // Resources not found
                    Log.d(TAG,"No appfilter.xml file");
                    xmlParser = null;
                }
            }

            if (xmlParser != null){
                int eventType = xmlParser.getEventType();
                String componentName=null,drawableName=null;
                int i;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG) {
                        if (xmlParser.getName().equals("item")) {
                            componentName=null;
                            drawableName=null;
                            for (i=0; i<xmlParser.getAttributeCount(); i++) {
                                if (xmlParser.getAttributeName(i).equals("component")){
                                    componentName = xmlParser.getAttributeValue(i);
                                } else if (xmlParser.getAttributeName(i).equals("drawable")){
                                    drawableName = xmlParser.getAttributeValue(i);
                                }
                            }
                            // The first item for a component wins and later duplicates are
                            // ignored. An item without a component attribute is stored under the
                            // null key, and one without a drawable stores null, which later
                            // lookups treat as no match.
                            if (!mPackagesDrawables.containsKey(componentName)) {
                                mPackagesDrawables.put(componentName, drawableName);
                            }
                        }
                    }
                    eventType = xmlParser.next();
                }
                // Only a resource parser needs closing here; the assets stream behind the other
                // parser is closed in the finally block.
                if (xmlParser instanceof XmlResourceParser) ((XmlResourceParser) xmlParser).close();
            }
            // The flag is set even when no appfilter was found, so later lookups will not retry. A
            // NameNotFoundException skips this line, leaving the flag false so the next lookup
            // tries again.
            mLoaded=true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG,"Cannot load icon pack");
        } catch (XmlPullParserException e) {
            Log.d(TAG,"Cannot parse icon pack appfilter.xml");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (appfilterstream != null) try { appfilterstream.close(); } catch (IOException e) {}
        }
    }

    public static Drawable getDrawableIconForPackage2(Context context, String iconPack, String componentPackage, String componentClass, Drawable defaultDrawable) {
        if (!mLoaded)
            load(context,iconPack);
        // The key follows ComponentName's string form, e.g.
        // "ComponentInfo{com.example.app/com.example.app.MainActivity}", which must match the
        // component attribute in the pack exactly.
        String componentname = "ComponentInfo{" + componentPackage + "/" + componentClass + "}";
        String drawableName = mPackagesDrawables.get(componentname);
        if (drawableName != null) {
            // A mapped name can still yield null from loadDrawable when the pack lacks that
            // drawable; the default is returned only when there is no mapping at all.
            return loadDrawable(drawableName, iconPack);
        } else {
            return defaultDrawable;
        }
    }
    public static int getDrawableId(Activity activity, String iconPack, String componentPackage, String componentClass, Drawable defaultDrawable) {
        if (!mLoaded)
            load(activity,iconPack);
        String componentname = "ComponentInfo{" + componentPackage + "/" + componentClass + "}";
        String drawableName = mPackagesDrawables.get(componentname);
        if (drawableName != null) {
            return iconPackres.getIdentifier(drawableName, "drawable", iconPack);
        } else {
            // Derive a drawable name from the component, e.g. "com_example_app_mainactivity"
            if (componentname != null) {
                int start,end;
                start = componentname.indexOf("{")+1;
                end = componentname.indexOf("}",start);
                if (end>start){
                    // Tracing the example key: the text between the braces is
                    // "com.example.app/com.example.app.MainActivity", and lowercasing it and
                    // turning dots and the slash into underscores gives
                    // "com_example_app_com_example_app_mainactivity".
                    drawableName = componentname.substring(start,end).toLowerCase(Locale.getDefault()).replace(".","_").replace("/","_");
                    if (iconPackres != null && iconPackres.getIdentifier(drawableName,"drawable",iconPack)>0){
                        return iconPackres.getIdentifier(drawableName,"drawable",iconPack);
                    }
                }
            }
        }

        // A result of 0 means no icon, matching what getIdentifier returns when a resource is not
        // found.
        return 0;

    }
    /**
     * This method depends on an earlier load having set iconPackres, and it returns null rather
     * than a fallback when the resource is missing.
     */
    public static Drawable loadDrawable(String drawableName2, String iconPack) {

        if (iconPackres!=null){
            int id = iconPackres.getIdentifier(drawableName2, "drawable", iconPack);
            if (id > 0) {
                try {
                    return iconPackres.getDrawable(id);
                } catch (Resources.NotFoundException e) {
                    return null;
                }
            }
        }

        return null;
    }
}
