/*
 * Static helpers the SDK layer uses to launch other apps, install APK files, open URLs, read and
 * write the clipboard and build a device identifier. The methods reach the system through
 * SdkFacade.getActivity(), so SdkFacade.init or setActivity must have set the activity first.
 * Installs on Android 6.0 and later go through InstallPackageActivity, which handles the install
 * permission before opening the system installer.
 */
package com.cynovex.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Set;

public final class AppUtility {
    public static void startActivity(String packageName) {
        startActivity(packageName, null);
    }

    public static void startActivity(String packageName, Bundle extras) {
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, and then nothing is started.
        Intent intent = SdkFacade.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    // Only string values carry over; Bundle.getString gives null for a key holding
                    // another type, so that extra is put as null.
                    String value = extras.getString(key);
                    intent.putExtra(key, value);
                }
            }
             // NEW_TASK starts the other app in its own task rather than on top of this one.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             SdkFacade.getActivity().startActivity(intent);
        }
    }

    public static void install(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        Activity activity = SdkFacade.getActivity();
        Intent intent;

        // From API 23 the path goes as the "filePath" extra to InstallPackageActivity, which
        // checks REQUEST_INSTALL_PACKAGES first; older versions open a file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 安装走了一次代理Activity
            intent = new Intent(activity, InstallPackageActivity.class);
            intent.putExtra("filePath", filePath);
        } else {
            File file = new File(filePath);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = SdkFacade.getActivity().getPackageManager();

        // 获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo info = installedPackages.get(i);
                // Matching ignores case, so "Com.Example.App" finds com.example.app; a null list
                // or no match gives false.
                if (info.packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        } else {
            Log.w("AppUtility", "installedPackages == null");
            return false;
        }
        return false;
    }

    public static boolean isWeChatInstalled() {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled("com.tencent.mm");
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        // With no app to handle the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        SdkFacade.getActivity().startActivity(intent);
    }

    public static String getClipboardText() {
        String text = "";
        ClipboardManager cm = getClipboardManager();
        // Each branch gives "" unless a primary clip exists with a plain-text MIME type; then only
        // the first item's text is returned.
        if (cm == null) {
            text = "";
        } else if (!(cm.hasPrimaryClip())) {
            text = "";
        } else if (!(cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            text = "";
        } else {

            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            text = item.getText().toString();
        }
        return text;
    }

    public static void setClipboardText(String text) {
        ClipboardManager cm = getClipboardManager();
        if (cm != null) {
            // Replaces the primary clip with a plain-text clip labelled "data"; with no clipboard
            // service nothing happens.
            ClipData textCd = ClipData.newPlainText("data", text);
            cm.setPrimaryClip(textCd);
        }
    }

    /**
     * Cached after the first lookup, so later clipboard calls keep the manager taken from the
     * activity current at that time.
     */
    public static ClipboardManager mClipboard = null;

    private static ClipboardManager getClipboardManager() {
        if (mClipboard == null)
            mClipboard = (ClipboardManager) SdkFacade.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return mClipboard;
    }

    /**
     * @discription 合并生成唯一identifier
     */
    public static String getMachineCode() {
        // 获取手机识别码
        TelephonyManager tm = (TelephonyManager) SdkFacade.getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A null device ID becomes "D" and a null SIM serial becomes "S". Android ID is used when
        // there is no MAC text.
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
            macserial = Settings.Secure.getString(SdkFacade.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "";// android id
        }
        String machineCode = id + simserial + macserial;
        // Capped at 64 characters; "D" + "S" + a 17-character MAC gives 19 and passes unchanged.
        if (machineCode.length() > 64) {
            machineCode = machineCode.substring(0, 64);
        }
        return machineCode;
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

            // str starts as "" so the loop body runs; the first trimmed line is returned, or null
            // for an empty file or an IOException.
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
