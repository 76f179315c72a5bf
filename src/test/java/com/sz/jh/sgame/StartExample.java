/*
 * Builds MainActivity through Robolectric's full setup() lifecycle (create, start, resume), then
 * makes the two calls a Unity script would make, in that order.
 */
package com.sz.jh.sgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches MainActivity as the launcher does, and in Unity's place
 * this binds a game object and calls JHInitialize. The log, with what Unity is sent, is printed.
 * Not part of the test run; README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Sends android.util.Log output to standard output, including the line the UnityPlayer
        // stub logs for each UnitySendMessage, so the run can be read.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.BindGameObjectName("GameRoot");
        activity.JHInitialize("OnJHInitialize");
    }
}
