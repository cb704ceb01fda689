/*
 * Proxy activity that installs the APK named by the "filePath" extra, doing its own
 * REQUEST_INSTALL_PACKAGES check instead of calling a generated dispatcher. onCreate installs at
 * once when the permission is held and otherwise asks for it, and onRequestPermissionsResult then
 * installs or shows the denial toast. The installer is started from SdkFacade's activity, and this
 * activity finishes itself after starting it.
 */
package com.ixsafen.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.cynovex.sdk.SdkFacade;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

// 没有权限就toast, 有权限就 安装
@RuntimePermissions
public class InstallPackageActivity extends Activity {

    private static String TAG = "InstallPackage";

    /**
     * Called with the path from the starting intent, from onCreate or once the permission is
     * granted. It finishes this activity once the installer has been started.
     */
    @NeedsPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    void install(String filePath) {
        Log.d(TAG, "install: " + filePath);
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        Context context = SdkFacade.getActivity();
        File filenew = new File(filePath);
        // Below API 24 a plain file URI is used; from 24 the FileProvider authority
        // "<package>.fileprovider" must be declared, and the read grant lets the installer open
        // the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d(TAG, "< 24");
            intent.setDataAndType(Uri.fromFile(filenew), "application/vnd.android.package-archive");
        } else {
            Log.d(TAG, ">= 24");
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", filenew);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            Log.d(TAG, apkUri.toString());
        }
        context.startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filePath = getIntent().getStringExtra("filePath");
        Log.d(TAG, "onCreate: " + filePath);

        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            install(filePath);
        } else {
            // Request code 0; the result handler below does not check it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // The path is read again from the intent, since nothing is stored between the request
            // and its result.
            install(getIntent().getStringExtra("filePath"));
        } else {
            showDenied();
        }
    }


    @OnPermissionDenied(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    void showDenied() {
        Log.d(TAG, "install denied");
        Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();
    }
}
