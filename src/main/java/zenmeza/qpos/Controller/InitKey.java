/*
 * Sends key and terminal settings, given as hex strings, to the connected POS through
 * POSManage.thePOS.SendData. Every method follows the same steps. It refuses a null, blank or
 * odd-length string with 0x2701, converts the string to bytes, builds a MAC-mode packet for its
 * opcode and subcode, sends it, and decodes the reply. A reply shorter than 9 bytes is a code
 * packed by util.IntToHex and is turned back into an int. A longer reply yields the status read by
 * Packet.getPacketStatus. doPKIInitConf also keeps its successful reply in a static field, which
 * getTerminalPublicKey reads later.
 */
package zenmeza.qpos.Controller;

import java.util.Arrays;

public final class InitKey {
    /**
     * Holds the last successful doPKIInitConf reply and is shared by all callers. A later failed
     * call leaves the earlier reply in place, and nothing here clears it.
     */
    private static byte[] mTerminalPublicKey = null;

    public static int doPKIInitConf(String keydata) {
        // The test uses the trimmed length, so "ABC" (3 chars) is refused while "AB12" passes.
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);
        byte[] pack = Packet.CompositionPacket(0x0B, 1, 0, data, Packet.MAC_MODE);
        // The built packet is compared with the bytes of code 9987 before any device I/O, so that
        // outcome comes back as an int and nothing is sent.
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        // Waits up to 15 seconds and passes an empty verify array, so the first reply frame is
        // accepted whatever command bytes it carries.
        byte[] Response = POSManage.thePOS.SendData(pack, 15, new byte[]{}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        int mSTATE = Packet.getPacketStatus(Response);//从命令响应包中解析响应码。
        // Only status 0 replaces the stored reply, and the whole response frame is kept; it is cut
        // only when getTerminalPublicKey reads it.
        if (mSTATE == 0) {
            mTerminalPublicKey = Response;
        }
        return mSTATE;
    }

    public static String getTerminalPublicKey() {
        if (mTerminalPublicKey == null) {
            // With no stored reply, the caller gets the hex form of code 0x2711 instead of a key.
            return util.byteArray2Hex(util.IntToHex(0x2711));
        }
        // Returns the hex of what Packet.getSkipHEADEROPCODE extracts from the stored frame with
        // arguments 22 and 0x80. The stored frame itself is not changed here.
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTerminalPublicKey, 22, 0x80));
    }

    public static int doSetTCK(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        // Opcode 0x88 covers all these settings, and subcode 3 selects this one. The same pair,
        // 0x88 0x03, is passed as verify, so SendData skips reply frames that belong to other
        // commands.
        byte[] pack = Packet.CompositionPacket(0x88, 3, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x03}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetServerPubKey(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        // Same flow as doSetTCK but with subcode 8. The verify bytes must change together with the
        // subcode, or every reply would be skipped until the 10-second timeout.
        byte[] pack = Packet.CompositionPacket(0x88, 8, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x08}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetPINKEY(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        byte[] pack = Packet.CompositionPacket(0x88, 1, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x01}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetMACKEY(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        byte[] pack = Packet.CompositionPacket(0x88, 2, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x02}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetTerminal(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        byte[] pack = Packet.CompositionPacket(0x88, 5, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x05}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetBANKID(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        byte[] pack = Packet.CompositionPacket(0x88, 4, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x04}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetPSAMid(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        byte[] pack = Packet.CompositionPacket(0x88, 6, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x06}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

    public static int doSetWorkMode(String keydata) {
        if (keydata == null || keydata.trim().length() == 0 || keydata.trim().length() % 2 != 0) {
            return 0x2701;
        }
        byte[] data = util.HexStringToByteArray(keydata);

        // Subcode 7, with the matching verify pair 0x88 0x07. As with the other setters, the
        // result is the packed error code or the status read from the reply.
        byte[] pack = Packet.CompositionPacket(0x88, 7, 0, data, Packet.MAC_MODE);
        if (Arrays.equals(pack, util.IntToHex(9987))) {
            return util.byteArrayToInt(pack);
        }
        byte[] Response = POSManage.thePOS.SendData(pack, 10, new byte[]{(byte) 0x88, 0x07}, Packet.MAC_MODE);
        if (Response.length < 9) {
            return util.byteArrayToInt(Response);
        }
        return Packet.getPacketStatus(Response);
    }

}
