package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetPageStartTest {

    @Test
    public void widgetPageStartsWithItsAddWidgetEntry() throws Exception {
        MainActivity activity = AllAppsPageTest.startWithApps();
        MainActivity.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        View add = activity.findViewById(R.id.add_widget_text);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
