/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here. It keeps the activity that
 * made it, and logs each message that the game would receive, so that a run can be read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity would call the named method on the named game object.
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
