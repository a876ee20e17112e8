package zenmeza.qpos.Controller;

import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 指令包：
 * 0x4D | 包总长(2) | 校验方式(1) | 命令字(1) | 子命令(1) | 超时(请求)/状态(响应)(1)
 * | 数据长度(2) | 数据(n) | 校验(4) | 0x03
 * 校验方式 3 为 CRC32，4 为 DES MAC 的前 4 个字节
 * */
public final class Packet {
    private static final byte HEAD = 0x4D;
    private static final byte TAIL = 0x03;
    private static final int HEADER_LENGTH = 9;
    private static final int CHECK_LENGTH = 4;
    public static final int CRC_MODE = 3;
    public static final int MAC_MODE = 4;

    private static byte[] mDesKey = null;

    public static boolean setDesKey(byte[] key) {
        if (key == null || key.length != 8) {
            return false;
        }
        mDesKey = key.clone();
        return true;
    }

    /*
     * 组包，不能组包时返回 9987
     * */
    public static byte[] CompositionPacket(int command, int subCommand, int timeout, byte[] data,
                                           int mode) {
        if (mode != CRC_MODE && (mode != MAC_MODE || mDesKey == null)) {
            return util.IntToHex(9987);
        }
        int n = data == null ? 0 : data.length;
        int length = HEADER_LENGTH + n + CHECK_LENGTH + 1;
        byte[] packet = new byte[length];
        packet[0] = HEAD;
        packet[1] = (byte) (length >> 8);
        packet[2] = (byte) length;
        packet[3] = (byte) mode;
        packet[4] = (byte) command;
        packet[5] = (byte) subCommand;
        packet[6] = (byte) timeout;
        packet[7] = (byte) (n >> 8);
        packet[8] = (byte) n;
        if (n > 0) {
            System.arraycopy(data, 0, packet, HEADER_LENGTH, n);
        }
        System.arraycopy(check(packet, HEADER_LENGTH + n, mode), 0, packet, HEADER_LENGTH + n,
                CHECK_LENGTH);
        packet[length - 1] = TAIL;
        return packet;
    }

    /*
     * 通讯测试包
     * */
    public static byte[] CompositionPacket(boolean baudrate, byte[] data, int comm_mode) {
        int mode = comm_mode == MAC_MODE ? MAC_MODE : CRC_MODE;
        return CompositionPacket(0x00, baudrate ? 1 : 0, 0, data, mode);
    }

    public static int getPacketStatus(byte[] packet) {
        return packet[6] & 0xFF;
    }

    public static int getDataFieldLength(byte[] packet) {
        return ((packet[7] & 0xFF) << 8) | (packet[8] & 0xFF);
    }

    /*
     * 跳过包头后的数据片段
     * */
    public static byte[] getSkipHEADEROPCODE(byte[] packet, int offset, int length) {
        return Arrays.copyOfRange(packet, HEADER_LENGTH + offset, HEADER_LENGTH + offset + length);
    }

    public static byte[] Command(byte[] packet) {
        return new byte[]{packet[4], packet[5]};
    }

    /*
     * 包头、包尾与长度是否一致
     * */
    public static boolean ValidLength(byte[] packet) {
        if (packet == null || packet.length < HEADER_LENGTH + CHECK_LENGTH + 1) {
            return false;
        }
        int length = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
        return packet[0] == HEAD && packet[packet.length - 1] == TAIL && length == packet.length
                && length == HEADER_LENGTH + getDataFieldLength(packet) + CHECK_LENGTH + 1;
    }

    /*
     * 校验，成功返回 0，失败返回 9991；mode 为 4 时要求包为 DES MAC 校验
     * */
    public static byte[] VerifyValid(byte[] packet, int mode) {
        int packetMode = packet[3];
        if ((mode == MAC_MODE && packetMode != MAC_MODE)
                || (packetMode == MAC_MODE && mDesKey == null)
                || (packetMode != CRC_MODE && packetMode != MAC_MODE)) {
            return util.IntToHex(9991);
        }
        int end = HEADER_LENGTH + getDataFieldLength(packet);
        byte[] expected = check(packet, end, packetMode);
        if (!Arrays.equals(expected, Arrays.copyOfRange(packet, end, end + CHECK_LENGTH))) {
            return util.IntToHex(9991);
        }
        return util.IntToHex(0);
    }

    private static byte[] check(byte[] packet, int end, int mode) {
        if (mode == CRC_MODE) {
            CRC32 crc = new CRC32();
            crc.update(packet, 0, end);
            return util.HexStringToByteArray(String.format("%08X", crc.getValue()));
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mDesKey, "DES"),
                    new IvParameterSpec(new byte[8]));
            byte[] blocks = cipher.doFinal(Arrays.copyOf(Arrays.copyOf(packet, end), (end + 7) / 8 * 8));
            return Arrays.copyOfRange(blocks, blocks.length - 8, blocks.length - 8 + CHECK_LENGTH);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
