// Stand-in for Google Play services (not served here): a stream from the sender to the listener
// that took the channel, piped in this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public final class Channel {
    private static final byte[] END = new byte[0];

    private final String path;
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();

    Channel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The client argument is ignored and the result is complete at once; reads take bytes straight
     * from this object's in-process queue and block in take until the writer adds more or closes.
     */
    public PendingResult<GetInputStreamResult> getInputStream(GoogleApiClient client) {
        return new PendingResult<>(new GetInputStreamResult(new InputStream() {
            private byte[] chunk = new byte[0];
            private int offset;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int off, int len) throws IOException {
                if (len == 0) return 0;
                while (chunk != END && offset == chunk.length) {
                    try {
                        chunk = chunks.take();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    offset = 0;
                }
                if (chunk == END) return -1;
                int count = Math.min(len, chunk.length - offset);
                System.arraycopy(chunk, offset, buffer, off, count);
                offset += count;
                return count;
            }
        }));
    }

    /**
     * The client argument is ignored here too. Closing is the only way to end the stream: it
     * queues the empty END marker, after which reads return -1.
     */
    public PendingResult<GetOutputStreamResult> getOutputStream(GoogleApiClient client) {
        return new PendingResult<>(new GetOutputStreamResult(new OutputStream() {
            private boolean closed;

            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] buffer, int off, int len) throws IOException {
                if (closed) throw new IOException("Channel closed");
                if (len > 0) chunks.add(Arrays.copyOfRange(buffer, off, off + len));
            }

            @Override
            public void close() {
                if (!closed) {
                    closed = true;
                    chunks.add(END);
                }
            }
        }));
    }

    public static final class GetInputStreamResult {
        private final InputStream inputStream;

        GetInputStreamResult(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

    public static final class GetOutputStreamResult {
        private final OutputStream outputStream;

        GetOutputStreamResult(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        public OutputStream getOutputStream() {
            return outputStream;
        }
    }
}
