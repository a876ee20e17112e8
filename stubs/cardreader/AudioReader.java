/*
 * Stand-in for the card reader's audio-jack side (a device, not rebuilt here). Robolectric is the
 * Android host: TrackShadow, listed in robolectric.properties, hears the samples the app plays
 * (Robolectric itself drops AudioTrack.write(short[])), and the reader's replies are played into
 * every AudioRecord through ShadowAudioRecord's source, silence in between. The reader's own
 * modem (XModem here; FSK and PSK in QposModems) turns samples into frames and back, and
 * CardReader's command logic answers them.
 */
package cardreader;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public class AudioReader {
    /** The reader's modulation: a frame out of what it heard (or null yet), and samples of a frame. */
    public interface Modem {
        byte[] demodulate(short[] heard, int length);

        short[] modulate(byte[] frame);
    }

    private static final int SILENCE = 441;
    private static final Object lock = new Object();
    private static CardReader reader;
    private static Modem modem;
    private static short[] heard = new short[0];
    private static final ArrayDeque<short[]> playing = new ArrayDeque<>();
    private static short[] current = new short[0];
    private static int played;
    /** The media volume while the reader last heard a frame. */
    public static volatile int volumeHeard = -1;

    public static void attach(CardReader cardReader, Modem readerModem) {
        synchronized (lock) {
            reader = cardReader;
            modem = readerModem;
            heard = new short[0];
            playing.clear();
            current = new short[0];
            played = 0;
        }
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // The blocking flag is ignored: play returns at most the rest of one queued reply
                // or 441 samples of silence, so a read can come back short, whereas a real
                // AudioRecord read in blocking mode returns only once the full requested size has
                // been read.
                return play(buffer, offset, size);
            }
        });
    }

    /** Plays what the reader has to say, or a little silence at the pace of real time. */
    private static int play(short[] buffer, int offset, int size) {
        synchronized (lock) {
            if (played == current.length && !playing.isEmpty()) {
                current = playing.poll();
                played = 0;
            }
            if (played < current.length) {
                int n = Math.min(size, current.length - played);
                System.arraycopy(current, played, buffer, offset, n);
                played += n;
                return n;
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int n = Math.min(size, SILENCE);
        Arrays.fill(buffer, offset, offset + n, (short) 0);
        return n;
    }

    /** Queues a reply to be heard by the phone. */
    public static void say(short[] samples) {
        synchronized (lock) {
            playing.add(samples);
        }
    }

    private static void heard(short[] data, int offset, int size) {
        byte[] frame;
        synchronized (lock) {
            if (modem == null) {
                return;
            }
            int at = heard.length;
            heard = Arrays.copyOf(heard, at + size);
            System.arraycopy(data, offset, heard, at, size);
            frame = modem.demodulate(heard, heard.length);
            if (frame == null) {
                return;
            }
            heard = new short[0];
        }
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        volumeHeard = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (modem instanceof XModem) {
            say(modem.modulate(((XModem) modem).answer(frame, reader)));
        } else {
            reader.handle(frame, reply -> say(modem.modulate(reply)));
        }
    }

    @Implements(AudioTrack.class)
    public static class TrackShadow extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Always reports all size shorts as written, even when no reader is attached and
            // nothing is heard, and plays nothing, whereas a real AudioTrack write can return
            // fewer samples or an error code.
            heard(data, offset, size);
            return size;
        }
    }

    /**
     * The X audio modem and its link: 72-byte packages (0xA5, 0x80 | link command, groups << 4 |
     * group, length, 64 data bytes, CRC-16/CCITT, 0x5A), one half-wave a bit, long for 1 and short
     * for 0, ones ahead, a positive 0 to start.
     */
    public static class XModem implements Modem {
        public static final int ONE = 44;
        public static final int ZERO = 24;
        /** Plays its replies upside down. */
        public boolean inverted = false;
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();
        private final ArrayDeque<byte[]> replies = new ArrayDeque<>();
        private byte[][] groups = new byte[0][];
        private int next;
        private byte[] last = linkPackage(3, 0, 0, new byte[0]);

        /** Answers one package as the link wants it. */
        synchronized byte[] answer(byte[] p, CardReader cardReader) {
            if (crc(p) != ((p[69] & 0xFF) << 8 | (p[70] & 0xFF))) {
                return linkPackage(2, 0, 0, new byte[0]);
            }
            int total = (p[2] >> 4) & 0x0F;
            if ((p[1] & 0x0F) == 2) {
                return last;
            }
            if (total != 0) {
                request.write(p, 5, p[4]);
                if ((p[2] & 0x0F) < total) {
                    return last = linkPackage(3, 0, 0, new byte[0]);
                }
                byte[] whole = request.toByteArray();
                request.reset();
                cardReader.handle(whole, reply -> {
                    synchronized (XModem.this) {
                        replies.add(reply);
                    }
                });
            }
            if (next == groups.length && !replies.isEmpty()) {
                byte[] reply = replies.poll();
                groups = new byte[(reply.length + 63) / 64][];
                for (int g = 0; g < groups.length; g++) {
                    groups[g] = linkPackage(3, groups.length, g + 1,
                            Arrays.copyOfRange(reply, g * 64, Math.min(reply.length, g * 64 + 64)));
                }
                next = 0;
            }
            return last = next < groups.length ? groups[next++] : linkPackage(3, 0, 0, new byte[0]);
        }

        static byte[] linkPackage(int command, int total, int group, byte[] data) {
            byte[] p = new byte[72];
            p[0] = (byte) 0xA5;
            p[1] = (byte) (0x80 | command);
            p[2] = (byte) (total << 4 | group);
            p[4] = (byte) data.length;
            System.arraycopy(data, 0, p, 5, data.length);
            int crc = crc(p);
            p[69] = (byte) (crc >> 8);
            p[70] = (byte) crc;
            p[71] = 0x5A;
            return p;
        }

        private static int crc(byte[] p) {
            int crc = 0xFFFF;
            for (int i = 0; i < 69; i++) {
                crc ^= (p[i] & 0xFF) << 8;
                for (int b = 0; b < 8; b++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            }
            return crc & 0xFFFF;
        }

        /** Either polarity; a width between the longest and the shortest half-wave parts 1 from 0. */
        @Override
        public byte[] demodulate(short[] s, int n) {
            int[] widths = new int[n];
            int count = 0;
            int width = 0;
            int peak = 0;
            for (int i = 0; i < n; i++) {
                width++;
                peak = Math.max(peak, Math.abs(s[i]));
                if (i + 1 == n || (s[i] >= 0) != (s[i + 1] >= 0)) {
                    widths[count++] = peak < 1000 ? 0 : width;
                    width = 0;
                    peak = 0;
                }
            }
            int longest = 0;
            int shortest = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                if (widths[i] > 0) {
                    longest = Math.max(longest, widths[i]);
                    shortest = Math.min(shortest, widths[i]);
                }
            }
            int split = (longest + shortest) / 2;
            int ones = 0;
            for (int i = 0; i < count; i++) {
                if (widths[i] > split) {
                    ones++;
                } else if (widths[i] > 0 && ones >= 8 && i + 72 * 8 < count) {
                    byte[] frame = new byte[72];
                    for (int b = 0; b < 72 * 8; b++) {
                        frame[b / 8] |= (widths[i + 1 + b] > split ? 1 : 0) << (7 - b % 8);
                    }
                    return frame;
                } else {
                    ones = 0;
                }
            }
            return null;
        }

        @Override
        public short[] modulate(byte[] frame) {
            int bits = 50 + 1 + frame.length * 8 + 20;
            short[] wave = new short[bits * ONE];
            int at = 0;
            int sign = inverted ? -1 : 1;
            for (int i = 0; i < bits; i++) {
                int d = i - 51;
                boolean one = i < 50 || d >= frame.length * 8 || (d >= 0 && (frame[d / 8] >> (7 - d % 8) & 1) == 1);
                int w = one ? ONE : ZERO;
                for (int k = 0; k < w; k++) {
                    wave[at++] = (short) (sign * 12000 * Math.sin(Math.PI * (k + 0.5) / w));
                }
                sign = -sign;
            }
            return Arrays.copyOf(wave, at);
        }
    }
}
