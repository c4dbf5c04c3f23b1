/*
 * Has a single value, so every builder keeps its default MANUAL.
 */
package net.mivorio.dev31753.app33035;

/**
 * Where the tracks of a playlist come from. MANUAL: listed by the app itself.
 */
enum PlaylistSource {
    MANUAL
}
