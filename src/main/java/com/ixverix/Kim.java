/*
 * Gates a client app behind a companion "mother" app and reports activity start and stop events
 * through Newton. with() creates the single shared instance and runs setup, which reads a key from
 * the assets, builds the Newton instance and registers lifecycle callbacks. with() must run before
 * isAccessGranted, which throws otherwise. isAccessGranted is called from the launching Activity
 * and accepts only intents whose action is ACTION_RUN. Otherwise it redirects to the mother app or
 * a popup and finishes the Activity. The lifecycle callbacks send events only while newtonInstance
 * is set.
 */
package com.ixverix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mileren.newton.Newton;
import com.mileren.newton.SimpleObject;

import java.io.IOException;

public class Kim {

    /**
     * Created once by with(); every later with() call reconfigures this same object, so the last
     * package name given wins.
     */
    private static Kim kim;

    /**
     * Stays null when setup returns early on a missing key or when the Newton call fails, and the
     * lifecycle callbacks then send nothing.
     */
    Newton newtonInstance;
    private String packagename;
    /**
     * Kept so that a repeated setup can unregister the previous callbacks before registering new
     * ones, which would otherwise send each event twice.
     */
    private AndroidLifecycle customLifecycle;
    public static final String KIM_ASSETS_PREFIX = "kim/";

    public static Kim with(@NonNull Context ctx, @NonNull String packagename) throws IllegalArgumentException {
        if (kim == null) {
            kim = new Kim();
        }
        kim.setup(ctx, packagename);
        return kim;
    }

    /**
     * Must be called from the starting Activity.
     * Returns true when the Activity was launched by the mother app; otherwise launches the mother app
     * (or the Kim popup when it cannot be launched), finishes the Activity and returns false.
     * @param host the starting Activity
     * @return whether access is granted
     */
    @SuppressLint("LongLogTag")
    public static boolean isAccessGranted(@NonNull Context host) throws IllegalArgumentException, IllegalStateException {
        // The code below reads the package name through kim, so an uninitialized SDK is rejected
        // up front with instructions.
        if (kim == null) {
            throw new IllegalStateException("Kim SDK is not initialized\n" +
                            "Please call Kim.with(this, \"mother_app_package\");\n" +
                            "from Application\n" +
                            "Maybe your Application class is not linked well from the AndroidManifest.xml?\n" +
                            " Alternately you can call the Kim.with(this, ...) from from the Activity\n" +
                            "before calling Kim.isAccessGranted(this);"
            );
        }

        // Reading the launch intent and calling finish() both need an Activity.
        if (!(host instanceof Activity)) {
            throw new IllegalArgumentException("Kim: context is not an instance of Activity or Application.\n" +
                            "Please call Kim.isAccessGranted(this) from the startup Activity"
            );
        }
        try {
            String action = ((Activity) host).getIntent().getAction();
            // Only an ACTION_RUN launch grants access; a null action or a normal launcher start
            // falls through to the redirect below.
            if (action != null && action.equals(Intent.ACTION_RUN)) {
                Log.d("Kim.isAccessGranted", Kim.getMotherappPackagename());
                return true;
            }
        } catch (Exception e) {
            // A failure while reading the intent is treated like a denied launch instead of being
            // thrown.
            e.printStackTrace();
        }

        Intent appStartIntent = null;
        try {
            PackageManager packageManager = host.getApplicationContext().getPackageManager();
            appStartIntent = packageManager.getLaunchIntentForPackage(Kim.getMotherappPackagename());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to the same package with a ".debug" suffix, so "com.example.mother" is
        // retried as "com.example.mother.debug".
        if (appStartIntent == null) {
            try {
                PackageManager packageManager = host.getPackageManager();
                appStartIntent = packageManager.getLaunchIntentForPackage(Kim.getMotherappPackagename() + ".debug");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appStartIntent != null) {
            Log.d("Kim", "intent for launching seems to be ok");
            try {
                // The resolved launch intent is retargeted at a fixed activity class inside that
                // package; if startActivity throws, control moves to the popup instead.
                appStartIntent.setAction(Intent.ACTION_RUN);
                appStartIntent.setClassName(appStartIntent.getComponent().getPackageName(), "com.mileren.kim.app.Activity.Drawer");

                // Starts the target in a new task.
                appStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passes this app's package name under the "appname" extra.
                appStartIntent.putExtra("appname", host.getApplicationContext().getPackageName());
                host.startActivity(appStartIntent);
            } catch (Exception e) {
                e.printStackTrace();
                host.startActivity(new Intent(host, KimPopupActivity.class));
            }
        } else {
            Log.d("Kim", "intent is null");
            try {
                Log.d("Kim", "start kim popup");
                host.startActivity(new Intent(host, KimPopupActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        ((Activity) host).finish();
        // Reached on every path that did not return true, after the Activity has been finished, so
        // callers should stop their startup work when they get false.
        return false;
    }

    /**
     * Throws NullPointerException if with() was never called, because kim is then null.
     */
    public static String getMotherappPackagename() {
        return kim.packagename;
    }

    /**
     * The package name is stored before the key lookup, so it is updated even when setup stops on
     * a missing key.
     */
    void setup(@NonNull Context ctx, @NonNull String packagename) throws IllegalArgumentException {
        if (ctx == null || packagename == null) throw new IllegalArgumentException("context and packagename neededs to be not null");

        this.packagename = packagename;
        Application applicationInstance;

        Log.i(getClass().getName(), "newton setup start");

        /* ===================================================================================================
         * 1st step
         * ===================================================================================================
         * Read the Newton key from the assets ( "kim/" + packagename + "/newton.key" )
         * if there is none, warn developer and stop creation process.
         */
        String secret=null;
        try {
            // The key is read from assets/kim/<packagename>/newton.key; a missing file only logs
            // and returns, and any Newton instance and callbacks from an earlier call stay in
            // place.
            secret = Utils.convertStreamToString(ctx.getAssets().open(KIM_ASSETS_PREFIX + packagename + "/newton.key"));
        } catch (IOException eIO) {
            eIO.printStackTrace();
            Log.i(getClass().getName(), "newton setup error\nno key found associated to package: " + packagename);
            return;
        }

        /* ===================================================================================================
         * 2nd step
         * ===================================================================================================
         * Obtain the Application instance
         */
        try {
            // If the application context is not an Application, the cast throws and the caller
            // receives an IllegalArgumentException instead.
            applicationInstance = (Application) ctx.getApplicationContext();
        } catch (Exception e) {
            throw new IllegalArgumentException("context param is not instance of Activity or Application\n" +
                            "Please call Kim.with(this, \"packagename\") from Activity or Application");
        }

        /* ===================================================================================================
         * 3rd step
         * ===================================================================================================
         * Get the Newton instance with the key and register the lifecycle callbacks
         */
        try {
            newtonInstance = Newton.getSharedInstanceWithConfig(ctx.getApplicationContext(), secret);
            // Activity lifecycle callbacks exist only from API 14, so on older devices Newton is
            // created but no activity events are sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (customLifecycle != null) applicationInstance.unregisterActivityLifecycleCallbacks(customLifecycle);
                customLifecycle = new AndroidLifecycle();
                applicationInstance.registerActivityLifecycleCallbacks(customLifecycle);
            }
            Log.i(getClass().getName(), "newton setup done");
        } catch (Exception e) {
            // Any Newton or registration failure is logged and swallowed, and with() still returns
            // the instance.
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    class AndroidLifecycle implements Application.ActivityLifecycleCallbacks
    {
        private static final String TAG = "LIFECALLS CLIENT:";

        /**
         * Only start and stop events are reported; the other callbacks do nothing.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState)
        {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                if (newtonInstance != null) {
                    SimpleObject hitParameters = new SimpleObject();
                    // If the intent has no extras, reading the UserId throws and is ignored, so
                    // the event below still goes out without a UserId.
                    try {
                        // obtain the UserId from the Starting Activity Extras
                        String userId = activity.getIntent().getExtras().getString("UserId");
                        // setup the login context for the current session
                        newtonInstance.getLoginBuilder().setCustomID(userId).getCustomLoginFlow().startLoginFlow();
                        hitParameters.setString("UserId", userId);
                    } catch (Exception e) {
                    } // just avoid if something went wrong
                    // For example, com.example.MainActivity started with UserId "u1" sends
                    // ActivityStarted with HIT_TYPE "appview", SCREEN "com.example.MainActivity"
                    // and UserId "u1".
                    hitParameters.setString("HIT_TYPE", "appview");
                    hitParameters.setString("SCREEN", activity.getClass().getName());
                    newtonInstance.sendEvent("ActivityStarted", hitParameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                if (newtonInstance != null) {
                    // Stop events carry only the screen name, with no user id.
                    Log.i(TAG + activity.getClass().getName(), "onActivityStopped");
                    SimpleObject hitParameters=new SimpleObject();
                    hitParameters.setString("SCREEN", activity.getClass().getName());
                    newtonInstance.sendEvent("StopActivity", hitParameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
