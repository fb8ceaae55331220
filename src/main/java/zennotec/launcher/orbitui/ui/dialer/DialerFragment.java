/*
 * Provides a phone keypad: its keys append characters to a number field, and its call button
 * places the call through TelecomManager on the SIM the user chose. The SIM choice is a value of 1
 * or 2 kept in Constants and toggled from the SIM layout. At call time the ICCIDs of the active
 * subscriptions are read and matched against the call-capable phone accounts to pick a handle.
 * Missing CALL_PHONE or READ_PHONE_STATE permissions are requested, and onRequestPermissionsResult
 * then either retries the call or refreshes the SIM layout. onAttach runs before onCreateView,
 * which styles the views and wires every listener.
 */
package zennotec.launcher.orbitui.ui.dialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;

import java.util.ArrayList;
import java.util.List;

public class DialerFragment extends Fragment {

    /**
     * Set in onAttach. Used for permission checks, system services, stored settings and toasts.
     */
    Context context;
    int screenWidth;
    int screenHeight;
    Typeface typeface;

    ConstraintLayout mainlay;
    /**
     * Holds the number typed so far. It is the only state the keypad builds, and the call path
     * reads it at tap time.
     */
    TextView numberText;
    TextView number1Text;
    TextView number2Text;
    TextView number3Text;
    TextView number4Text;
    TextView number5Text;
    TextView number6Text;
    TextView number7Text;
    TextView number8Text;
    TextView number9Text;
    TextView number0Text;
    TextView numberStarText;
    TextView numberHashText;
    ImageView removeNumber;
    /**
     * Toggles the chosen SIM. Its visibility is set only after READ_PHONE_STATE is granted through
     * that permission's request code.
     */
    LinearLayout simLay;
    ImageView phoneIcon;
    TextView simText;
    ImageView simIcon;

    /**
     * Request codes that let onRequestPermissionsResult tell which flow asked for permission.
     */
    private static final int CALL_PHONE_PERMISSION = 124;
    private static final int READ_PHONE_STATE = 125;
    /**
     * ICCIDs of the first active subscription and of the last one after it. They are refreshed by
     * dualSimCalling and ifPhoneIsDualSim, and stay empty until one of those runs with
     * READ_PHONE_STATE granted.
     */
    String primarySimId = "";
    String secondarySimId = "";

    ArrayList<String> dialerArrayList = new ArrayList<>();

    /**
     * Wires each keypad key, the delete key, the call button and the SIM toggle. Called once from
     * onCreateView after every view has been found, since the listeners use those fields.
     */
    void onClickDialers() {
        // Each digit, star or hash key passes its one-character string to setNUmbertocall, which
        // enforces the length limit.
        number1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("1");
            }
        });

        number2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("2");

            }
        });

        number3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("3");

            }
        });


        number4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("4");

            }
        });

        number5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("5");

            }
        });


        number6Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("6");

            }
        });

        number7Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("7");

            }
        });


        number8Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("8");

            }
        });

        number9Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("9");

            }
        });


        number0Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("0");

            }
        });

        numberStarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("*");

            }
        });


        numberHashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNUmbertocall("#");

            }
        });

        removeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remover();

            }
        });

        // A long press empties the field. Returning false leaves the event unconsumed, so the
        // click listener may also run on release; it then finds empty text and does nothing.
        removeNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numberText.setText("");
                return false;
            }
        });


        // The number is read from the field when the button is tapped, not when it is typed.
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFucn();
            }
        });


        // Any stored value other than 1 counts as SIM 2, so the toggle moves it to 1. The label,
        // the stored setting and the toast change together.
        simLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constants.getSelectedSim(context) == 1) {
                    simText.setText("2");
                    Constants.setSelectedSim(context, 2);
                    Toast.makeText(context, getString(R.string.sim_2_selected), Toast.LENGTH_SHORT).show();
                } else {
                    simText.setText("1");
                    Constants.setSelectedSim(context, 1);
                    Toast.makeText(context, getString(R.string.sim_1_selected), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /**
     * Deletes the last character, so 123 becomes 12. An empty field is left unchanged.
     */
    void remover() {
        String s = numberText.getText().toString();
        if (s.length() != 0) {
            s = s.substring(0, s.length() - 1);
            numberText.setText(s);
        }
    }


    /**
     * Checks only CALL_PHONE. If it is missing, both permissions are requested under
     * CALL_PHONE_PERMISSION and the method returns; the grant handler then calls this method
     * again. An empty field places no call.
     */
    void callFucn() {


        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, CALL_PHONE_PERMISSION);
            return;
        } else {

            String s = numberText.getText().toString();
            if (s.length() > 0) {
                dualSimCalling(s);
            }
        }
    }


    /**
     * Relies on callFucn having checked CALL_PHONE. If READ_PHONE_STATE is missing it only
     * requests it, and the call is not retried on grant, so the user taps call again.
     */
    void dualSimCalling(String numberToCall) {

        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        } else {
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            // When there is no list of active subscriptions, the method places no call and shows
            // no message.
            if (subscriptionInfoList == null) return;
            // Starts at -1 so the first subscription counts as 0 and fills primarySimId. Every
            // later one overwrites secondarySimId, so with three subscriptions the third one wins.
            int count = -1;
            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                count++;
                if (count == 0) {
                    primarySimId = subscriptionInfo.getIccId();
                } else {
                    secondarySimId = subscriptionInfo.getIccId();
                }
            }

            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // Lists the accounts that can place calls. READ_PHONE_STATE was checked just above.
            @SuppressLint("MissingPermission") List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();

            // A null account list ends the method without a call.
            if (phoneAccountHandleList != null) {
                PhoneAccountHandle primarySimPhoneAccount = null;
                PhoneAccountHandle secondarySimPhoneAccount = null;
                // Accounts are matched by checking whether the account id contains the ICCID; an
                // empty ICCID, as recent Android versions give, matches none. With a single account
                // only the primary is matched, so choosing SIM 2 then passes a null handle.
                for (PhoneAccountHandle phoneAccountHandle : phoneAccountHandleList) {
                    if (phoneAccountHandleList.size() > 1) {
                        if (phoneAccountHandle.getId() != null && !TextUtils.isEmpty(primarySimId) && phoneAccountHandle.getId().contains(primarySimId)) {
                            primarySimPhoneAccount = phoneAccountHandle;
                        }

                        if (phoneAccountHandle.getId() != null && !TextUtils.isEmpty(secondarySimId) && phoneAccountHandle.getId().contains(secondarySimId)) {
                            secondarySimPhoneAccount = phoneAccountHandle;
                        }
                    } else {

                        if (phoneAccountHandle.getId() != null && !TextUtils.isEmpty(primarySimId) && phoneAccountHandle.getId().contains(primarySimId)) {
                            primarySimPhoneAccount = phoneAccountHandle;
                        }

                    }
                }


                // If the chosen account was not matched, a null handle goes to placeCall. A failed
                // call is told with a toast.
                if (Constants.getSelectedSim(context) == 1) {

                    try {
                        // fromParts encodes the number as the scheme-specific part, so * and #
                        // stay part of the number instead of starting a fragment. The last
                        // argument is an empty fragment.
                        Uri uri = Uri.fromParts("tel", numberToCall, "");
                        Bundle extra = new Bundle();
                        extra.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, primarySimPhoneAccount);
                        telecomManager.placeCall(uri, extra);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Any selected value other than 1 uses the secondary handle.
                    try {
                        Uri uri = Uri.fromParts("tel", numberToCall, "");
                        Bundle extra = new Bundle();
                        extra.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, secondarySimPhoneAccount);
                        telecomManager.placeCall(uri, extra);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }


    /**
     * Returns true only when more than one subscription is active. While READ_PHONE_STATE is
     * missing it requests the permission and returns false. As a side effect it refreshes the two
     * ICCID fields the same way dualSimCalling does.
     */
    boolean ifPhoneIsDualSim() {
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        } else {
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList == null) return false;
            int count = -1;
            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                count++;
                if (count == 0) {
                    primarySimId = subscriptionInfo.getIccId();
                } else {
                    secondarySimId = subscriptionInfo.getIccId();
                }
            }

            return subscriptionInfoList.size() > 1;
        }
        return false;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_fragment, container, false);

        // Read once and applied to every key and to the SIM label.
        typeface = Constants.getTypeface(context);
        mainlay = view.findViewById(R.id.main_root_view);
        numberText = view.findViewById(R.id.numberText);
        number1Text = view.findViewById(R.id.number1Text);
        number2Text = view.findViewById(R.id.number2Text);
        number3Text = view.findViewById(R.id.number3Text);
        number4Text = view.findViewById(R.id.number4Text);
        number5Text = view.findViewById(R.id.number5Text);
        number6Text = view.findViewById(R.id.number6Text);
        number7Text = view.findViewById(R.id.number7Text);
        number8Text = view.findViewById(R.id.number8Text);
        number9Text = view.findViewById(R.id.number9Text);
        number0Text = view.findViewById(R.id.number0Text);
        numberStarText = view.findViewById(R.id.numberStarText);
        numberHashText = view.findViewById(R.id.numberHashText);
        removeNumber = view.findViewById(R.id.removeNumber);
        simLay = view.findViewById(R.id.simLay);
        simText = view.findViewById(R.id.simText);
        simIcon = view.findViewById(R.id.simIcon);
        phoneIcon = view.findViewById(R.id.phoneIcon);

        // Styles only the direct TextView children of the root. All of them get the typeface and
        // white text, and all but the number field get a dark oval with an accent outline. On a
        // 1080-pixel screen the outline is 1080/200 = 5 pixels.
        for (int i = 0; i < mainlay.getChildCount(); i++) {
            View childView = mainlay.getChildAt(i);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setTypeface(typeface);
                textView.setTextColor(Color.WHITE);

                if (childView.getId() != R.id.numberText) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(screenWidth / 200, Constants.accentColor(context));
                    gradientDrawable.setColor(Color.parseColor("#111111"));
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    childView.setBackground(gradientDrawable);
                }
            }
        }

        // Shrinks the whole keypad to 88% around its centre without changing the size it takes in
        // the layout.
        mainlay.setScaleX(0.88F);
        mainlay.setScaleY(0.88F);

        // The call button is an ImageView, so the loop above skips it. It gets the same outlined
        // oval here.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(screenWidth / 200, Constants.accentColor(context));
        gradientDrawable.setColor(Color.parseColor("#111111"));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        phoneIcon.setBackground(gradientDrawable);

        // The SIM label gets the same typeface and colour set explicitly, without the oval
        // outline.
        simText.setTypeface(typeface);
        simText.setTextColor(Color.WHITE);

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        // Rounded rectangle for the number field, outlined in the second colour. For example,
        // 1080*2/100 gives a radius of 21 pixels, because the integer division happens before the
        // conversion to float.
        gradientDrawable1.setCornerRadius(screenWidth * 2 / 100);
        gradientDrawable1.setColor(Color.parseColor("#111111"));
        gradientDrawable1.setStroke(screenWidth / 200, Constants.secondColor(context));
        numberText.setBackground(gradientDrawable1);

        dialerArrayList = new ArrayList<>();
        dialerArrayList.add("1");
        dialerArrayList.add("2");
        dialerArrayList.add("3");
        dialerArrayList.add("4");
        dialerArrayList.add("5");
        dialerArrayList.add("6");
        dialerArrayList.add("7");
        dialerArrayList.add("8");
        dialerArrayList.add("9");
        dialerArrayList.add("*");
        dialerArrayList.add("0");
        dialerArrayList.add("#");

        // Shows the stored SIM. Any value other than 1 displays 2, matching the toggle.
        if (Constants.getSelectedSim(context) == 1) {
            simText.setText("1");
        } else {
            simText.setText("2");
        }

        onClickDialers();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ifPhoneIsDualSim()) {
                simLay.setVisibility(View.VISIBLE);
            } else {
                simLay.setVisibility(View.GONE);
            }

            if (Constants.getSelectedSim(context) == 1) {
                simText.setText("1");
            } else {
                simText.setText("2");
            }

        }

        if (requestCode == CALL_PHONE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The retry runs the whole call path again, which now passes the CALL_PHONE check and
            // reads the number still in the field.
            callFucn();
        }
    }

    /**
     * The length is checked before appending, so the field holds at most 17 characters. At 16 one
     * more is added; at 17 a key press does nothing.
     */
    void setNUmbertocall(String text) {
        String s = numberText.getText().toString();
        s = s + text;
        if (numberText.length() < 17) {
            numberText.setText(s);
        }
    }

}
