/*
 * Proxy activity that receives an APK path in the "filePath" extra, gets REQUEST_INSTALL_PACKAGES
 * through the generated dispatcher, and then opens the system package installer. onCreate hands
 * the path to the dispatcher, permission results come back through onRequestPermissionsResult, and
 * the dispatcher calls install or showDenied.
 */
package com.cynovex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

// 没有权限就toast, 有权限就 安装
@RuntimePermissions
public class InstallPackageActivity extends Activity {

    private static String TAG = "InstallPackage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filePath = getIntent().getStringExtra("filePath");
        Log.d(TAG, "onCreate: " + filePath);

        InstallPackageActivityPermissionsDispatcher.installWithPermissionCheck(this, filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher can only run the pending install or the denial after the permission
        // dialog if this result is forwarded to it.
        InstallPackageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    void install(String filePath) {
        Log.d(TAG, "install: " + filePath);
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        // The installer is started from the SDK's activity, not this one, and finish() then closes
        // this proxy.
        Context context = SdkFacade.getActivity();
        File filenew = new File(filePath);
        // Below API 24 a plain file URI is used; from 24 the file goes through the FileProvider
        // with authority "<package>.fileprovider", and the read grant lets the installer open it.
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

    @OnPermissionDenied(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    void showDenied() {
        Log.d(TAG, "install denied");
        Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();
    }
}
