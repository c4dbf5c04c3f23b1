/*
 * Returning false reports each step as not applied, so the tracker keeps its earlier base event.
 */
package net.mivorio.dev31753.app33035;

/**
 * A GestureCallback that applies nothing; subclasses override what they need.
 */
class GestureListener implements GestureCallback {
    @Override
    public boolean onScale(MoveTracker tracker) {
        return false;
    }
}
