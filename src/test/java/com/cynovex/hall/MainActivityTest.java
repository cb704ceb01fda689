/*
 * Covers MainActivity's two kinds of hall messages, deep-link wake-ups and permission replies, by
 * reading what reached CynovexHall.FromHall through Game.sentTo. Permission requests go through
 * AppUtility.requestPermissions with JSON, which starts AcpActivity. The test builds that activity
 * from the recorded intent and feeds it a result. The reply is expected only after that result,
 * unless everything was already granted.
 */
package com.cynovex.hall;

import static com.cynovex.Game.sentTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mylhyl.acp.AcpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Asks for CAMERA and then RECORD_AUDIO with meta "req-7". The rationale and button fields are
     * left out of the JSON.
     */
    private static final String PERMISSIONS_JSON = "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\",\""
            + Manifest.permission.RECORD_AUDIO + "\"],\"deniedMessage\":\"needed\",\"meta\":\"req-7\"}";

    @Test
    public void deepLinkReachesTheGameOnColdStartAndWhileRunning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cynovex://room/1"))).setup();
        // newIntent on the running activity must produce a second WakeupResponse after the
        // cold-start one, in that order.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cynovex://room/2")));

        assertEquals(Arrays.asList(
                "{\"protocol\":\"WakeupResponse\",\"data\":{\"uri\":\"cynovex://room/1\"}}",
                "{\"protocol\":\"WakeupResponse\",\"data\":{\"uri\":\"cynovex://room/2\"}}"),
                sentTo("CynovexHall.FromHall"));
    }

    @Test
    public void launchWithoutUriSendsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // A plain launch has no data Uri, so no WakeupResponse is expected.
        assertTrue(sentTo("CynovexHall.FromHall").isEmpty());
    }

    @Test
    public void permissionReplyHoldsEachResultInRequestOrderAndTheMeta() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppUtility.requestPermissions(PERMISSIONS_JSON);
        // The request is not answered inline: MainActivity starts AcpActivity, which is built here
        // from that recorded intent.
        AcpActivity ask = Robolectric.buildActivity(AcpActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // The order asked for must follow the JSON array, because the reply's results are matched
        // to it by position.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked);
        // Only RECORD_AUDIO is granted, which matches the DENIED, GRANTED pair passed next.
        shadowOf(ask.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // PERMISSION_DENIED is -1 and PERMISSION_GRANTED is 0, which is why the expected JSON
        // reads [-1,0].
        ask.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        // Exactly one reply, with the results in request order and meta echoed unchanged.
        assertEquals(Collections.singletonList("{\"protocol\":\"PermissionResponse\",\"data\":{\"permissions\":[\""
                        + Manifest.permission.CAMERA + "\",\"" + Manifest.permission.RECORD_AUDIO
                        + "\"],\"results\":[-1,0],\"meta\":\"req-7\"}}"),
                sentTo("CynovexHall.FromHall"));
    }

    @Test
    public void permissionsAlreadyGrantedAreReportedAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both permissions are granted before the request, so no AcpActivity result is needed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        AppUtility.requestPermissions(PERMISSIONS_JSON);

        // A single reply arrives straight away, with both results 0.
        assertEquals(1, sentTo("CynovexHall.FromHall").size());
        assertTrue(sentTo("CynovexHall.FromHall").get(0).contains("\"results\":[0,0]"));
    }
}
