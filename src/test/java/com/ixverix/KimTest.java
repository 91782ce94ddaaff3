/*
 * Checks Kim's gate and reporting through the real MainApplication and MainActivity. A mother-app
 * launch is granted. A plain launch starts the mother app's Drawer or, with none installed, the
 * popup. Logins and screen events reach the Newton stub's log. Robolectric gives each test a fresh
 * package manager, so a mother app exists only after installMotherApp runs in that test.
 */
package com.ixverix;

import static com.calnolix.AppStart.installMotherApp;
import static com.calnolix.AppStart.launch;
import static com.calnolix.AppStart.launcherIntent;
import static com.calnolix.AppStart.openedByMotherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.calnolix.pocoyo.alphabet.MainApplication;
import com.mileren.kim.client.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class KimTest {

    /**
     * The screen entry that Kim writes into event parameters for MainActivity. SimpleObject is a
     * TreeMap, so its text lists keys in sorted order: HIT_TYPE, SCREEN, UserId.
     */
    private static final String SCREEN = "SCREEN=com.calnolix.pocoyo.alphabet.MainActivity";

    private static List<String> logs(String tag) {
        // Gives only the message texts for one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startSetsKimUpAndOpenedByTheMotherAppIsGranted() throws Exception {
        // The runner builds the manifest's application, so Kim.with has already run before each
        // test body.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(BuildConfig.appId, Kim.getMotherappPackagename());
        Activity activity = launch(openedByMotherApp()).get();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherwiseTheMotherAppOrItsDebugBuildIsStarted() throws Exception {
        // With only the debug package installed it is the Drawer's target; once both packages
        // exist, the release package is chosen.
        installMotherApp(BuildConfig.appId + ".debug");
        assertDrawerStarted(BuildConfig.appId + ".debug");
        installMotherApp(BuildConfig.appId);
        assertDrawerStarted(BuildConfig.appId);
    }

    private static void assertDrawerStarted(String motherPackage) throws Exception {
        Activity activity = launch(launcherIntent()).get();
        Intent drawer = shadowOf(activity).getNextStartedActivity();
        assertEquals(motherPackage + "/com.mileren.kim.app.Activity.Drawer", drawer.getComponent().flattenToString());
        assertEquals("android.intent.action.RUN", drawer.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, drawer.getFlags());
        // The appname extra carries the package name of the app that asked, here this app's own.
        assertEquals(activity.getPackageName(), drawer.getStringExtra("appname"));
        assertTrue(activity.isFinishing());
    }

    /** With no mother app the gate starts the Kim popup and finishes; the popup is launched from that intent. */
    private static Activity popup() throws Exception {
        Activity activity = launch(launcherIntent()).get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KimPopupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return launch(next).get();
    }

    @Test
    public void noMotherAppShowsThePopupWhoseButtonOpensTheStorePage() throws Exception {
        Activity popup = popup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("mother app"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks as a message to a main-thread handler, so the looper
        // must idle before the click listener has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(BuildConfig.url, store.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void cancellingThePopupFinishesIt() throws Exception {
        Activity popup = popup();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // cancel() likewise reaches the OnCancelListener through a queued message, so the looper
        // must idle here too.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void callerErrorsThrow() {
        // Passing the Application context instead of an Activity is itself a caller error for
        // isAccessGranted.
        assertThrows(IllegalArgumentException.class, () -> Kim.isAccessGranted(RuntimeEnvironment.getApplication()));
        assertThrows(IllegalArgumentException.class, () -> Kim.with(null, BuildConfig.appId));
        assertThrows(IllegalArgumentException.class, () -> Kim.with(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void startedAndStoppedScreensAreReportedToNewtonOnceEach() throws Exception {
        // Setting Kim up a second time must not double the reporting, which is why the started
        // event is counted and must appear exactly once.
        Kim.with(RuntimeEnvironment.getApplication(), BuildConfig.appId); // again, as from an Activity
        ActivityController<? extends Activity> controller = launch(openedByMotherApp());
        assertTrue(logs("Newton").contains("login user-1"));
        // An event's text is its name followed by the TreeMap text of its parameters; UserId comes
        // from the launch extra.
        assertEquals(1, logs("Newton").stream().filter(("event ActivityStarted {HIT_TYPE=appview, " + SCREEN + ", UserId=user-1}")::equals).count());
        // Stopping reports StopActivity with the screen entry only, with no UserId.
        controller.pause().stop();
        assertTrue(logs("Newton").contains("event StopActivity {" + SCREEN + "}"));
    }

    @Test
    public void withNoKeyForThePackageNewtonIsNotSetUp() {
        // Clearing drops the setup logs from MainApplication, so get(1) is the second message of
        // this Kim.with call.
        ShadowLog.clear();
        Kim.with(RuntimeEnvironment.getApplication(), "com.no.key");
        assertEquals("newton setup error\nno key found associated to package: com.no.key", logs(Kim.class.getName()).get(1));
        // The Newton stub logs "configured for" whenever it is set up, so an empty Newton log
        // proves that getSharedInstanceWithConfig was never called.
        assertTrue(logs("Newton").isEmpty());
    }
}
