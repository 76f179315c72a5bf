/*
 * Drives MainActivity through launch, pause, stop, restart and destroy, and checks what reaches
 * the share module and Unity. The number of content observers on MediaStore's external images URI
 * shows whether the share module is watching. Also checks that Unity messages need a bound game
 * object name and method, and that GoToActivityView builds an intent for this app.
 */
package com.sz.jh.sgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** Launch, the lifecycle handed on to the share module, the bridge to Unity and opening a system screen. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    private static int observers(MainActivity activity) {
        return shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size();
    }

    @Test
    public void launchStoresPidAndCutoutModeAndLifecycleReachesShare() {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        // At launch, the PID of the running process is stored in a field.
        assertEquals(Process.myPid(), activity.mUnityPlayerPID);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // Uploading the entered server registers the observer. Pause and stop remove it, and
        // restart and resume add it back, so it stays registered only while the activity is in the
        // foreground.
        activity.JHUploadEnterServer("{\"roleName\":\"Hero\"}");
        assertEquals(1, observers(activity));
        controller.pause().stop();
        assertEquals(0, observers(activity));
        controller.restart().resume();
        assertEquals(1, observers(activity));
        controller.pause().stop().destroy();
        // None of this lifecycle sends anything to Unity.
        assertEquals(Collections.emptyList(), Host.unity());
    }

    @Test
    public void messagesReachUnityOnlyWithBoundNameAndMethod() {
        // Built directly rather than through Host.launch, so no game object name is bound yet. The
        // log is cleared after setup so that only the sends below are counted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
        activity.UnitySendMessage("OnEarly", "lost");
        activity.BindGameObjectName(Host.GAME_OBJECT);
        activity.UnitySendMessage("", "lost");
        activity.UnitySendMessage("OnMsg", "hello");
        // Of the three sends, only the one made after binding with a non-empty method reaches
        // Unity. The activity's own log holds two UnitySendMessage lines.
        assertEquals(Arrays.asList("OnMsg: hello"), Host.unity());
        assertEquals(2, ShadowLog.getLogsForTag(BaseActivity.TAG).stream().filter(l -> l.msg.startsWith("UnitySendMessage")).count());
    }

    @Test
    public void goToActivityViewOpensTheActionForThisApp() {
        MainActivity activity = Host.launch().get();
        activity.GoToActivityView("android.settings.APPLICATION_DETAILS_SETTINGS");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The data URI is "package:" plus this app's package name.
        assertEquals("package:com.sz.jh.sgame", intent.getDataString());
        // Masked so that other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
