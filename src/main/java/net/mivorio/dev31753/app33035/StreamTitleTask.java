/*
 * Fetches a radio stream's station name and current title in the background. It opens the URL
 * asking for interleaved metadata and takes the name from the icy-name header. It finds the
 * metadata interval in an icy-metaint header or in a header block at the start of the body, skips
 * that many audio bytes and reads the metadata block that follows. The StreamTitle value and the
 * name then go to the listener on the UI thread, unless the task was cancelled or its listener
 * cleared. An early stop leaves empty strings in the result rather than failing.
 */
package net.mivorio.dev31753.app33035;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamTitleTask extends AsyncTask {
    /**
     * Set when the fetch gives up early: the content type is rejected, the read times out or no
     * interval is found.
     */
    private boolean finished;
    private StreamMetadataListener listener;
    private String url;
    /**
     * Time at which metadata reading began; it is reset to 0 on cancel.
     */
    private long metadataStart;
    private long startTime;
    /**
     * Milliseconds allowed for scanning the body for a header block.
     */
    private long timeout;

    public StreamTitleTask(StreamMetadataListener metadataListener, long millis) {
        this.finished = false;
        this.listener = metadataListener;
        this.timeout = millis;
    }

    /**
     * Splits on ';' and keeps entries of the form key='value' with a letters-only key. For
     * example, StreamTitle='A - B';StreamUrl=''; gives StreamTitle "A - B" and StreamUrl "". A
     * value that itself holds ';' is split apart and dropped.
     */
    private static Map parseMetadata(String metadata) {
        HashMap<String, String> values = new HashMap<String, String>();
        for (String entry : metadata.split(";")) {
            Matcher matcher = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$").matcher(entry);
            if (matcher.find()) {
                values.put(matcher.group(1), matcher.group(2));
            }
        }
        return values;
    }

    /**
     * Always returns a result, and any field that is not found stays empty. The stream is closed
     * in the finally block on every path after it opens.
     */
    private MetadataResult fetchMetadata(String... args) {
        MetadataResult result = new MetadataResult();
        InputStream stream = null;

        try {
            this.url = args[0];
            this.startTime = System.currentTimeMillis();
            URLConnection connection = new URL(this.url).openConnection();
            // Icy-MetaData 1 asks the server to insert metadata blocks into the audio bytes.
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Accept", "*/*");
            connection.connect();
            Map<String, List<String>> headers = connection.getHeaderFields();
            stream = new BufferedInputStream(connection.getInputStream());
            if (headers.containsKey("icy-name")) {
                result.name = headers.get("icy-name").get(0);
            }

            int metaInt;
            if (!headers.containsKey("icy-metaint")) {
                // When HttpDownloader.hasUnacceptableType rejects the response against the
                // combined content type lists, the task stops with the name only.
                List contentTypes = new ArrayList(PlaylistFormat.CONTENT_TYPES.size() + ContainerFormat.CONTENT_TYPES.size()
                        + AudioCatalog.CONTENT_TYPES.size() + StreamFormat.CONTENT_TYPES.size());
                contentTypes.addAll(PlaylistFormat.CONTENT_TYPES);
                contentTypes.addAll(ContainerFormat.CONTENT_TYPES);
                contentTypes.addAll(AudioCatalog.CONTENT_TYPES);
                contentTypes.addAll(StreamFormat.CONTENT_TYPES);
                if (HttpDownloader.hasUnacceptableType(connection, contentTypes)) {
                    this.finished = true;
                    return result;
                }

                // No icy-metaint header field, so look for it at the start of the body
                CharRingBuffer buffer = new CharRingBuffer(4096);
                // Only the last 4096 characters are kept. Reading ends at the first blank line,
                // which closes a header block.
                long readStart = System.currentTimeMillis();
                int count = 0;
                int read;
                while ((read = stream.read()) != -1) {
                    buffer.addLast((char) read);
                    if (buffer.endsWith("\r\n\r\n")) {
                        break;
                    }
                    if (isCancelled()) {
                        return result;
                    }
                    // Check the timeout about every 32 KB read
                    if (count > 32768) {
                        count = 0;
                        long elapsed = System.currentTimeMillis() - readStart;
                        // A negative elapsed time, which comes from the clock moving back, is
                        // treated as a timeout too.
                        if (elapsed < 0L || elapsed >= this.timeout) {
                            this.finished = true;
                            return result;
                        }
                    } else {
                        count++;
                    }
                }
                // For a block ending \r\nicy-metaint: 16000\r\n\r\n, the value is 16000. A value
                // that does not parse goes to the NumberFormatException handler.
                Matcher matcher = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(buffer.toString());
                if (matcher.find()) {
                    metaInt = Integer.parseInt(matcher.group(2));
                } else {
                    metaInt = -1;
                }
            } else {
                metaInt = Integer.parseInt(headers.get("icy-metaint").get(0));
            }

            // Without an interval no metadata block can be located, so only the name is returned.
            if (metaInt == -1) {
                this.finished = true;
                return result;
            }

            // Audio bytes 1..metaInt are skipped, and byte metaInt+1 holds the length. For
            // example, metaInt 16000 and length byte 3 give metadataLength 48. Characters are kept
            // from 16002 to 16049, where the loop stops. A length byte of 0 stops the loop at once
            // with empty metadata.
            this.metadataStart = System.currentTimeMillis();
            StringBuilder metadata = new StringBuilder(4080);
            // 4080 is 255 × 16, the largest block one length byte can describe. This starting
            // value also keeps the stop test from firing before the length byte is read.
            int metadataLength = 4080;
            int position = 0;
            int read;
            while ((read = stream.read()) != -1) {
                position++;
                if (position == metaInt + 1) {
                    // The byte after the audio block gives the metadata length in 16-byte units
                    metadataLength = read * 16;
                }
                // Zero bytes pad the block to a multiple of 16 and are not kept.
                if (position > metaInt + 1 && position <= metaInt + metadataLength + 1 && read != 0) {
                    metadata.append((char) read);
                }
                // Cancellation is checked on every byte, so a cancel also ends the long skip over
                // audio bytes.
                if (position > metaInt + metadataLength || isCancelled()) {
                    break;
                }
            }

            Map values = parseMetadata(metadata.toString());
            if (values.containsKey("StreamTitle")) {
                result.title = (String) values.get("StreamTitle");
                // Only the title is trimmed; the name keeps its header value as given.
                result.title = result.title.trim();
            }
        } catch (MalformedURLException e) {
            // An invalid address gives an empty result
        } catch (IOException e) {
            // A failed connection gives the result read so far
        } catch (NumberFormatException e) {
            // A metadata interval that is not a number gives the result read so far
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * The fetch still runs to its end, but onPostExecute then calls no listener.
     */
    public final void clearListener() {
        this.listener = null;
    }

    public final String getUrl() {
        // Empty until doInBackground stores the first argument, and empty again after a cancel.
        return this.url != null ? this.url : "";
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The first argument is the stream URL.
        return this.fetchMetadata((String[]) args);
    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so no delivery follows.
        this.listener = null;
        this.url = "";
        this.metadataStart = 0L;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MetadataResult metadata = (MetadataResult) result;
        // The listener receives the title first and the station name second, matching the order of
        // the interface.
        if (!isCancelled() && this.listener != null) {
            if (metadata != null) {
                this.listener.onMetadata(metadata.title, metadata.name);
            } else {
                this.listener.onMetadata("", "");
            }
        }
    }
}
