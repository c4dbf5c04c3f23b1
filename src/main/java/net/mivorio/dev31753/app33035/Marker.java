/*
 * Declares no methods, so implementing it only marks a type.
 */
package net.mivorio.dev31753.app33035;

public interface Marker {
}
