/*
 * Asks the user to confirm the device credential, and on success removes the package name passed
 * in the extra "package_name" from the "APP_LOCKER" list kept by ArrayHelper, then closes. A
 * cancelled or failed confirmation closes the screen and shows a "Try Again" toast, leaving the
 * list unchanged.
 */
package zennotec.launcher.orbitui.ui.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.orbitui.ui.customs.ArrayHelper;

import java.util.ArrayList;

public class UnLockAppActivity extends AppCompatActivity {
    /**
     * Matches the confirmation result in onActivityResult to the request made in onCreate.
     */
    private int INTENT_AUTHENTICATE =  111;
    String unlockPackage = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTENT_AUTHENTICATE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "App Unlocked", Toast.LENGTH_SHORT).show();

                ArrayHelper arrayHelper = new ArrayHelper(UnLockAppActivity.this);
                ArrayList<String> strings = arrayHelper.getArray("APP_LOCKER");
                // remove(Object) drops only the first copy of the name, and leaves the list
                // unchanged when the name is absent.
                strings.remove(unlockPackage);
                arrayHelper.saveArray("APP_LOCKER", strings);

                finish();
            } else {
                finish();
                Toast.makeText(UnLockAppActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            unlockPackage = bundle.getString("package_name");

            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // With no secure lock screen set there is no credential to confirm, so the lock is
            // lifted as after a confirmation. With no extras no prompt is started and the activity
            // stays open with no result.
            if (km.isKeyguardSecure()) {
                // Both the title and the description of the credential prompt are empty strings.
                Intent i = km.createConfirmDeviceCredentialIntent("", "");
                startActivityForResult(i, INTENT_AUTHENTICATE);
            } else {
                onActivityResult(INTENT_AUTHENTICATE, RESULT_OK, null);
            }
        }
    }
}
