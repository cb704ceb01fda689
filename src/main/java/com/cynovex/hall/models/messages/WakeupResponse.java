/*
 * MainActivityTest expects one of these per VIEW intent, both on cold start and on newIntent.
 */
package com.cynovex.hall.models.messages;

/**
 * The deep link that started or woke MainActivity.
 */
public class WakeupResponse {
    public String uri;
}
