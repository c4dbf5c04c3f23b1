/*
 * Lists each stage of loading, expanding and saving a playlist, together with the cancelled and
 * error outcomes that end a stage.
 */
package net.mivorio.dev31753.app33035;

/**
 * Status of Podcast6607_PlaylistManager. The names are stored in SharedPreferences and sent as
 * extra.STATUS, then read back with valueOf(), so they must not change.
 */
enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    CANCELLED_LOADING,
    ERROR_LOADING,
    NOT_FOUND,
    STALE,
    FRESH,
    EXPANDING,
    CANCELLED_EXPANDING,
    ERROR_EXPANDING,
    EXPANDED,
    SAVING,
    SAVED,
    ERROR_SAVING
}
