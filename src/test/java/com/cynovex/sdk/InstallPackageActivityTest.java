/*
 * Covers installing an APK through InstallPackageActivity, a proxy activity that
 * AppUtility.install starts. install() builds the proxy from the recorded intent. installer()
 * drains started intents looking for the APK MIME type, so each test sees the permission request,
 * the installer intent, or neither. The unity plugin package's copy of the proxy is checked for
 * the same behavior when permission is denied.
 */
package com.cynovex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cynovex.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallPackageActivityTest {
    private static final String APK = "/data/local/tmp/club.apk";
    /**
     * REQUEST_INSTALL_PACKAGES is the only permission either proxy is expected to request.
     */
    private static final String[] INSTALL = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private Activity game;

    @Before
    public void initSdk() {
        game = Game.startWithSdk(new Bundle());
    }

    /** Starts the install as the game does and returns the proxy activity that it opens. */
    private InstallPackageActivity install() {
        AppUtility.install(APK);
        // The proxy is built from the intent AppUtility.install started on the game activity, so
        // it receives whatever that intent carries.
        return Robolectric.buildActivity(InstallPackageActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The installer started for the APK, read past any permission request; null when none. */
    private Intent installer() {
        // Each getNextStartedActivity call removes the intent, so a later installer() call sees
        // only activities started after this one.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void withPermissionTheInstallerGetsAFileProviderUri() {
        shadowOf(game.getApplication()).grantPermissions(INSTALL);

        InstallPackageActivity proxy = install();

        Intent installer = installer();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // A content Uri made of the fileprovider authority, the "root" path name and then the
        // absolute APK path, rather than a file Uri.
        assertEquals(Uri.parse("content://com.cynovex.hall.fileprovider/root" + APK), installer.getData());
        // The installer can read the content Uri only with the read grant flag set. The proxy is
        // expected to finish once it has handed off.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void withoutPermissionItIsAskedForFirst() {
        InstallPackageActivity proxy = install();
        // Without a grant the proxy asks first, and no APK-typed intent may have started yet.
        assertArrayEquals(INSTALL, shadowOf(proxy).getLastRequestedPermission().requestedPermissions);
        assertNull(installer());

        shadowOf(game.getApplication()).grantPermissions(INSTALL);
        // Once granted, the installer must start from inside the permission callback.
        proxy.onRequestPermissionsResult(0, INSTALL, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Intent.ACTION_VIEW, installer().getAction());
    }

    @Test
    public void deniedPermissionShowsTheToastAndInstallsNothing() {
        InstallPackageActivity proxy = install();

        // A denial must end with the failure toast and no installer intent.
        proxy.onRequestPermissionsResult(0, INSTALL, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        assertNull(installer());
    }

    @Test
    public void theUnityPluginCopyAsksForThePermissionToo() {
        // The plugin proxy reads the path from a filePath extra, so it is built by hand here
        // instead of through AppUtility.install.
        com.ixsafen.unityplugin.InstallPackageActivity proxy = Robolectric.buildActivity(
                com.ixsafen.unityplugin.InstallPackageActivity.class, new Intent().putExtra("filePath", APK)).setup().get();
        assertArrayEquals(INSTALL, shadowOf(proxy).getLastRequestedPermission().requestedPermissions);
        assertNull(installer());

        proxy.onRequestPermissionsResult(0, INSTALL, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        assertNull(installer());
    }

    @Test
    public void emptyPathStartsNothing() {
        // An empty path must not even start the proxy.
        AppUtility.install("");

        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
