/*
 * A cancelled share arrives as the SDK's ERR_USER_CANCEL, which is -1002 in WeChatTest.
 */
package com.cynovex.sdk.models.messages;

/**
 * code is 0 on success.
 */
public class ShareResponse {
    public int code;
}
