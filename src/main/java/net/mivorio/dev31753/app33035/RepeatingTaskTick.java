/*
 * Runs the repeating task once and then re-posts itself on the task's handler after interval
 * milliseconds, so the task repeats; nothing is run or re-posted once task is null.
 */
package net.mivorio.dev31753.app33035;

final class RepeatingTaskTick implements Runnable {
    final RepeatingTask repeater;

    RepeatingTaskTick(RepeatingTask repeater) {
        this.repeater = repeater;
    }

    @Override
    public final void run() {
        if (this.repeater.task != null) {
            this.repeater.task.run();

            this.repeater.handler.postDelayed(this.repeater.tick,
                    this.repeater.interval);
        }
    }
}
