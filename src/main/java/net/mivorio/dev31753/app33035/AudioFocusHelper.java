/*
 * Wraps AudioManager focus requests for the music stream and turns the platform's focus-change
 * codes into AudioFocusListener calls.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager audioManager;
	AudioFocusListener listener;


	public AudioFocusHelper(final Context context, final AudioFocusListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public boolean abandonFocus() {
		// Returns true only when the platform answers AUDIOFOCUS_REQUEST_GRANTED; any other result
		// gives false. requestFocus follows the same rule.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
	}

	public boolean requestFocus(final int durationHint) {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
	}

	@Override
	public void onAudioFocusChange(final int focusChange) {
		if (this.listener != null) {
			// Gain maps to onFocusGained and a duckable transient loss to onFocusLost(true).
			// Transient and permanent losses map to onFocusLost(false). Any other code, or a null
			// listener, is ignored.
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					this.listener.onFocusGained();
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					this.listener.onFocusLost(true);
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS:
					this.listener.onFocusLost(false);
					break;
			}
		}
	}
}
