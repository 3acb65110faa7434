/*
 * Relays a launch to another activity: it loads the class named by the app package plus ".Main",
 * starts it with the incoming intent's extras, and then closes itself.
 */
package com.ea.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throwable is caught so that a missing class or a failed start is logged instead of
        // crashing.
        try {
            Class<?> cls = Class.forName(getPackageName() + ".Main");
            Bundle bundle = null;
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
            Intent intent = new Intent(this, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (Throwable e) {
            Logger.e("", e);
        }
        // This runs whether or not the start succeeded, so this activity never remains on the back
        // stack.
        finish();
    }
}
