package zennotec.launcher.orbitui.ui.customs;

/**
 * One candidate icon: the "ComponentInfo{pkg/cls}" it is for, the package that holds the drawable
 * (an icon pack, or the app itself) and the drawable id inside that package.
 */
public class IconListCustom {
    private String componentInfo, packageName;
    /**
     * Boxed, so this stays null until setDrawableId is called.
     */
    private Integer drawableId;

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(String componentInfo) {
        this.componentInfo = componentInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(Integer drawableId) {
        this.drawableId = drawableId;
    }
}
