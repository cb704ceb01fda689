/*
 * Checks the hall package's AppUtility machine codes against a shadowed TelephonyManager. setUp
 * builds MainActivity first and grants READ_PHONE_STATE, so every test reads the device id and SIM
 * serial with permission. Each test then sets those values, and sometimes ANDROID_ID, before
 * calling the static getters.
 */
package com.cynovex.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {
    private MainActivity activity;
    private ShadowTelephonyManager telephony;

    @Before
    public void launchGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void machineCodeJoinsDeviceIdAndSimSerialCappedAt64() {
        // The device id is 40 characters and the SIM serial 30, 70 in all, so the cap has to cut
        // some off.
        String deviceId = "1234567890123456789012345678901234567890";
        String simSerial = "89014103211118510720ABCDEFGHIJ";
        telephony.setDeviceId(deviceId);
        telephony.setSimSerialNumber(simSerial);

        // The first 64 of the 70 characters are the whole device id plus the SIM serial's first 24
        // characters.
        assertEquals((deviceId + simSerial).substring(0, 64), AppUtility.getMachineCode());
    }

    @Test
    public void machineCodeMarksMissingDeviceIdAndSimAndHoldsNoNullText() {
        // Both sources are null here, so the fallback path runs. The assertions pin the prefix and
        // check that the word null never ends up in the code.
        telephony.setDeviceId(null);
        telephony.setSimSerialNumber(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        String code = AppUtility.getMachineCode();
        assertTrue(code.startsWith("DS"));
        // without a wlan0 MAC, as here, the Android ID stands in
        assertFalse(code.contains("null"));
    }

    @Test
    public void oldMachineCodeIsTheUuidOfAndroidIdDeviceIdAndSimCutTo32() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        telephony.setDeviceId("356938035643809");
        telephony.setSimSerialNumber("89014103211118510720");

        // The expected value is fixed for exactly these three inputs. Changing any one of them, or
        // how GetOldMachineCode combines them, changes it.
        assertEquals("ffffffff-9eaf-9658-ffff-ffff99d6", AppUtility.GetOldMachineCode());
    }
}
