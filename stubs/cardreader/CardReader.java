/*
 * Stand-in for the card reader terminal (a device, not rebuilt here): its command logic.
 * It answers each request packet of the wire layout in the SDK's Packet class from what it
 * holds and what it was sent. The transports (BluetoothReader, AudioReader) carry the bytes.
 */
package cardreader;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CardReader {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;

    // Its own settings.
    public byte[] pid = "PID00001".getBytes();
    public byte[] tid = "TID0000001".getBytes();
    public byte[] uid = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    public byte[] cpu0Version = "C0-1.02".getBytes();
    public byte[] cpu1Version = "C1-2.05".getBytes();
    /** Key of the DES MAC that check mode 4 packets carry; the SDK is given the same one. */
    public byte[] packetKey = null;
    /** A reader that never answers. */
    public volatile boolean silent = false;

    // What it was given.
    public byte[] signIn, amount, sleepTime, tradeKeys, tradeTime, pkiConf;
    public byte[] securityData = new byte[0];
    public boolean securityDone, poweredOff;
    public final Map<Integer, byte[]> keys = new HashMap<>();
    public KeyPair keyPair;
    public final Map<Integer, byte[]> echoed = new HashMap<>();

    private byte[] card, pin;
    private Consumer<byte[]> waitingTrade;

    /** Handles one request and sends the replies it takes to {@code link}. */
    public synchronized void handle(byte[] request, Consumer<byte[]> link) {
        if (silent || request.length < 14 || request[0] != 0x4D) {
            return;
        }
        int n = ((request[7] & 0xFF) << 8) | (request[8] & 0xFF);
        int mode = request[3];
        int cmd = ((request[4] & 0xFF) << 8) | (request[5] & 0xFF);
        byte[] data = Arrays.copyOfRange(request, 9, 9 + n);
        if (!Arrays.equals(check(request, 9 + n, mode), Arrays.copyOfRange(request, 9 + n, 13 + n))) {
            link.accept(packet(request[4], request[5], STATUS_FAILED, null, 3));
            return;
        }
        byte[] reply = null;
        int status = STATUS_OK;
        switch (cmd) {
            case 0x0200: reply = concat(pid, tid); break;
            case 0x0D0F: signIn = data; break;
            case 0x0A00: reply = uid; break;
            case 0x0A01: reply = cpu0Version; break;
            case 0x0A02: reply = cpu1Version; break;
            case 0x0A03: poweredOff = true; break;
            case 0x0299: amount = data; break;
            case 0x0911: sleepTime = data; break;
            case 0x0D00: {
                int at = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) / 8 * 128;
                securityData = Arrays.copyOf(securityData, Math.max(securityData.length, at + n - 2));
                System.arraycopy(data, 2, securityData, at, n - 2);
                securityDone = false;
                break;
            }
            case 0x0D03: status = securityData.length > 0 ? STATUS_OK : STATUS_FAILED; break;
            case 0x0D01:
                securityDone = securityData.length > 0;
                status = securityDone ? STATUS_OK : STATUS_FAILED;
                break;
            case 0x0288:
                trade(data, link);
                return;
            case 0x0B01:
                pkiConf = data;
                reply = publicKey();
                break;
            case 0x0000: case 0x0001:
                echoed.put(cmd, data);
                reply = data;
                break;
            default:
                if ((cmd >> 8) == 0x88 && (cmd & 0xFF) >= 1 && (cmd & 0xFF) <= 8) {
                    keys.put(cmd & 0xFF, data);
                } else {
                    status = STATUS_FAILED;
                }
        }
        link.accept(packet(request[4], request[5], status, reply, mode));
    }

    /** Mode, key length, keys, amount length, amount, time length, time; mode 0xFF gives up. */
    private void trade(byte[] data, Consumer<byte[]> link) {
        if ((data[0] & 0xFF) == 0xFF) {
            waitingTrade = null;
            return;
        }
        int at = 1;
        tradeKeys = Arrays.copyOfRange(data, at + 1, at + 1 + data[at]);
        at += 1 + data[at];
        amount = Arrays.copyOfRange(data, at + 1, at + 1 + data[at]);
        at += 1 + data[at];
        tradeTime = Arrays.copyOfRange(data, at + 1, at + 1 + data[at]);
        link.accept(packet(0x02, 0x00, STATUS_OK, null, 3));
        waitingTrade = link;
        sendTradeResult();
    }

    /** A card and its PIN, as a run presents them; a waiting trade then gets its result. */
    public synchronized void presentCard(byte[] cardInfo, String pinDigits) {
        card = cardInfo;
        pin = Arrays.copyOf(pinDigits.getBytes(), 12);
        Arrays.fill(pin, pinDigits.length(), 12, (byte) 0xFF);
        sendTradeResult();
    }

    public synchronized boolean isTradeWaiting() {
        return waitingTrade != null;
    }

    private void sendTradeResult() {
        if (waitingTrade == null || card == null) {
            return;
        }
        byte[] result = concat(new byte[]{(byte) card.length}, concat(card, pin));
        waitingTrade.accept(packet(0x02, 0x88, STATUS_OK, concat(result, mac(result)), 3));
        waitingTrade = null;
        card = null;
    }

    /** DES-CBC MAC of the trade result with the MAC key it was given (88 02). */
    public byte[] mac(byte[] data) {
        byte[] key = keys.get(2);
        return key == null ? new byte[8] : desMac(Arrays.copyOf(key, 8), data, data.length);
    }

    /** PID, TID and the public exponent make the 22 bytes ahead of the 128-byte modulus. */
    private byte[] publicKey() {
        try {
            if (keyPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            }
            RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
            byte[] exponent = new byte[4];
            byte[] e = key.getPublicExponent().toByteArray();
            System.arraycopy(e, 0, exponent, 4 - e.length, e.length);
            return concat(concat(pid, tid), concat(exponent, unsigned(key.getModulus(), 128)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] unsigned(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        return Arrays.copyOfRange(bytes, bytes.length - length, bytes.length);
    }

    public byte[] packet(int cmd, int sub, int status, byte[] data, int mode) {
        data = data == null ? new byte[0] : data;
        int length = 14 + data.length;
        byte[] p = new byte[length];
        p[0] = 0x4D;
        p[1] = (byte) (length >> 8);
        p[2] = (byte) length;
        p[3] = (byte) mode;
        p[4] = (byte) cmd;
        p[5] = (byte) sub;
        p[6] = (byte) status;
        p[7] = (byte) (data.length >> 8);
        p[8] = (byte) data.length;
        System.arraycopy(data, 0, p, 9, data.length);
        System.arraycopy(check(p, 9 + data.length, mode), 0, p, 9 + data.length, 4);
        p[length - 1] = 0x03;
        return p;
    }

    private byte[] check(byte[] p, int end, int mode) {
        if (mode == 4 && packetKey != null) {
            return Arrays.copyOf(desMac(packetKey, p, end), 4);
        }
        CRC32 crc = new CRC32();
        crc.update(p, 0, end);
        long v = crc.getValue();
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] desMac(byte[] key, byte[] data, int end) {
        try {
            Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
            byte[] out = des.doFinal(Arrays.copyOf(Arrays.copyOf(data, end), (end + 7) / 8 * 8));
            return Arrays.copyOfRange(out, out.length - 8, out.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
