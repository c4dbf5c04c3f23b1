/*
 * Reacts to a stream info lookup for the audio service. Missing or empty info and offline streams
 * are reported as errors; online info restarts playback unless a stop was requested.
 */
package net.mivorio.dev31753.app33035;

final class AudioErrorListener implements StreamInfoListener {
    final AudioService service;

    AudioErrorListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        if (info == null || info == StreamInfo.empty()) {
            this.service.handleStreamError(this.service.getString(R.string.error_accessing_audio_file));
        }
        else if (!info.isOnline()) {
            this.service.handleStreamError(this.service.getString(R.string.shoutcast_stream_offline));
        } else {
            // Restart path: it posts the pending task after 100 ms, then resets the player and
            // marks it Stopped before startStream, so startStream begins from a reset player.
            if (!this.service.stopRequested) {
                this.service.handler.postDelayed(this.service.pendingRunnable, 100);

                this.service.mediaPlayer.reset();
                this.service.state = PlaybackState.Stopped;
                this.service.startStream();
            } else {
                this.service.handleStreamError(this.service.getString(R.string.error_accessing_audio_file));
            }
        }

    }

}
