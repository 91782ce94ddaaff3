/*
 * Checks that AppUtils acts only on the activity that QtNative holds. The QtActivity stub sets it
 * on create and clears it on destroy. So a live launch gets the music volume stream, the screen
 * kept on and a 300 ms vibration, while a destroyed one keeps the defaults and records no
 * vibration.
 */
package com.calnolix;

import static com.calnolix.AppStart.callAppUtils;
import static com.calnolix.AppStart.launch;
import static com.calnolix.AppStart.openedByMotherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void actsOnTheQtActivity() throws Exception {
        Activity activity = launch(openedByMotherApp()).get();
        assertEquals(300, callAppUtils(activity));
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
    }

    @Test
    public void doesNothingWithoutAQtActivity() throws Exception {
        // Destroying clears QtNative's activity, so AppUtils has nothing to act on; 0 is what the
        // shadow vibrator reads when vibrate never reached it.
        Activity activity = launch(openedByMotherApp()).pause().stop().destroy().get();
        assertEquals(0, callAppUtils(activity));
        assertNotEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertFalse(activity.getWindow().getDecorView().getKeepScreenOn());
    }
}
