package net.mivorio.dev31753.app33035;

/**
 * Base of CancellableTask.
 */
public interface Cancellable {
    /**
     * Attempts to cancel execution of this task.
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     * task should be interrupted
     * @return <tt>false</tt> if the task could not be cancelled;
     * <tt>true</tt> otherwise
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
