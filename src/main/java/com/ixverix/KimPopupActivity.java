/*
 * A dialog-only screen that Kim starts when no mother app is installed. Its one button opens
 * BuildConfig.url through whatever handles ACTION_VIEW, and cancelling just closes it. Both paths
 * finish the activity, so nothing stays behind once the dialog goes away.
 */
package com.ixverix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mileren.kim.client.BuildConfig;

/**
 * The Kim popup: tells the user that this app is opened from its mother app.
 */
public class KimPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no negative button, so a cancel, such as the back key, is the only other way
        // out, and its listener must finish too.
        new AlertDialog.Builder(this)
                .setMessage("This app is opened from its mother app.\nGet the mother app to play.")
                .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.url)));
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
