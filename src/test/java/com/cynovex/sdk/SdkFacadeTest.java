/*
 * Checks SdkFacade's setup and routing with no platform SDK installed. Each test resets the held
 * activity and builds MainActivity first, so init finds that activity. init then copies the app
 * ids from the meta bundle into SdkConfig's static fields.
 */
package com.cynovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;

import com.cynovex.hall.MainActivity;
import com.cynovex.sdk.models.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private Activity game;

    @Before
    public void launchGame() {
        SdkFacade.setActivity(null);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void initKeepsTheGameActivityAndTheAppIds() {
        Bundle meta = new Bundle();
        meta.putString("wechat_appid", "wx0123456789abcdef");
        meta.putString("qq_appid", "1104000000");

        SdkFacade.init(meta);

        // assertSame requires the exact activity instance that was built, not just one of the same
        // class.
        assertSame(game, SdkFacade.getActivity());
        assertEquals("wx0123456789abcdef", SdkConfig.WeChatAppId);
        // Each platform's key goes to its own SdkConfig field, and the ids are stored exactly as
        // given.
        assertEquals("1104000000", SdkConfig.QQAppId);
    }

    @Test
    public void platformsWithoutAnAdapterAreSdkExceptions() {
        SdkFacade.init(new Bundle());
        // Two platform values with no adapter. Each login must throw SdkException rather than
        // silently do nothing.
        for (String platform : new String[]{"9", "5"}) {
            Bundle extras = new Bundle();
            extras.putString("platform", platform);
            try {
                SdkFacade.login(extras);
                fail("platform " + platform);
            } catch (SdkException expected) {
                // no adapter for this platform
            }
        }
    }
}
