/*
 * Names a side: none, left or right.
 */
package net.mivorio.dev31753.app33035;

enum EdgeSide {
    NONE, LEFT, RIGHT
}
