/*
 * Checks packet building and verification in Packet, plus the hex helpers in util.
 * CompositionPacket builds CRC packets (mode 3), or MAC packets (mode 4) once setDesKey holds an
 * 8-byte key. VerifyValid and ValidLength must reject any cut or altered copy. Results are
 * compared as util.IntToHex codes, with 0 meaning success.
 */
package zenmeza.qpos.Controller;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PacketTest {
    private static final byte[] OK = util.IntToHex(0);
    private static final byte[] BAD = util.IntToHex(9991);

    /**
     * A packet must pass in its own mode and in mode 0, fail the length check when one byte short,
     * and fail verification when byte 10 is flipped although its length stays valid.
     */
    private static void assertVerifiesUntilCutOrAltered(byte[] packet, int mode) {
        assertTrue(Packet.ValidLength(packet));
        assertArrayEquals(OK, Packet.VerifyValid(packet, mode));
        assertArrayEquals(OK, Packet.VerifyValid(packet, 0));
        assertFalse(Packet.ValidLength(Arrays.copyOf(packet, packet.length - 1)));
        byte[] altered = packet.clone();
        altered[10] ^= 0x01;
        assertTrue(Packet.ValidLength(altered));
        assertArrayEquals(BAD, Packet.VerifyValid(altered, mode));
    }

    @Test
    public void crcAndMacPacketsVerifyUntilCutOrAltered() {
        byte[] data = {0x12, 0x34, 0x56};
        // A MAC packet with no key set and a mode-5 packet both give 9987, and a 7-byte key is
        // refused.
        assertArrayEquals(util.IntToHex(9987), Packet.CompositionPacket(0x88, 1, 0, data, 4));
        assertArrayEquals(util.IntToHex(9987), Packet.CompositionPacket(0x02, 0, 4, data, 5));
        assertFalse(Packet.setDesKey(new byte[7]));

        byte[] crc = Packet.CompositionPacket(0x0D, 0x0F, 10, data, 3);
        // Three data bytes give 17 bytes: marker 0x4D, length 0x0011, mode, two command bytes, a
        // parameter, data length 0x0003, the data, four further bytes and a final 0x03.
        assertEquals(17, crc.length);
        assertArrayEquals(new byte[]{0x4D, 0, 17, 3, 0x0D, 0x0F, 10, 0, 3, 0x12, 0x34, 0x56},
                Arrays.copyOf(crc, 12));
        assertEquals(0x03, crc[16]);
        assertArrayEquals(data, Packet.getSkipHEADEROPCODE(crc, 0, Packet.getDataFieldLength(crc)));
        assertArrayEquals(new byte[]{0x0D, 0x0F}, Packet.Command(crc));
        assertVerifiesUntilCutOrAltered(crc, 3);
        // Verifying in the wrong mode fails.
        assertArrayEquals("a CRC packet is no MAC packet", BAD, Packet.VerifyValid(crc, 4));

        assertTrue(Packet.setDesKey(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        byte[] mac = Packet.CompositionPacket(0x88, 1, 0, data, 4);
        assertEquals(4, mac[3]);
        assertVerifiesUntilCutOrAltered(mac, 4);
        Packet.setDesKey(new byte[]{8, 7, 6, 5, 4, 3, 2, 1});
        // A MAC made under one key fails under another.
        assertArrayEquals("another key", BAD, Packet.VerifyValid(mac, 4));
    }

    @Test
    public void communicationTestPacket() {
        byte[] fast = Packet.CompositionPacket(true, new byte[]{9}, 7);
        // The flag lands in byte 5: 1 for true, 0 for false.
        assertArrayEquals(new byte[]{3, 0, 1, 0}, Arrays.copyOfRange(fast, 3, 7));
        assertEquals(0, Packet.CompositionPacket(false, null, 3)[5]);
    }

    @Test
    public void hexAndIntegerConversions() {
        assertArrayEquals(new byte[]{0}, util.IntToHex(0));
        assertArrayEquals(new byte[]{(byte) 0xFF}, util.IntToHex(255));
        // IntToHex uses as few big-endian bytes as needed: 9987 is 0x2703.
        assertArrayEquals(new byte[]{0x27, 0x03}, util.IntToHex(9987));
        assertEquals(9987, util.byteArrayToInt(util.IntToHex(9987)));
        assertEquals(200, util.byteArrayToInt((byte) 200));
        // An odd-length hex string gets a leading zero, and the output is upper-case.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, util.HexStringToByteArray("abc"));
        assertEquals("0ABC", util.byteArray2Hex(new byte[]{0x0A, (byte) 0xBC}));
    }
}
