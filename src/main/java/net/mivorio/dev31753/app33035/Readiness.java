/*
 * Lets an implementer report whether it is ready.
 */
package net.mivorio.dev31753.app33035;

public interface Readiness {
    boolean isReady();
}
