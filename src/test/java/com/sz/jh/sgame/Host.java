/*
 * Launches MainActivity for tests and reads back what it sent to Unity, which Robolectric records
 * under UnityPlayer.TAG in ShadowLog. launch() first clears static state left by earlier tests, so
 * unity() later sees only what the current test caused. setStatic and getStatic reach that static
 * state by reflection.
 */
package com.sz.jh.sgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.velvonex.api.ChannelServer;
import com.velvonex.base.utils.LimitFastCallUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays Android's and Unity's part: launches MainActivity and reads what Unity was sent. */
final class Host {

    /**
     * The name bound at every launch; unity() strips it from each logged message.
     */
    static final String GAME_OBJECT = "GameRoot";

    private Host() {
    }

    /** Created, started and resumed as the launcher does, with Unity's game object bound. */
    static ActivityController<MainActivity> launch() {
        // Both values are static, so a value left by an earlier test would otherwise carry into
        // this launch.
        ChannelServer.setPaying(false);
        setStatic(LimitFastCallUtil.class, "sLastCallTime", 0L);
        // Each test is a new app with new folders; FileProvider keeps the first app's.
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // Cleared before setup, so messages from launch itself are still captured but earlier
        // tests' messages are not.
        ShadowLog.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Bound only after setup, so anything sent during creation goes out before a name exists
        // and is dropped.
        controller.get().BindGameObjectName(GAME_OBJECT);
        return controller;
    }

    /** What Unity's game object was sent, each as "method: message". */
    static List<String> unity() {
        // Idles the main looper first so that messages posted to it are logged before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Removes the game object name and the one separator character after it, leaving
            // "method: message", for example "OnMsg: hello".
            sent.add(item.msg.substring(GAME_OBJECT.length() + 1));
        }
        return sent;
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            // Reflection failures become AssertionError, so a renamed or missing field fails the
            // test at once.
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object getStatic(Class<?> type, String name) {
        try {
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, private ones included;
        // setAccessible opens them for get and set.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
