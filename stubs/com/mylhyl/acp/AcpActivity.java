/*
 * Stand-in for the Acp permission library (com.mylhyl.acp), which no registry here serves: a small
 * working replacement with only the members that MainActivity calls.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Asks Android for the permissions of Acp's pending request that are not granted, showing the
 * rationale first where Android says one is due, and the denied message when some stay denied.
 */
public class AcpActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] missing = Acp.denied(this, Acp.sOptions.permissions).toArray(new String[0]);
        boolean rationale = false;
        for (String permission : missing) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (rationale) {
            new AlertDialog.Builder(this)
                    .setMessage(Acp.sOptions.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(Acp.sOptions.rationalBtn,
                            (dialog, which) -> ActivityCompat.requestPermissions(this, missing, REQUEST_CODE))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, missing, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = Acp.denied(this, Acp.sOptions.permissions);
        if (denied.isEmpty()) {
            Acp.sListener.onGranted();
            finish();
            return;
        }
        Acp.sListener.onDenied(denied);
        new AlertDialog.Builder(this)
                .setMessage(Acp.sOptions.deniedMessage)
                .setCancelable(false)
                .setNegativeButton(Acp.sOptions.deniedCloseBtn, (dialog, which) -> finish())
                .setPositiveButton(Acp.sOptions.deniedSettingBtn, (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    finish();
                })
                .show();
    }
}
