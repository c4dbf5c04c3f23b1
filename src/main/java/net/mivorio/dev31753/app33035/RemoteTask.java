/*
 * Runs on AsyncTask's background thread: it opens the stream URL with ICY metadata requested,
 * reads the headers and, if the server interleaves metadata, skips to the first metadata block.
 * The StreamInfo built from that goes to the listener on the main thread, unless the task was
 * cancelled. Any I/O or number failure becomes StreamInfo.empty(). The connection is always
 * disconnected after one block, so no audio is kept.
 */
package net.mivorio.dev31753.app33035;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connects to a live stream (execute(url)) asking for ICY metadata and reports its station name,
 * the title in its first metadata block and whether it answered with 200 OK.
 * StreamInfo.empty() means the stream could not be reached.
 */
final class RemoteTask extends AsyncTask<String, Void, StreamInfo> implements CancellableTask {
    /**
     * In milliseconds: the connect and each blocking read may each take up to 15 s.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Cleared in onCancelled(), so no callback runs after a cancel.
     */
    private StreamInfoListener listener;

    RemoteTask(StreamInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected StreamInfo doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // params[0] is the only URL read; any more are ignored.
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Asks the server to interleave metadata blocks with the audio and to name the
            // interval in icy-metaint.
            connection.setRequestProperty("Icy-MetaData", "1");
            // Only a 200 answer counts as online; any other code skips reading the body but still
            // returns the name header.
            boolean online = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            String name = connection.getHeaderField("icy-name");
            String metaInt = connection.getHeaderField("icy-metaint");
            String title = "";
            if (online && metaInt != null) {
                // metaInt audio bytes, then one length byte (in 16-byte units), then the metadata.
                DataInputStream in = new DataInputStream(connection.getInputStream());
                // With icy-metaint 16000, for example, 16000 audio bytes are read and discarded.
                in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
                // A length byte of 2 gives 32 bytes; a length byte of 0 gives an empty block, and
                // the title stays "".
                byte[] metadata = new byte[in.readUnsignedByte() * 16];
                in.readFully(metadata);
                // Non-greedy, so it stops at the first "';", e.g. "StreamTitle='A - B';" gives "A
                // - B", and any zero padding after it is ignored.
                Matcher matcher = Pattern.compile("StreamTitle='(.*?)';").matcher(new String(metadata, "UTF-8"));
                if (matcher.find()) {
                    title = matcher.group(1).trim();
                }
            }
            return new StreamInfo(name != null ? name : "", title, online);
        } catch (IOException | NumberFormatException e) {
            // NumberFormatException covers an icy-metaint that is not an integer.
            return StreamInfo.empty();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onCancelled() {
        this.listener = null;
    }

    @Override
    protected void onPostExecute(StreamInfo info) {
        // Also checks isCancelled(), since a task cancelled after finishing its work could still
        // reach this method.
        if (!isCancelled() && this.listener != null) {
            this.listener.onStreamInfo(info);
        }
    }
}
