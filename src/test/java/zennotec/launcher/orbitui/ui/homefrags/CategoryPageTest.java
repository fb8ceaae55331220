/*
 * Tests category pages opened from the category strip of the all-apps page, whose apps
 * CategoryContainer lays out in its static flowLay. The list of added categories is stored under
 * "added_categories", and each category's apps under the category's own name, both through
 * ArrayHelper. openCategory saves the strip before the launcher starts and then taps the
 * category's icon. The drag tests feed hand-built DragEvents into the layout, so the swap and its
 * saved order can be checked.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.idleFor;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.press;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllAppsPageTest.RecordingLauncherApps.class)
public class CategoryPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher with the category in the all-apps strip and taps its icon there. */
    private MainActivity openCategory(String category) throws Exception {
        // Saved before the launcher starts, so the strip is built with the category's icon at
        // index 1.
        new ArrayHelper(app).saveArray("added_categories", new ArrayList<>(Arrays.asList("All Apps", category)));
        MainActivity activity = AllAppsPageTest.startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        AllAppsFrag.category_icons_layout.getChildAt(1).performClick();
        // 600 ms of looper time lets the delayed work of opening the page run.
        idleFor(600);
        return activity;
    }

    private static List<String> shownApps() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < CategoryContainer.flowLay.getChildCount(); i++) {
            // Each flowLay child is a group whose second child is the app's name.
            names.add(((TextView) ((ViewGroup) CategoryContainer.flowLay.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** A stored category entry for Phone.APPS[i]. */
    private static String entry(int i) {
        // The "UserHandle{0}" ending matches what the category saves for apps of the main user.
        return "APP_PACK//" + Phone.APPS[i][0] + "//" + Phone.APPS[i][1] + "//" + Phone.APPS[i][2] + "//UserHandle{0}";
    }

    /** Delivers a drag event of the dragged view, as the window does during a drag. */
    private static void drag(View to, int action, View dragged) {
        // DragEvent has no public constructor, so one is taken from its hidden obtain() and given
        // its action and local state by reflection; the receiving listener reads the dragged view
        // through getLocalState().
        DragEvent event = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        to.dispatchDragEvent(event);
    }

    @Test
    public void stripOpensTheCategoryUnderItsOwnTitleAndAllAppsGoesBack() throws Exception {
        MainActivity activity = openCategory("Media");

        // The category container becomes visible over the all-apps list.
        assertEquals(View.VISIBLE, AllAppsFrag.cat_container.getVisibility());
        // S4: the Media page has the Media title.
        assertEquals(app.getString(R.string.category_media), ((TextView) activity.findViewById(R.id.cat_name)).getText().toString());
        // Icon 0 is "All Apps", which closes the category page again.
        AllAppsFrag.category_icons_layout.getChildAt(0).performClick();
        idleFor(600);
        assertEquals(View.GONE, AllAppsFrag.cat_container.getVisibility());
    }

    @Test
    public void categoryIsFilledFromItsAssetListAndItsAppsLaunchAndLongPress() throws Exception {
        openCategory("Tools");
        // The Tools page fills in the background, so the test waits for its three apps.
        waitFor(() -> CategoryContainer.flowLay.getChildCount() == 3);

        assertEquals(Arrays.asList("Camera", "Chrome", "Maps"), shownApps());
        // Entries 6, 4 and 3 are Camera, Chrome and Maps, and they are saved in the order shown.
        assertEquals(Arrays.asList(entry(6), entry(4), entry(3)), new ArrayHelper(app).getArray("Tools"));
        View chrome = CategoryContainer.flowLay.getChildAt(1);
        press(chrome, 0);
        assertEquals(new ComponentName(Phone.APPS[4][0], Phone.APPS[4][1]), AllAppsPageTest.RecordingLauncherApps.started);
        press(chrome, Constants.ONE_SECOND_POSt_DELAYED);
        assertTrue(MyPopUpWindow.popupWindowApp.isShowing());
    }

    @Test
    public void draggingAnAppOntoAnotherSwapsThemAndKeepsHiddenMembers() throws Exception {
        // Tools is stored as Camera, WhatsApp, Chrome, and WhatsApp is then hidden, so only two
        // apps are shown.
        new ArrayHelper(app).saveArray("Tools", new ArrayList<>(Arrays.asList(entry(6), entry(0), entry(4))));
        Constants.addAppTohiddenList(app, Phone.APPS[0][0]);
        openCategory("Tools");
        assertEquals(Arrays.asList("Camera", "Chrome"), shownApps());

        View camera = CategoryContainer.flowLay.getChildAt(0);
        // The long press is held before the drag events are sent.
        press(camera, Constants.ONE_SECOND_POSt_DELAYED);
        // The container must see DRAG_STARTED before the drop lands on Chrome, the second shown
        // child.
        drag(CategoryContainer.flowLay, DragEvent.ACTION_DRAG_STARTED, camera);
        drag(CategoryContainer.flowLay.getChildAt(1), DragEvent.ACTION_DROP, camera);

        assertEquals(Arrays.asList("Chrome", "Camera"), shownApps());
        // S5: the hidden WhatsApp stays stored in the category.
        assertEquals(Arrays.asList(entry(4), entry(0), entry(6)), new ArrayHelper(app).getArray("Tools"));
    }

    @Test
    public void openingAnotherCategoryLeavesOnlyItsPagesReceiver() throws Exception {
        new ArrayHelper(app).saveArray("added_categories", new ArrayList<>(Arrays.asList("All Apps", "Tools", "Media")));
        AllAppsPageTest.startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        AllAppsFrag.category_icons_layout.getChildAt(1).performClick();
        idleFor(600);
        AllAppsFrag.category_icons_layout.getChildAt(2).performClick();
        idleFor(600);
        // Switching from Tools to Media must leave exactly one CategoryContainer receiver
        // registered.
        assertEquals(1, AllAppsPageTest.receiversOf(CategoryContainer.class).size());
    }

    @Test
    public void optionsAddCheckedAppsAndRemoveTheCategory() throws Exception {
        MainActivity activity = openCategory("Transport");
        // Transport starts with one app, Maps.
        waitFor(() -> CategoryContainer.flowLay.getChildCount() == 1);

        activity.findViewById(R.id.cat_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_apps_lay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's list is laid out only after the looper runs.
        idleFor(0);
        RecyclerView apps = picker.findViewById(R.id.recyler_view);
        ((CheckBox) apps.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        picker.findViewById(R.id.save_button).performClick();
        // The checked app, Camera, is added after the apps already in the category.
        assertEquals(Arrays.asList("Maps", "Camera"), shownApps());

        activity.findViewById(R.id.cat_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_category_lay).performClick();
        // Removal happens only after the confirmation dialog's okay button.
        ShadowDialog.getLatestDialog().findViewById(R.id.okay_button).performClick();
        idleFor(600);
        // Removing the category empties the strip back to "All Apps" and closes the page.
        assertEquals(Arrays.asList("All Apps"), Constants.getAddedCategories(app));
        assertEquals(1, AllAppsFrag.category_icons_layout.getChildCount());
        assertEquals(View.GONE, AllAppsFrag.cat_container.getVisibility());
    }
}
