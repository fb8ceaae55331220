/*
 * Shows the speed-dial contacts from MainActivity.speedContactList in a ring on a CircleLayout,
 * each as a round photo above a name, and tapping one opens the system contact card. onAttach
 * stores the context and screen size, and onCreateView styles the permission prompt from that size
 * and then calls checkPermission. checkPermission either shows the prompt or builds the ring at
 * once. A granted request hands contact loading to MyBroadcast. Views and sizes sit in static
 * fields so the static loadFavContacts can rebuild the ring from outside, but it does nothing
 * until onCreateView has set containerLay.
 */
package zennotec.launcher.orbitui.ui.dialer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.github.francoiscampbell.circlelayout.CircleLayout;

public class FavContacts extends Fragment {

    Context context;

    public static ConstraintLayout mainLay;
    private static TextView permissionRequired;
    private static final int READ_CONTACTS = 121212;
    public static RelativeLayout containerLay;
    public static CircleLayout circleLayout;

    /**
     * Screen width and height in pixels, set in onAttach; sizes below are integer percentages of
     * w, so on a 1080-pixel-wide screen 15 * w / 100 gives 162 and 2 * w / 100 gives 21.
     */
    public static int w;
    public static int h;


    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is created; the callback only runs after requestPermission launches it.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    Toast.makeText(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    permissionRequired.setVisibility(View.GONE);
                    // On grant the prompt is hidden and loading goes to MyBroadcast; the ring
                    // itself is not built here.
                    MyBroadcast.loadDialerContacts(context);
                } else {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            });




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_contacts, container, false);

        mainLay = view.findViewById(R.id.main_root_view);
        permissionRequired = view.findViewById(R.id.permissionRequired);
        containerLay = view.findViewById(R.id.containerLay);

        permissionRequired.setTypeface(Constants.getTypeface(context));
        permissionRequired.setBackground(Constants.buttonBack(context));
        permissionRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // Multiplying before dividing keeps the integer maths from collapsing 4/100 to zero; at
        // 1080 pixels wide each side gets 43 pixels.
        permissionRequired.setPadding(4 * w / 100,
                4 * w / 100,
                4 * w / 100,
                4 * w / 100);

        // Must follow the findViewById calls, because checkPermission changes permissionRequired's
        // visibility and may fill containerLay.
        checkPermission();

        return view;
    }


    /**
     * Each call starts over: a new CircleLayout replaces everything in containerLay, then one
     * vertical column is added per list entry, in list order. An empty list leaves an empty ring.
     */
    public static void loadFavContacts(Context context){
        if (containerLay == null){
            return;
        }

        circleLayout = new CircleLayout(context);
        containerLay.removeAllViews();
        containerLay.addView(circleLayout);

        for (int j = 0; j< MainActivity.speedContactList.size(); j++) {
            ContactsSingle single = MainActivity.speedContactList.get(j);
            LinearLayout linearL = new LinearLayout(context);
            linearL.setOrientation(LinearLayout.VERTICAL);
            linearL.setGravity(Gravity.CENTER_HORIZONTAL);
            // Inside the loop, so the prompt is only hidden when at least one contact exists; an
            // empty list leaves it as it was.
            permissionRequired.setVisibility(View.GONE);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(15 * w / 100, 15 * w / 100);
            lp1.setMargins(2 * w / 100,2 * w / 100,
                    2 * w / 100,2 * w / 100);

            icon.setLayoutParams(lp1);
            if (context != null) {
                // Glide shows anony_contact until the photo loads, then setResource wraps the
                // bitmap in a circular drawable instead of setting it directly.
                Glide.with(context)
                        .asBitmap()
                        .placeholder(R.drawable.anony_contact)
                        .load(single.getCONTACT_IMAGE())
                        .into(new BitmapImageViewTarget(icon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                icon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            TextView name = new TextView(context);
            LinearLayout.LayoutParams lp2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(2*w/100,0,
                    2 * w/100, 0);
            name.setLayoutParams(lp2);
            name.setText(single.getCONTACT_NAME());
            name.setTypeface(Constants.getTypeface(context));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            name.setTextColor(Color.WHITE);
            name.setEllipsize(TextUtils.TruncateAt.END);
            // Long names wrap to at most two lines and end in an ellipsis.
            name.setMaxLines(2);
            name.setGravity(Gravity.CENTER);

            linearL.addView(icon);
            linearL.addView(name);

            circleLayout.addView(linearL);

            // The listener captures this iteration's single, so each column opens its own contact.
            linearL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showContactCard(context, String.valueOf(single.getCONTACT_ID()));
                }
            });
        }

    }


    private void requestPermission() {
        requestPermissionLauncher.launch(
                Manifest.permission.READ_CONTACTS);
    }


    private static void showContactCard(Context context, String contactID){
        try {
            Intent fireIntent = new Intent(Intent.ACTION_VIEW);
            // The ID is appended as a path segment to the contacts URI, so ID 42 gives that URI
            // followed by /42.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID);
            fireIntent.setData(uri);
            // Any exception, such as no app handling ACTION_VIEW for this URI, is caught and
            // ignored, so the tap then does nothing.
            context.startActivity(fireIntent);
        }catch (Exception e){
        }
    }


    /**
     * Without READ_CONTACTS the prompt becomes a button that starts the request; with it the ring
     * is built straight away.
     */
    void checkPermission(){
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionRequired.setVisibility(View.VISIBLE);
            permissionRequired.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermission();
                        }
            });
        } else {
            permissionRequired.setVisibility(View.GONE);
            loadFavContacts(context);
        }
    }







    /**
     * onAttach runs before onCreateView, which is why context, w and h are ready when the prompt
     * is styled.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;

        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
    }

}
