/*
 * Stand-in for Qt for Android's QtActivity (see QtNative.java): it is QtNative's activity from its
 * creation until it is destroyed, as in Qt; it loads no Qt program.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QtNative.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QtNative.setActivity(null);
    }
}
