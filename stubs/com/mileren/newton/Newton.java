/*
 * Stand-in for the Newton analytics and sign-in SDK, which no registry serves: it has only the members
 * that Kim calls, and writes each login and event that it is given to the Android log (tag "Newton").
 */
package com.mileren.newton;

import android.content.Context;
import android.util.Log;

public class Newton {

    private static final String TAG = "Newton";

    public static Newton getSharedInstanceWithConfig(Context ctx, String secret) {
        Log.i(TAG, "configured for " + ctx.getPackageName());
        return new Newton();
    }

    public LoginBuilder getLoginBuilder() {
        return new LoginBuilder();
    }

    public void sendEvent(String name, SimpleObject parameters) {
        Log.i(TAG, "event " + name + " " + parameters);
    }

    public static class LoginBuilder {

        private String customId;

        public LoginBuilder setCustomID(String customId) {
            this.customId = customId;
            return this;
        }

        public LoginBuilder getCustomLoginFlow() {
            return this;
        }

        public void startLoginFlow() {
            Log.i(TAG, "login " + customId);
        }
    }
}
