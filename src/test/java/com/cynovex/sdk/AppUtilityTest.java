/*
 * Tests the SDK-side AppUtility helpers, each against the activity that Game.startWithSdk
 * registers with SdkFacade. Results are observed through Robolectric shadows: intents started on
 * that activity, the shadow package manager, the clipboard service and the telephony shadow. The
 * helpers are therefore expected to act through SdkFacade's activity rather than one they are
 * given.
 */
package com.cynovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynovex.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {
    private Activity game;

    @Before
    public void initSdk() {
        // An empty meta bundle is enough, because none of these helpers needs an app id.
        game = Game.startWithSdk(new Bundle());
    }

    @Test
    public void startActivityLaunchesTheAppInANewTaskWithStringExtras() {
        ComponentName launcher = new ComponentName("com.example.club", "com.example.club.Start");
        // The package counts as launchable only once it has an activity with a MAIN/LAUNCHER
        // filter, which is what a launch-intent lookup finds.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Bundle extras = new Bundle();
        extras.putString("room", "42");

        // The extras bundle holds only strings, and they are expected to arrive as string extras
        // on the launch intent.
        AppUtility.startActivity("com.example.club", extras);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertEquals("42", started.getStringExtra("room"));
        // assertEquals on getFlags requires NEW_TASK to be the only flag set, not merely one of
        // several.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void startActivityOfAnAppWithoutLaunchIntentStartsNothing() {
        // No launcher activity is registered for this package, so the lookup finds nothing and no
        // activity may be started.
        AppUtility.startActivity("com.example.absent");

        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void isAppInstalledIgnoresCase() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);

        // Mixed case must still match the lowercase installed name. isWeChatInstalled is expected
        // to find com.tencent.mm the same way.
        assertTrue(AppUtility.isAppInstalled("COM.Tencent.MM"));
        assertTrue(AppUtility.isWeChatInstalled());
        assertFalse(AppUtility.isAppInstalled("com.example.absent"));
    }

    @Test
    public void openUrlViewsIt() {
        // Expected to start ACTION_VIEW with the URL as data, leaving the choice of app to the
        // system.
        AppUtility.openUrl("https://example.com/notice");

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), started.getData());
    }

    @Test
    public void clipboardRoundTripsPlainTextOnly() {
        AppUtility.setClipboardText("invite 8812");
        assertEquals("invite 8812", AppUtility.getClipboardText());

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // This HTML clip also carries the plain text "invite", yet the expected result is an empty
        // string, not null and not that text.
        clipboard.setPrimaryClip(ClipData.newHtmlText("page", "invite", "<b>invite</b>"));
        assertEquals("", AppUtility.getClipboardText());
    }

    @Test
    public void machineCodeJoinsDeviceIdAndSimSerialCappedAt64() {
        // The permission is granted per test here, since setUp does not grant it.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        String deviceId = "1234567890123456789012345678901234567890";
        String simSerial = "89014103211118510720ABCDEFGHIJ";
        telephony.setDeviceId(deviceId);
        telephony.setSimSerialNumber(simSerial);

        // The 70 joined characters are cut to 64, which drops the SIM serial's last six.
        assertEquals((deviceId + simSerial).substring(0, 64), AppUtility.getMachineCode());
    }

    @Test
    public void machineCodeWithoutMacHoldsNoNullText() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only ANDROID_ID is set, with no device id or SIM serial, so the fallback must still
        // produce text without "null".
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        assertFalse(AppUtility.getMachineCode().contains("null"));
    }
}
