/*
 * Plain holder for one icon pack entry: its drawable, display name and package name, each set and
 * read through a getter and setter.
 */
package zennotec.launcher.orbitui.ui;

import android.graphics.drawable.Drawable;

public class IconPackList {
    private Drawable appImage;
    private String packName, packPakage;

    public Drawable getAppImage() {
        return appImage;
    }

    public void setAppImage(Drawable appImage) {
        this.appImage = appImage;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackPakage() {
        return packPakage;
    }

    public void setPackPakage(String packPakage) {
        this.packPakage = packPakage;
    }
}
