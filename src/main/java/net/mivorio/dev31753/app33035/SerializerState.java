/*
 * Ends in DONE, ERROR or CANCELLED; no code shown moves a CANCELLED state on.
 */
package net.mivorio.dev31753.app33035;

/**
 * Progress of a PlaylistSerializer or PlaylistBuilder. PENDING until work starts.
 */
enum SerializerState {
    PENDING,
    RUNNING,
    DONE,
    ERROR,
    CANCELLED
}
