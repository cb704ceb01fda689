/*
 * Stand-in for Unity's UnityPlayerActivity, which the Unity engine supplies in a real build. It
 * makes itself the current activity; it runs no game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's own activity, which creates a UnityPlayer and sets it as its content
        // view, this one sets no content view.
        UnityPlayer.currentActivity = this;
    }
}
