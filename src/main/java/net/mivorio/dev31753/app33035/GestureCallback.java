package net.mivorio.dev31753.app33035;

/**
 * Told of each scale step of a two-pointer gesture that MoveTracker follows.
 */
interface GestureCallback {
    /**
     * Return true when the step is applied; the tracker then takes the event as the new base.
     */
    boolean onScale(MoveTracker tracker);
}
