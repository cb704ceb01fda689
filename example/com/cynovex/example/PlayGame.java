/*
 * A hand-run driver with no assertions. It builds the activity before calling SdkFacade.init, the
 * same order Game.startWithSdk keeps, so the SDK can find that activity. Its only output is
 * whatever was logged under the Unity tag, printed as-is.
 */
package com.cynovex.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cynovex.hall.MainActivity;
import com.cynovex.sdk.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part under Robolectric: opens MainActivity with the deep link given as
 * -Dlink, sets up the SDK with the WeChat app id given as -Dwechat_appid, and prints each message
 * that reached a game object.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link")))).setup();
        Bundle meta = new Bundle();
        // System.getProperty returns null when -Dwechat_appid is not given, and that null is what
        // goes into the bundle.
        meta.putString("wechat_appid", System.getProperty("wechat_appid"));
        SdkFacade.init(meta);

        // The logs are read only after both steps, so messages from the wake-up and from SDK setup
        // are both printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
