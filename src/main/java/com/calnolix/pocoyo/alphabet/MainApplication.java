/*
 * Sets Kim up once per process with the mother app's package id, before any activity of the app is
 * created.
 */
package com.calnolix.pocoyo.alphabet;

import android.app.Application;

import com.ixverix.Kim;
import com.mileren.kim.client.BuildConfig;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Kim.with(this, BuildConfig.appId);
    }
}
