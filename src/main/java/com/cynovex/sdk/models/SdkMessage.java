/*
 * Serialized to JSON for CynovexSdk.FromSdk, as WeChatTest's expected strings show.
 */
package com.cynovex.sdk.models;

/**
 * What the SDK sends to the game: protocol is the simple class name of data.
 */
public class SdkMessage {
    public String protocol;
    public Object data;
}
