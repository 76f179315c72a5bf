/*
 * Runs a c_2 subclass under Robolectric and checks where each half runs. The work must run on a
 * thread other than the main one, and onPostExecute on the main looper's thread. L is read before
 * execute, right after it, and after delivery.
 */
package com.sina.weibo.sdk.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class c_2Test {

    /** Answers the name of the thread that ran it and the params it was given. */
    static class Task extends c_2<String, Void, String> {
        Thread postedOn;
        String posted;

        @Override
        protected String l() {
            // Tags the result with the running thread's name, which is how the test tells which
            // thread did the work.
            return Thread.currentThread().getName() + ":" + String.join(",", M.Y);
        }

        @Override
        protected void onPostExecute(String result) {
            postedOn = Thread.currentThread();
            posted = result;
        }
    }

    @Test
    public void runsOffTheMainThreadAndPostsOnIt() throws Exception {
        Task task = new Task();
        assertEquals(c_2.b.U, task.L);
        task.execute("a", "b");
        assertEquals(c_2.b.V, task.L);
        assertArrayEquals(new String[]{"a", "b"}, task.P);

        String result = task.N.get();
        assertNotEquals(Looper.getMainLooper().getThread().getName() + ":a,b", result);
        // Compares only from the colon on, since the worker's thread name is not fixed.
        assertEquals(":a,b", result.substring(result.indexOf(':')));
        // Robolectric runs posted main-looper messages only when the looper is idled. This loop
        // therefore polls up to 200 times, 10 ms apart, for about two seconds.
        for (int i = 0; i < 200 && task.posted == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(result, task.posted);
        assertSame(Looper.getMainLooper().getThread(), task.postedOn);
        assertEquals(c_2.b.W, task.L);
    }
}
