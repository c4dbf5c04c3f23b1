package net.mivorio.dev31753.app33035;

/**
 * A task which can be cancelled.
 */
public interface CancellableTask extends Cancellable{}
