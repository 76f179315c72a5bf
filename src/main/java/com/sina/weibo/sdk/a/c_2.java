/*
 * Runs a subclass's l() on a new background thread and delivers its result to onPostExecute on the
 * main thread. execute stores the params in P and M.Y, sets L to the running state and starts a
 * thread over N, a FutureTask wrapping M. M lowers the worker's priority to O before calling l().
 * When N completes, done() posts message 1 with an a holder to x, a handler on the main looper,
 * which calls onPostExecute and then sets L to the finished state, so L is volatile because both
 * threads write it.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c_2<Params, Progress, Result> {
  /**
   * Moves from U to V in execute, then to W only after onPostExecute has returned on the main
   * thread.
   */
  volatile int L = b.U;

  int O = 5;

  Params[] P;

  Handler x;

  final d<Params, Result> M;

  final FutureTask<Result> N;

  // Task states.
  public static final class b {
    protected b() {
      super();
    }

    public static final int U = 0x01,V = 0x02,W = 0x03;

    private static final int[] X = {U, V, W};

    public static int[] m() {
      return X.clone();
    }
  }

  static final class a<Data> {
    final Data[] T;

    final c_2 S;

    a(c_2 S, Data... T) {
      this.S = S;
      this.T = T;
    }
  }

  static abstract class d<Params, Result> implements Callable<Result> {
    Params[] Y;

    int priority = Process.THREAD_PRIORITY_BACKGROUND;

    private d() {
      super();
    }
  }

  abstract class c_3 extends FutureTask<Result>
      implements Comparable<Object> {
    int priority;

    public c_3(d d1) {
      super(d1);
      this.priority = d1.priority;
    }
  }

  public c_2() {
    super();

    M = new d<Params, Result>() {
      @Override
      public Result call() {
        Process.setThreadPriority(O);
        return l();
      }
    };

    N = new FutureTask<Result>(M) {
      @Override
      protected void done() {
        try {
          // get() does not block here because done() runs after N has completed; if l() threw,
          // get() throws ExecutionException, which is rethrown on the worker thread, so no message
          // is posted and L stays V.
          x.obtainMessage(1, new a<Result>(c_2.this, get())).sendToTarget();
        } catch (InterruptedException | ExecutionException e) {
          throw new RuntimeException("c_2 task failed", e);
        }
      }
    };

    // Delivers the finished result on the main thread.
    x = new Handler(Looper.getMainLooper()) {
      @Override
      public final void handleMessage(Message msg) {
        a<?> result = (a<?>) msg.obj;
        switch (msg.what) {
          case 1:
            result.S.onPostExecute(result.T[0]);
            result.S.L = b.W;
            msg.obj = null;
        }
      }
    };
  }

  /** Runs l() off the main thread; its result reaches onPostExecute on the main thread. */
  @SafeVarargs
  public final c_2<Params, Progress, Result> execute(Params... params) {
    L = b.V;
    // l() takes no arguments, so a subclass reads the params through P.
    M.Y = P = params;
    new Thread(N).start();
    return this;
  }

  protected abstract Result l();

  protected void onPostExecute(Result result) {

  }
}
