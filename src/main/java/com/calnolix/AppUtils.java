/*
 * Static helpers that act on the current activity obtained from QtNative. They route volume keys
 * to the music stream, keep the screen on and vibrate the device. Each helper does nothing while
 * no activity exists.
 */
package com.calnolix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import org.qtproject.qt5.android.QtNative;

class AppUtils
{
    /**
     * Created on the first vibrate call that finds an activity, then reused by later calls.
     */
    public static Vibrator m_vibrator = null;

    static void setupMusicStream()
    {
        if (null!=QtNative.activity())
            QtNative.activity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    static void setupNoSleepMode()
    {
        if (null!=QtNative.activity())
        {
            // Window flags must be changed on the UI thread, so the change is posted there instead
            // of being made on the caller's thread.
            QtNative.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QtNative.activity().getWindow().getDecorView().getRootView().setKeepScreenOn(true);
                }
            });
        }
    }

    /**
     * @param duration the duration in milliseconds.
    */
    public static void vibrate(int duration)
    {
        if (null!=QtNative.activity())
        {
            if (null==m_vibrator)
                m_vibrator = (Vibrator)QtNative.activity().getSystemService(Context.VIBRATOR_SERVICE);

            m_vibrator.vibrate(duration);
        }
    }
}
