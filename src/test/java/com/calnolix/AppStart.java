/*
 * Robolectric helpers that play the phone's part. They build the launcher intent from the
 * manifest, turn it into a mother-app launch, start the activity an intent names, fake an
 * installed mother app and call AppUtils as Qt does. The start test chains them and only prints
 * what happened. KimTest and AppUtilsTest assert on the same helpers.
 */
package com.calnolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The phone's part in starting the app (see README); its helpers serve the tests too. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The launcher's MAIN/LAUNCHER intent, as the manifest resolves it. */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static Intent openedByMotherApp() {
        // Same component as the launcher, but with action RUN and a UserId extra; KimTest shows
        // that this launch is granted and that user-1 reaches the Newton login.
        return launcherIntent().setAction("android.intent.action.RUN").putExtra("UserId", "user-1");
    }

    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The class is taken from the intent's component, so intents that an activity started
        // (such as the popup) can be launched too. setup() runs create through resume, so
        // MainActivity's Kim check has already run when this returns.
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    public static void installMotherApp(String packageName) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering a launcher activity named <package>.Main with a MAIN/LAUNCHER filter is
        // enough for package queries to see the package as installed.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Calls AppUtils as the Qt side does; returns how long the vibrator ran. */
    static long callAppUtils(Activity activity) {
        AppUtils.setupMusicStream();
        AppUtils.setupNoSleepMode();
        AppUtils.vibrate(300);
        // The shadow keeps the last requested vibration length, so a vibrate(300) that reached the
        // vibrator reads back 300, and no call at all reads 0.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private static Activity step(String name, Intent intent) throws Exception {
        System.out.println("== " + name);
        Activity activity = launch(intent).get();
        // Granted means the activity is not finishing. The next started activity is null when Kim
        // started nothing, and reading it removes it from the shadow's queue.
        System.out.println("granted: " + !activity.isFinishing() + "; started next: " + shadowOf(activity).getNextStartedActivity());
        return activity;
    }

    @Test
    public void start() throws Exception {
        step("launched, no mother app on the phone", launcherIntent());
        installMotherApp("com.pocoyo.house");
        step("launched, mother app installed", launcherIntent());
        Activity activity = step("opened by the mother app", openedByMotherApp());
        System.out.println("== the Qt side calls AppUtils");
        long vibrated = callAppUtils(activity);
        System.out.println("volume control stream: " + activity.getVolumeControlStream() + " (music: 3)"
                + "; screen kept on: " + activity.getWindow().getDecorView().getKeepScreenOn() + "; vibrated for ms: " + vibrated);
    }
}
