/*
 * Holds one contact's ID, name, image string, lookup key, starred value and contact count as plain
 * fields, set and read through getters and setters. No checks are made, so each field keeps the
 * last value set, and any field never set stays null or zero.
 */
package zennotec.launcher.orbitui.ui.customs;

public class ContactsSingle {

    private String CONTACT_IMAGE;
    private long CONTACT_ID;
    private String CONTACT_NAME;
    private int TIMES_CONTACTED;
    /**
     * STARRED is kept as an int rather than a boolean and is passed through unchanged.
     */
    private int STARRED;
    private String LOOK_UP_KEY;
    private String primaryNumber;

    public long getCONTACT_ID() {
        return CONTACT_ID;
    }

    public String getCONTACT_IMAGE() {
        return CONTACT_IMAGE;
    }

    public String getCONTACT_NAME() {
        return CONTACT_NAME;
    }

    public String getLOOK_UP_KEY() {
        return LOOK_UP_KEY;
    }

    public int getSTARRED() {
        return STARRED;
    }

    public int getTIMES_CONTACTED() {
        return TIMES_CONTACTED;
    }

    public void setCONTACT_ID(long CONTACT_ID) {
        this.CONTACT_ID = CONTACT_ID;
    }

    public void setCONTACT_IMAGE(String CONTACT_IMAGE) {
        this.CONTACT_IMAGE = CONTACT_IMAGE;
    }

    public void setCONTACT_NAME(String CONTACT_NAME) {
        this.CONTACT_NAME = CONTACT_NAME;
    }

    public void setLOOK_UP_KEY(String LOOK_UP_KEY) {
        this.LOOK_UP_KEY = LOOK_UP_KEY;
    }

    public void setSTARRED(int STARRED) {
        this.STARRED = STARRED;
    }

    public void setTIMES_CONTACTED(int TIMES_CONTACTED) {
        this.TIMES_CONTACTED = TIMES_CONTACTED;
    }
}
