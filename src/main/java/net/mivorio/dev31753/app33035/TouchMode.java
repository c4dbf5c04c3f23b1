/*
 * Names five modes that touch handling can be in.
 */
package net.mivorio.dev31753.app33035;

public enum TouchMode {
    Center, Move, Zoom, Layout, Reset
}
