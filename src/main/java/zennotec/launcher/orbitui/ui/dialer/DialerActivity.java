/*
 * Hosts a swipeable pager of three pages (favourites, keypad and contacts fragments) over a
 * darkened backdrop that fades in. The page shown on opening comes from the dialer page stored in
 * Constants. Each page selection writes the new position back, so the next opening returns to the
 * last page used. The row of labels above the pager follows the pager by dimming two labels to 0.3
 * and showing the current one at full opacity. Back press calls the home fragment's hook with
 * false and then finishes the activity.
 */
package zennotec.launcher.orbitui.ui.dialer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

import java.util.ArrayList;

public class DialerActivity extends AppCompatActivity {

    Context context;
    int screenWidth;
    int screenHeight;

    RelativeLayout mainDull;
    RelativeLayout dialerContainer;

    TextView dialerText, contactsText, favouriteText;

    ViewPager viewPager;
    /**
     * Filled by the adapter's constructor, so this list must exist before the adapter is created.
     */
    ArrayList<Fragment> fragmentsList;

    ImageView dotImage;

    MyAdapter myAdapter;

    @Override
    public void onBackPressed() {
        HomeFragment.showHideDialerActivity(this, false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.dialer_activity);

        mainDull = findViewById(R.id.mainDull);
        dialerContainer = findViewById(R.id.dialerContainer);
        dialerText = findViewById(R.id.dialerText);
        contactsText = findViewById(R.id.contactsText);
        favouriteText = findViewById(R.id.favContacts);
        viewPager = findViewById(R.id.viewPager);
        dotImage = findViewById(R.id.dotImage);

        // Multiplies the layout's background drawable with a translucent black to darken it. The
        // layout therefore needs a background, because getBackground would otherwise return null
        // here.
        mainDull.getBackground().setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.MULTIPLY);
        // Both views start fully transparent and animate to full opacity with the default
        // duration, which gives a fade-in on opening.
        mainDull.setAlpha(0);
        mainDull.animate().alpha(1);

        dialerContainer.setAlpha(0);
        dialerContainer.animate().alpha(1);

        // Created before the adapter because the adapter's constructor clears and fills it.
        // Swapping these lines would call methods on a null list.
        fragmentsList = new ArrayList<>();
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);

        dialerText.setTypeface(Constants.getTypeface(context));
        favouriteText.setTypeface(Constants.getTypeface(context));
        contactsText.setTypeface(Constants.getTypeface(context));

        viewPager.setCurrentItem(Constants.getDialerPage(context));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.WHITE);
        dotImage.setImageDrawable(gradientDrawable);

        // Sized from the screen width. On a 1080-pixel-wide screen this is 356 by 43 pixels after
        // integer division. The dot is hidden straight after.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 33 / 100, screenWidth * 4 / 100);
        dotImage.setLayoutParams(layoutParams);
        dotImage.setVisibility(View.GONE);

        // Page 0 is favourites, 1 is the keypad and 2 is contacts. Any other stored value
        // highlights the keypad label.
        if (Constants.getDialerPage(context) == 0) {
            favouriteText.setAlpha(1.0f);
            dialerText.setAlpha(0.3f);
            contactsText.setAlpha(0.3f);
        } else if (Constants.getDialerPage(context) == 1) {
            favouriteText.setAlpha(0.3f);
            dialerText.setAlpha(1.0f);
            contactsText.setAlpha(0.3f);
        } else if (Constants.getDialerPage(context) == 2) {
            favouriteText.setAlpha(0.3f);
            dialerText.setAlpha(0.3f);
            contactsText.setAlpha(1.0f);
        } else {
            favouriteText.setAlpha(0.3f);
            dialerText.setAlpha(1.0f);
            contactsText.setAlpha(0.3f);
        }

        // No page of the three can have more than two neighbours, so a limit of 3 keeps all three
        // fragments created while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same label mapping as on opening. Positions outside 0 to 2 leave the
                // labels as they were.
                if (position == 0) {
                    favouriteText.setAlpha(1.0f);
                    dialerText.setAlpha(0.3f);
                    contactsText.setAlpha(0.3f);
                } else if (position == 1) {
                    favouriteText.setAlpha(0.3f);
                    dialerText.setAlpha(1.0f);
                    contactsText.setAlpha(0.3f);
                } else if (position == 2) {
                    favouriteText.setAlpha(0.3f);
                    dialerText.setAlpha(0.3f);
                    contactsText.setAlpha(1.0f);
                }

                // Stored on every selection so that the next onCreate opens on this page.
                Constants.setDialerPage(context, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied in onResume, so a change to the status bar setting takes effect each time the
        // screen comes back, not only on creation.
        if (Constants.isStatusBarOn(context)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }

    /**
     * Pager adapter that keeps no list of its own. Both getCount and getItem read the activity's
     * fragmentsList field.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Clearing first keeps the list at exactly three pages even if another adapter is
            // built. The order added here is the page order that the label mapping assumes.
            fragmentsList.clear();
            fragmentsList.add(new FavContacts());
            fragmentsList.add(new DialerFragment());
            fragmentsList.add(new ContactsFragment());
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

    }

}
