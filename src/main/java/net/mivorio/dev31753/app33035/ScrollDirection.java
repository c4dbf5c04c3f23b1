/*
 * Three scroll direction values: none, down and up.
 */
package net.mivorio.dev31753.app33035;

public enum ScrollDirection {
    NONE,
    DOWN,
    UP
}
