/*
 * WeChatTest expects code 0 and the auth code after a successful login.
 */
package com.cynovex.sdk.models.messages;

/**
 * code is the platform's error code; extra carries the auth code on success.
 */
public class LoginResponse {
    public int code;
    public String extra;
}
