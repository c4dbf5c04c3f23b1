package net.mivorio.dev31753.app33035;

/**
 * Receives what RemoteTask read from a live stream.
 */
interface StreamInfoListener {
    void onStreamInfo(StreamInfo info);
}
