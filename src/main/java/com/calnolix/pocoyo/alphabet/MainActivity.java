/*
 * Qt's launcher activity; once Qt's own onCreate has run, Kim.isAccessGranted decides whether this
 * launch may go on (see KimTest).
 */
package com.calnolix.pocoyo.alphabet;

import android.os.Bundle;

import com.ixverix.Kim;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Kim.isAccessGranted(this);
    }
}
