/*
 * Receives a stream title and a station name once a metadata fetch finishes.
 */
package net.mivorio.dev31753.app33035;

public interface StreamMetadataListener {
    void onMetadata(String streamTitle, String stationName);
}
