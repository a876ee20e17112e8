package zenmeza.qpos.Controller;

/*
 * 字节、整数与十六进制字符串之间的转换
 * */
public final class util {

    /*
     * 十六进制字符串转字节数组，奇数长度时首位补 0
     * */
    public static byte[] HexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /*
     * 整数转最短的大端字节数组，小于 256 时为 1 个字节
     * */
    public static byte[] IntToHex(int value) {
        int length = 1;
        while (length < 4 && (value >>> (length * 8)) != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >>> ((length - 1 - i) * 8));
        }
        return bytes;
    }

    /*
     * 大端字节数组转整数
     * */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int byteArrayToInt(byte b) {
        return b & 0xFF;
    }

    /*
     * 字节数组转大写十六进制字符串
     * */
    public static String byteArray2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
