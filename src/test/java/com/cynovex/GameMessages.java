package com.cynovex;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what reached the game, as the Unity stand-in logs it: "gameObject.method message".
 */
public final class GameMessages {
    public static List<String> sentTo(String gameObjectAndMethod) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(gameObjectAndMethod + " ")) {
                messages.add(item.msg.substring(gameObjectAndMethod.length() + 1));
            }
        }
        return messages;
    }
}
