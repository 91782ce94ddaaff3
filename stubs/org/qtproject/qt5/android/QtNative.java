/*
 * Stand-in for Qt for Android's QtNative, which no registry serves: only the Qt activity that the
 * Qt program's native side acts on. The native side itself is not rebuilt.
 */
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {

    private static Activity m_activity = null;

    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity activity) {
        m_activity = activity;
    }
}
