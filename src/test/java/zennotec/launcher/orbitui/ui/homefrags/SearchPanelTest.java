package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    @Test
    public void typedPrefixFindsTheAppInThePanelOpenedByTheSearchKey() throws Exception {
        MainActivity activity = AllAppsPageTest.startWithApps();
        HomeFragment.util_1.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.findViewById(R.id.top_drag_view).getTranslationY(), 0f);
        SearchFragment.search_edit.setText("Spo");
        RecyclerView results = activity.findViewById(R.id.apps_recyler_view);
        // The search runs once typing has paused for 150 ms, on a Timer thread.
        for (int i = 0; i < 300 && results.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.apps_search_container).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Spotify", ((TextView) results.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
