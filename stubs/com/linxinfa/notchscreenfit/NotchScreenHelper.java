/*
 * Stand-in for the notch-screen helper library, which can't be had here: whether the current
 * activity's window has a display cutout.
 */
package com.linxinfa.notchscreenfit;

import android.os.Build;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

public class NotchScreenHelper {

    public static boolean hasNotch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || UnityPlayer.currentActivity == null) {
            return false;
        }
        WindowInsets insets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
