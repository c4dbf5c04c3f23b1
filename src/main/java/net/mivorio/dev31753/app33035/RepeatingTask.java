/*
 * Holds the state for running a task repeatedly on a Handler: the task, a tick runnable that
 * re-posts itself, a running flag and a 500 ms default interval. A null task leaves tick null, and
 * the Handler uses the Looper of the constructing thread.
 */
package net.mivorio.dev31753.app33035;

import android.os.Handler;

public final class RepeatingTask {
    Handler handler;
    Runnable tick;
    Runnable task;
    boolean running;
    int interval = 500;

    public RepeatingTask(Runnable task) {
        if (task != null) {
            this.task = task;
            this.tick = new RepeatingTaskTick(this);
        }

        this.handler = new Handler();
    }
}
