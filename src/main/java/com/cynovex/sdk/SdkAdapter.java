/*
 * In the tests, SdkFacade routes each call by the extras' "platform" value. The same Bundle then
 * reaches the adapter method, which reads its own keys from it.
 */
package com.cynovex.sdk;

import android.os.Bundle;

/**
 * One platform's SDK. SdkFacade loads each implementation as com.cynovex.sdk.&lt;name&gt;.SdkAdapterImp.
 */
public interface SdkAdapter {
    void login(Bundle extras) throws SdkException;

    void shareUrl(Bundle extras) throws SdkException;

    void shareImage(Bundle extras) throws SdkException;

    void shareMiniProgram(Bundle extras) throws SdkException;

    void pay(Bundle extras) throws SdkException;
}
