/*
 * Shared test helpers. startWithSdk gives each test a fresh game activity that the SDK knows
 * about. sentTo reads back what was delivered to one game-object method by filtering Robolectric's
 * captured log under the Unity tag.
 */
package com.cynovex;

import android.app.Activity;
import android.os.Bundle;

import com.cynovex.hall.MainActivity;
import com.cynovex.sdk.SdkFacade;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Unity game's part in the tests.
 */
public final class Game {
    /** Opens MainActivity, which makes itself Unity's current activity, then sets up the SDK. */
    public static Activity startWithSdk(Bundle meta) {
        // Clears any activity held from an earlier test before the new MainActivity registers
        // itself.
        SdkFacade.setActivity(null);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkFacade.init(meta);
        return game;
    }

    /** What reached the game, as the Unity stand-in logs it: "gameObject.method message". */
    public static List<String> sentTo(String gameObjectAndMethod) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The trailing space keeps "A.B" from matching "A.BC". The prefix and that space are
            // then cut off, leaving only the message.
            if (item.msg.startsWith(gameObjectAndMethod + " ")) {
                messages.add(item.msg.substring(gameObjectAndMethod.length() + 1));
            }
        }
        return messages;
    }
}
