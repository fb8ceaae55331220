/*
 * Holds a named group of PInfo entries, with plain getters and setters and a toString that prints
 * both fields.
 */
package zennotec.launcher.orbitui.ui.customs;

import zennotec.launcher.orbitui.ui.PInfo;

import java.util.ArrayList;

public class Section {

    private String sectionName;
    /**
     * The list is stored by reference: the constructor, getter and setter neither copy nor wrap
     * it, so every holder sees the same changes to it.
     */
    private ArrayList<PInfo> sectionPInfo;

    public Section(String sectionName, ArrayList<PInfo> sectionPInfo) {
        this.sectionName = sectionName;
        this.sectionPInfo = sectionPInfo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<PInfo> getSectionPInfo() {
        return sectionPInfo;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionPInfo(ArrayList<PInfo> sectionPInfo) {
        this.sectionPInfo = sectionPInfo;
    }

    @Override
    public String toString() {
        return "Section{" +
                "sectionName='" + sectionName + '\'' +
                ", sectionPInfo=" + sectionPInfo +
                '}';
    }
}
