/*
 * Bridges this host activity and the Unity game: URI launches and JSON permission requests from
 * the game come back as JSON messages sent to a game object. handleUriScheme runs on first
 * creation and on each new intent. requestPermissions answers later through the Acp callbacks,
 * with a response that echoes the request's permissions and meta.
 */
package com.cynovex.hall;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.cynovex.hall.models.messages.HallMessage;
import com.cynovex.hall.models.messages.PermissionRequest;
import com.cynovex.hall.models.messages.PermissionResponse;
import com.cynovex.hall.models.messages.WakeupResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "HALL";
    /**
     * One shared Gson instance parses requests and serializes every message sent to the game.
     */
    private static final Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleUriScheme();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in handleUriScheme reads this new URI
        // instead of the launch intent's.
        setIntent(intent);

        handleUriScheme();
    }

    public void requestPermissions(String jsonNative) {
        // request.permissions must be non-null; its length sizes results, and permissions and meta
        // are copied from the request into the response.
        final PermissionRequest request = mGson.fromJson(jsonNative, PermissionRequest.class);
        final PermissionResponse response = new PermissionResponse();
        response.permissions = request.permissions;
        response.results = new int[request.permissions.length];
        response.meta = request.meta;

        AcpOptions.Builder builder = new AcpOptions.Builder();
        builder.setPermissions(request.permissions)
                .setDeniedMessage(request.deniedMessage)
                .setDeniedCloseBtn(request.deniedCloseBtn)
                .setDeniedSettingBtn(request.deniedSettingBtn)
                .setRationalMessage(request.rationalMessage)
                .setRationalBtn(request.rationalBtn);
        // Acp gets the dialog texts from the request and reports back through one of the two
        // callbacks below.
        Acp.getInstance(MainActivity.this).request(builder.build(), new AcpListener() {
            @Override
            public void onGranted() {
                response.permissions = request.permissions;
                for (int i = 0; i < request.permissions.length; i++)
                    response.results[i] = PackageManager.PERMISSION_GRANTED;

                sendToGame(response);
            }

            @Override
            public void onDenied(List<String> permissions) {
                for (int i = 0; i < request.permissions.length; i++)
                    response.results[i] = permissions.contains(request.permissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                sendToGame(response);
            }
        });
    }

    private void handleUriScheme() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Intents without data, such as a plain launcher start, send nothing to the game.
        if (uri != null) {
            Log.d(TAG, "uri:" + uri.toString());
            WakeupResponse msg = new WakeupResponse();
            msg.uri = uri.toString();
            sendToGame(msg);
        }
    }

    /**
     * protocol is the simple class name of data, so renaming a message class changes what the game
     * receives. The game object "CynovexHall" needs a "FromHall" method.
     */
    private void sendToGame(Object data) {
        HallMessage msg = new HallMessage();
        msg.protocol = data.getClass().getSimpleName();
        msg.data = data;
        String json = mGson.toJson(msg);
        UnityPlayer.UnitySendMessage("CynovexHall", "FromHall", json);
    }
}
