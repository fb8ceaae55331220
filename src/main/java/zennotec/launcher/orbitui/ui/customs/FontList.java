/*
 * Pairs a display string with a Typeface and a checkPrime flag, stored and returned through plain
 * getters and setters with no checks.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.graphics.Typeface;

public class FontList {

    private String string;
    private Typeface typeface;

    /**
     * This stays false until setCheckPrime is called.
     */
    private boolean checkPrime;

    public String getString() {
        return string;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isCheckPrime() {
        return checkPrime;
    }

    public void setCheckPrime(boolean checkPrime) {
        this.checkPrime = checkPrime;
    }

    public void setString(String string) {
        this.string = string;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
