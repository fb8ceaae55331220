/*
 * Holds the five text fields that describe one wallpaper entry; they are set once in the
 * constructor and read through getters, with no setters.
 */
package zennotec.launcher.orbitui.ui.customs;

public class WallListSingle {
    private String wall_category;
    private String wall_price;
    private String wall_size;
    private String wall_path;
    private String wall_thum;

    /**
     * Arguments come in path, category, thumbnail, price, size order, not the field declaration
     * order, so callers must follow this signature.
     */
    public WallListSingle(String wall_path,String wall_category, String wall_thum,  String wall_price, String wall_size) {
        this.wall_path = wall_path;
        this.wall_category = wall_category;
        this.wall_thum = wall_thum;
        this.wall_price = wall_price;
        this.wall_size = wall_size;
    }

    public String getWall_category() {
        return wall_category;
    }

    public String getWall_path() {
        return wall_path;
    }

    public String getWall_price() {
        return wall_price;
    }

    public String getWall_size() {
        return wall_size;
    }

    public String getWall_thum() {
        return wall_thum;
    }
}
