package net.mivorio.dev31753.app33035;

/**
 * Listener that copies a loaded stream title into the current item's artist and keeps polling only
 * while a title is found.
 */
final class StreamUrlListener implements StreamInfoListener {
    final AudioService service;

    StreamUrlListener(AudioService service) {
        this.service = service;
    }

    /**
     * Updates the current item with the stream's title and schedules the next
     * stream info update, or falls back to the default title when none is known.
     * @param info The loaded stream info
     */
    @Override
    public final void onStreamInfo(StreamInfo info) {
        // Reported first, so the service learns the task finished even on the no-title path.
        this.service.onStreamInfoTaskDone();
        // Null info and the shared empty() instance both mean no title is known.
        String title = info != null && info != StreamInfo.empty() ? info.getStreamTitle() : null;
        if (title == null || "".equals(title)) {
            if (this.service.fallbackInfo != null) {
                this.service.showStreamTitle(this.service.fallbackInfo.getTitle());
            }
        } else {
            // The item is rebuilt and the notification updated only when the title changed, so
            // repeated polls with the same title do no UI work.
            if (this.service.currentItem == null
                    || !title.equals(this.service.currentItem.getArtist())) {
                // Update the current audio item to the most recent metadata.

                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.artist = title;
                this.service.currentItem = builder.build();

                this.service.updateNotification(this.service.buildNotification());
                this.service.broadcastMetadata();
            }

            long delay = ConnectionUtil.isConnected(this.service)
                    ? AudioService.STREAM_INFO_DELAY_CONNECTED
                    : AudioService.STREAM_INFO_DELAY_DISCONNECTED;
            // Scheduled only on this branch; when no title is found, polling stops here.
            this.service.scheduleStreamInfoUpdate(this.service.currentItem.getUri(), delay);
        }
    }
}
