/*
 * Static entry point that routes login, share and pay calls to a platform-specific adapter and
 * sends results back to the Unity game as JSON. The "platform" string in each call's extras picks
 * an adapter name, and the adapter class is loaded by reflection on first use and cached by name.
 * init must run first: it sets the activity that other SDK classes read through getActivity,
 * passes it to VolleyManager and passes meta to SdkConfig.
 */
package com.cynovex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.cynovex.sdk.models.SdkConfig;
import com.cynovex.sdk.models.SdkMessage;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public final class SdkFacade {
    /**
     * Shared by AppUtility and the install activities through getActivity; null until init or
     * setActivity runs.
     */
    private static Activity mActivity;
    private static Gson mGson = new Gson();
    // 避免创建过多的适配器
    private static HashMap<String, SdkAdapter> mSdkAdapters = new HashMap();
    // 平台与sdk的对应关系
    private static HashMap<Integer, String> mSdkNames = new HashMap();

    static {
        // Names become package segments, e.g. 5 loads com.cynovex.sdk.alipay.SdkAdapterImp.
        // Platforms 3 and 4 share one "wechat" adapter instance.
        mSdkNames.put(0, "all");
        mSdkNames.put(3, "wechat");
        mSdkNames.put(4, "wechat");
        mSdkNames.put(5, "alipay");
		mSdkNames.put(1, "qq");
		mSdkNames.put(2, "qzone");
    }

    public static void init(Bundle meta) {
        // An activity set earlier through setActivity is kept.
        if (mActivity == null) {
            mActivity = UnityPlayer.currentActivity;
        }
        VolleyManager.init(mActivity);

        SdkConfig.init(meta);
    }

    public static void login(Bundle extras) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(extras);
        sdk.login(extras);
    }

    public static void logout() throws SdkException {
    }

    public static void shareUrl(Bundle extras) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(extras);
        sdk.shareUrl(extras);
    }

    public static void shareImage(Bundle extras) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(extras);
        sdk.shareImage(extras);
    }

    public static void shareMiniProgram(Bundle extras) throws SdkException{
        Log.d("SdkFacade", "shareMiniProgram1");

        SdkAdapter sdk = getSdkAdapter(extras);
        Log.d("SdkFacade", "shareMiniProgram2");

        sdk.shareMiniProgram(extras);
        Log.d("SdkFacade", "shareMiniProgram3");

    }

    public static void pay(Bundle extras) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(extras);
        sdk.pay(extras);
    }

    /**
     * The game object "CynovexSdk" needs a "FromSdk" method. protocol is the simple class name of
     * obj.
     */
    public static void sendToGame(Object obj) {
        SdkMessage msg = new SdkMessage();
        msg.protocol = obj.getClass().getSimpleName();
        msg.data = obj;
        String json = mGson.toJson(msg);
        UnityPlayer.UnitySendMessage("CynovexSdk", "FromSdk", json);
    }

    @NonNull
    private static SdkAdapter getSdkAdapter(Bundle extras) throws SdkException {
        // A missing or non-numeric platform throws NumberFormatException here, not SdkException.
        int platform = Integer.parseInt(extras.getString("platform"));
        if (!mSdkNames.containsKey(platform)) {
            throw new SdkException("找不到平台对应的Sdk实现 -> platform=" + platform);
        }
        String sdkName = mSdkNames.get(platform);
        SdkAdapter sdk;
        if (mSdkAdapters.containsKey(sdkName)) {
            sdk = mSdkAdapters.get(sdkName);
        } else {
            // 创建sdk实现
            try {
                // newInstance needs the class to have an accessible no-argument constructor.
                Class<?> clazz = Class.forName("com.cynovex.sdk." + sdkName + ".SdkAdapterImp");
                // 调用无参contructor
                sdk = (SdkAdapter) clazz.newInstance();
                mSdkAdapters.put(sdkName, sdk);
            } catch (Exception ex) {
                // Any load or construction failure becomes an SdkException; nothing is cached, so
                // the next call tries again.
                ex.printStackTrace();
                throw new SdkException("构建平台对应Sdk实现失败 -> platform=" + platform);
            }
        }
        return sdk;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        // Replaces the activity used by the SDK classes, including one set by init.
        mActivity = activity;
    }
}
