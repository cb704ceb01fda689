/*
 * Holds SDK configuration taken from the Bundle given to init, exposing the WeChat and QQ app ids
 * as static fields and the whole Bundle through getBundle.
 */
package com.cynovex.sdk.models;

import android.os.Bundle;

/**
 * 提供SDK相关的配置数据
 */
public final class SdkConfig {
    public static String WeChatAppId;
    public static String QQAppId;

    /**
     * 配置数据
     */
    private static Bundle mBundle;

    /**
     * 保存配置信息
     * @param bundle 配置数据
     */
    public static void init(Bundle bundle) {
        // The bundle must be non-null because getString is called on it, and the fields stay null
        // until init runs.
        mBundle = bundle;

        // read from Bundle
        WeChatAppId = bundle.getString("wechat_appid");
        QQAppId = bundle.getString("qq_appid");
    }

    public static Bundle getBundle() {
        return mBundle;
    }
}
