/*
 * A checked exception, so every caller of SdkAdapter must catch or declare it.
 */
package com.cynovex.sdk;

/**
 * Thrown when a platform has no adapter, or its SDK refuses a request.
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
