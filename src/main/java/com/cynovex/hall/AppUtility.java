/*
 * Builds device identifier strings for the Unity side from the telephony service, the Android ID
 * and the wlan0 MAC address, and hands permission requests to the host activity. Each method reads
 * UnityPlayer.currentActivity, so the Unity player must have a current activity when it is called.
 */
package com.cynovex.hall;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class AppUtility {
    public static String getMachineCode() {
        Activity mActivity =UnityPlayer.currentActivity;
        // 获取手机识别码
        TelephonyManager tm = (TelephonyManager) mActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Appending "" turns a null ID into the text "null", which the next check catches.
        String id = tm.getDeviceId() + "";

        if ("null".equals(id)) {
            id = "D"; // device id
        }
        String simserial = tm.getSimSerialNumber() + "";
        if ("null".equals(simserial)) {
            simserial = "S"; // sim serial
        }
        String macserial = getMac() + "";
        if ("null".equals(macserial) || macserial.length() == 0) {
            macserial = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID) + "";// android id
        }
        String machineCode = id + simserial + macserial;
		// Capped at 64 characters; a 15-character ID, a 20-character SIM serial and a 17-character
		// MAC give 52 and pass unchanged.
		if (machineCode.length() > 64) {
			machineCode = machineCode.substring(0, 64);
		}
        return machineCode;
    }

    /**
     * @discription 合并生成唯一identifier
     */

    public static String GetOldMachineCode() {
        Activity mActivity = UnityPlayer.currentActivity;
        // 获取手机识别码
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId() + "";
        String simserial = tm.getSimSerialNumber() + "";
        String androidid = Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "";

        // The high bits are the Android ID hash; the low bits are the device ID hash shifted left
        // 32, ORed with the SIM serial hash. Nulls are not replaced here, so a missing value
        // hashes as the text "null".
        UUID uuid = new UUID(androidid.hashCode(), ((long) id.hashCode() << 32 | simserial.hashCode()));
        String machineCode = uuid.toString();
        // UUID text has 36 characters in the 8-4-4-4-12 form with hyphens, so the cut drops the
        // last 4 hex digits.
        if (machineCode.length() > 32) {
            machineCode = machineCode.substring(0, 32);
        }
        return machineCode;
    }
    public static void requestPermissions(String arg) {
        // The cast needs the Unity activity to be MainActivity.
        MainActivity mActivity =(MainActivity) UnityPlayer.currentActivity;
        mActivity.requestPermissions(arg);
    }

    /**
     * @discription 通过cat命令获取MAC地址
     */
    private static String getMac() {
        String macSerial = null;
        String str = "";
        try {
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // str starts as "" so the loop body runs; the first line, trimmed, is kept, and null
            // is returned for an empty file or an IOException.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }
}
