/*
 * Receives focus changes; ducking is true only for a transient loss that allows ducking.
 */
package net.mivorio.dev31753.app33035;

public interface AudioFocusListener {
	void onFocusGained();

	void onFocusLost(boolean ducking);
}
