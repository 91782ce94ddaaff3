package com.calnolix;

import static com.calnolix.AppStart.launch;
import static com.calnolix.AppStart.openedByMotherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static long callAppUtils(Activity activity) {
        AppUtils.setupMusicStream();
        AppUtils.setupNoSleepMode();
        AppUtils.vibrate(300);
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void actsOnTheQtActivity() throws Exception {
        Activity activity = launch(openedByMotherApp()).get();
        assertEquals(300, callAppUtils(activity));
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
    }

    @Test
    public void doesNothingWithoutAQtActivity() throws Exception {
        ActivityController<? extends Activity> controller = launch(openedByMotherApp()).pause().stop().destroy();
        Activity activity = controller.get();
        assertEquals(0, callAppUtils(activity));
        assertNotEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertFalse(activity.getWindow().getDecorView().getKeepScreenOn());
    }
}
