/*
 * Stores a list of strings in the default SharedPreferences as a JSON array string under a key,
 * and reads it back into a new ArrayList. A missing key, a null context or unparsable JSON all
 * read as an empty list, and saving with a null context does nothing.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayHelper {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public ArrayHelper(Context context) {
        this.context = context;
        if (context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            editor = prefs.edit();
        }

    }


    private ArrayList<String> getDefaultArray() {
        ArrayList<String> dummy_array = new ArrayList<>();
        return dummy_array;
    }


    public ArrayList<String> getArray(String key) {
        if (prefs != null) {
            ArrayList<String> array = new ArrayList<>();
            // The NOPREFSAVED default marks a missing key; matches takes a regex, but these plain
            // letters match only that exact string.
            String stringValue = prefs.getString(key, "NOPREFSAVED");
            if (stringValue.matches("NOPREFSAVED"))
                return getDefaultArray();
            try {
                JSONArray a = new JSONArray(stringValue);
                for (int i = 0; i < a.length(); i++) {
                    String str = a.getString(i);
                    array.add(str);
                }

            } catch (JSONException e) {
                return getDefaultArray();
            }
            return array;
        } else
            return getDefaultArray();

    }

    public void saveArray(String key, ArrayList<String> mArray) {

        JSONArray a = new JSONArray(mArray);

        if (prefs != null) {
            // remove and put go through the single editor made in the constructor, and apply
            // writes asynchronously.
            editor.remove(key);
            editor.putString(key, a.toString());
            editor.apply();
        }
    }

}
