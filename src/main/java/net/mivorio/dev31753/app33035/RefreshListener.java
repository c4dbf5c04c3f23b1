/*
 * Has no result or error argument, so a failed refresh and a successful one look alike to it.
 */
package net.mivorio.dev31753.app33035;

/**
 * Told when a refresh is done.
 */
interface RefreshListener {
    void onDone();
}
