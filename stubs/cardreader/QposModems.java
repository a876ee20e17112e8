/*
 * Stand-in for the card reader's FSK and PSK modems (a device, not rebuilt here), used by
 * AudioReader. A frame is a reference bit 0, the preamble AA AA AA AA, the sync mark 2D D4, the
 * packet and a 00, 32 samples a bit, most significant bit first; the packet's length ends it.
 * The reader hears each frame from its first sample, so it needs no bit-timing search.
 */
package cardreader;

public class QposModems {
    static final int BIT = 32;

    abstract static class Framed implements AudioReader.Modem {
        /** The bit whose samples start at {@code at} (at least one bit in). */
        abstract int bit(short[] s, int at);

        abstract short[] wave(int[] bits);

        @Override
        public byte[] demodulate(short[] s, int n) {
            int register = 0;
            int k = 1;
            for (; (k + 1) * BIT <= n && register != 0x2DD4; k++) {
                register = (register << 1 | bit(s, k * BIT)) & 0xFFFF;
            }
            byte[] head = register == 0x2DD4 ? read(s, n, k, 3) : null;
            return head == null ? null : read(s, n, k, ((head[1] & 0xFF) << 8) | (head[2] & 0xFF));
        }

        private byte[] read(short[] s, int n, int k, int length) {
            if ((k + length * 8) * BIT > n) {
                return null;
            }
            byte[] data = new byte[length];
            for (int i = 0; i < length * 8; i++) {
                data[i / 8] |= bit(s, (k + i) * BIT) << (7 - i % 8);
            }
            return data;
        }

        @Override
        public short[] modulate(byte[] packet) {
            byte[] frame = CardReader.concat(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, 0x2D, (byte) 0xD4},
                    CardReader.concat(packet, new byte[1]));
            int[] bits = new int[1 + frame.length * 8];
            for (int i = 1; i < bits.length; i++) {
                bits[i] = frame[(i - 1) / 8] >> (7 - (i - 1) % 8) & 1;
            }
            return wave(bits);
        }
    }

    /** FSK: a 1 is four cycles a bit, a 0 two; told apart by counting zero crossings. */
    public static class Fsk extends Framed {
        @Override
        int bit(short[] s, int at) {
            int crossings = 0;
            for (int i = at + 1; i < at + BIT; i++) {
                crossings += (s[i - 1] < 0) != (s[i] < 0) ? 1 : 0;
            }
            return crossings > 5 ? 1 : 0;
        }

        @Override
        short[] wave(int[] bits) {
            short[] w = new short[bits.length * BIT];
            for (int k = 0; k < bits.length; k++) {
                for (int i = 0; i < BIT; i++) {
                    w[k * BIT + i] = (short) (12000 * Math.sin(2 * Math.PI * i / (bits[k] == 1 ? 8 : 16)));
                }
            }
            return w;
        }
    }

    /** Differential BPSK: four carrier cycles a bit; a 1 flips the phase, seen against the bit before. */
    public static class Psk extends Framed {
        @Override
        int bit(short[] s, int at) {
            return (s[at + 2] < 0) != (s[at + 2 - BIT] < 0) ? 1 : 0;
        }

        @Override
        short[] wave(int[] bits) {
            short[] w = new short[bits.length * BIT];
            int phase = 1;
            for (int k = 0; k < bits.length; k++) {
                phase = bits[k] == 1 ? -phase : phase;
                for (int i = 0; i < BIT; i++) {
                    w[k * BIT + i] = (short) (phase * 12000 * Math.sin(2 * Math.PI * i / 8));
                }
            }
            return w;
        }
    }
}
