/*
 * Routes the install permission check for InstallPackageActivity. If the permission is held,
 * install runs at once; otherwise the path is parked in a static pending request and the system
 * dialog is shown. The result callback either calls showDenied or grants the pending request,
 * which calls install with the saved path, and then clears the pending slot.
 */
package com.cynovex.sdk;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class InstallPackageActivityPermissionsDispatcher {
    private static final String[] PERMISSION_INSTALL = new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"};
    private static final int REQUEST_INSTALL = 0;
    /**
     * Holds one pending request at a time; a second request made before the result replaces the
     * first.
     */
    private static GrantableRequest PENDING_INSTALL;

    private InstallPackageActivityPermissionsDispatcher() {
    }

    static void installWithPermissionCheck(InstallPackageActivity target,String filePath) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_INSTALL)) {
            target.install(filePath);
        } else {
            PENDING_INSTALL = new InstallPackageActivityInstallPermissionRequest(target,filePath);
            ActivityCompat.requestPermissions(target, PERMISSION_INSTALL, REQUEST_INSTALL);
        }
    }

    static void onRequestPermissionsResult(InstallPackageActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_INSTALL:
                // The install resumes only when the results all report granted; otherwise the
                // target shows its denial.
                if(!PermissionUtils.verifyPermissions(grantResults)) {
                    target.showDenied();
                } else if(PENDING_INSTALL != null) {
                    PENDING_INSTALL.grant();
                }

                // Cleared on every result for code 0, granted or denied.
                PENDING_INSTALL = null;
            default:
        }
    }

    private static final class InstallPackageActivityInstallPermissionRequest implements GrantableRequest {
        /**
         * Weak reference so the parked request does not keep a destroyed activity alive; grant and
         * proceed do nothing once it is gone.
         */
        private final WeakReference<InstallPackageActivity> weakTarget;
        private final String filePath;

        private InstallPackageActivityInstallPermissionRequest(InstallPackageActivity target, String filePath) {
            this.weakTarget = new WeakReference<>(target);
            this.filePath = filePath;
        }

        /**
         * Repeats the permission request with the same request code.
         */
        public void proceed() {
            InstallPackageActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, InstallPackageActivityPermissionsDispatcher.PERMISSION_INSTALL, REQUEST_INSTALL);
            }

        }

        public void cancel() {
        }

        @Override
        public void grant() {
            InstallPackageActivity target = this.weakTarget.get();
            if(target != null) {
                target.install(filePath);
            }
        }
    }
}
