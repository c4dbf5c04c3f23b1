/*
 * Handles a stream metadata lookup for the audio service. A usable stream title, or failing that a
 * station name, becomes the current item's artist, and the notification and broadcast are
 * refreshed only when the artist changes. A found title reports success; otherwise the retry count
 * rises and a retry delay is chosen. The service is then told the task is done, another update is
 * scheduled while the retry count is under the limit for the current connectivity, and the lookup
 * is marked finished.
 */
package net.mivorio.dev31753.app33035;

final class StreamFallbackListener implements StreamMetadataListener {
    final AudioService service;

    StreamFallbackListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMetadata(String streamTitle, String stationName) {
        long delay;
        // Delays after a found title are raised to at least 10 seconds, while retry delays are
        // capped at 60 seconds further down.
        long minDelay = 10000;

        boolean connected = ConnectionUtil.isConnected(this.service);
        if (connected)
            delay = AudioService.METADATA_DELAY_CONNECTED;
        else
            delay = AudioService.METADATA_DELAY_DISCONNECTED;
        if (delay < minDelay) delay = minDelay;

        // Null, empty or "unspecified" titles (in any letter case) count as missing; the station
        // name gets the same test.
        if (streamTitle != null && !"".equals(streamTitle)
                && !"unspecified".equalsIgnoreCase(streamTitle)) {
            if (this.service.currentItem == null
                    || !streamTitle.equals(this.service.currentItem.getArtist())) {
                // Update the current audio item to the most recent metadata.

                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.artist = streamTitle;
                this.service.currentItem = builder.build();

                this.service.updateNotification(this.service.buildNotification());
                this.service.broadcastMetadata();
            }
            this.service.onStreamMetadataFound();
        }
        else {
            if (stationName != null && !"".equals(stationName)
                    && !"unspecified".equalsIgnoreCase(stationName)) {
                if (this.service.currentItem == null
                        || !stationName.equals(this.service.currentItem.getArtist())) {
                    // Update the current audio item to the most recent metadata.

                    AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.artist = stationName;
                    this.service.currentItem = builder.build();

                    this.service.updateNotification(this.service.buildNotification());
                    this.service.broadcastMetadata();
                }
            }
            // Only lookups without a title increase the count, including those where the station
            // name was used; nothing here resets it.
            this.service.metadataRetryCount++;
            if (connected)
                delay = AudioService.METADATA_RETRY_DELAY_CONNECTED;
            else
                delay = AudioService.METADATA_RETRY_DELAY_DISCONNECTED;
            if (delay > 60000)
                delay = 60000;
        }
        this.service.onMetadataTaskDone();
        int fallbackAttempts = connected
                ? AudioService.MAX_METADATA_RETRIES_CONNECTED : AudioService.MAX_METADATA_RETRIES_DISCONNECTED;
        // Found titles leave the count unchanged, so they keep being rescheduled as long as
        // earlier misses stay under the limit.
        if (this.service.metadataRetryCount < fallbackAttempts)
            this.service.scheduleMetadataUpdate(this.service.currentItem.getUri(), delay);
        this.service.onMetadataLookupDone();
    }
}
