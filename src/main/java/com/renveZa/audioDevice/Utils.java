/*
 * Static helpers that convert between binary strings, hex strings, byte arrays and 16-bit samples,
 * with timing, text-field parsing and buffer comparison. Each method stands alone except
 * getTimeInterval, which keeps the shared oldTime between calls.
 */
package com.renveZa.audioDevice;

import android.os.SystemClock;
import android.widget.TextView;

import java.nio.ByteBuffer;

public class Utils {
	public static String bin2Hex(String strBin) {
		if (strBin.length() != 8) {
			return null;
		}
		// Parses the 8 binary digits to 0–255, e.g. "00001010" gives 10 and hex "a".
		String strHex = Integer.toHexString(Integer.valueOf(strBin, 2));
		if (strHex.length() == 1) {
			strHex = "" + strHex;
		}
		return strHex;
	}

	public static long oldTime = 0;

	public static long getTimeDifferent(long beginTime) {
		return SystemClock.elapsedRealtime() - beginTime;
	}

	public static byte[] binString2HexBytes(String binStr) {
		// Characters beyond a multiple of 8 are dropped, e.g. a 20-character string yields 2
		// bytes.
		int byteSize = binStr.length() / 8;
		byte[] hexBytes = new byte[byteSize];
		for (int i = 0; i < byteSize; i++) {
			String str = binStr.substring(i * 8, (i + 1) * 8);
			int v = Integer.valueOf(str, 2);
			// Values above 127 wrap to negative bytes, e.g. "11111111" becomes -1.
			hexBytes[i] = (byte) v;
		}

		return hexBytes;
	}

	public static ByteBuffer parseHexBytesFromHexString(String message_in_hex_str) {
		byte[] hex_bytes = null;
		ByteBuffer buffer = null;
		
		do {
			// Null or empty input leaves hex_bytes null, so null is returned instead of an empty
			// buffer.
			if (message_in_hex_str == null || message_in_hex_str.equals("")) {
				break;
			}
			// Expects hex tokens separated by single spaces, such as "0A FF". A non-hex or empty
			// token, as from a double space, throws NumberFormatException.
			String[] split = message_in_hex_str.split(" ");

			hex_bytes = new byte[split.length];
			for (int i = 0; i < split.length; i++) {
				hex_bytes[i] = (byte) Integer.parseInt(split[i], 16);
			}
		} while (false);

		if (hex_bytes != null) {
			buffer = ByteBuffer.wrap(hex_bytes);
		}

		return buffer;
	}

	public static float invertStringToFloat(String str) {
		float v = 0;
		do {
			if (str == null || str.equals("")) {
				break;
			}

			// Only values within [-1, 1] survive; parse failures and out-of-range values both
			// become 0.
			try {
				v = Float.parseFloat(str);
			} catch (Exception e) {
				v = 0;
			}
			if (Math.abs(v) > 1) {
				v = 0;
			}
		} while (false);

		return v;
	}

	public static byte[] short2Bytes(short[] data) {
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			short t = data[i];
			byte high = (byte) (t >> 8 & 0xff);
			byte low = (byte) (t & 0xff);
			// Little-endian order, low byte first, e.g. 0x1234 becomes 0x34 then 0x12.
			out[i * 2] = low;
			out[i * 2 + 1] = high;
		}
		return out;
	}

	public static String int2HexString(int in) {
		return String.format("%02X", in);
	}

	public static int parseIntFromView(TextView v) {
		String str = v.getText().toString();
		int i;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks text that is not an integer, so it cannot be told apart from a typed -1.
			i = -1;
		}
		return i;
	}

	public static CompareResult compare(ByteBuffer byteBuffer, byte[] readData, long time) {
		if (byteBuffer == null) {
			return new CompareResult(0, "");
		}
		// Compares the whole backing array from index 0, ignoring the buffer's position and limit.
		byte[] initData = byteBuffer.array();

		// Fails at the first index where readData is too short or differs; extra trailing bytes in
		// readData are ignored.
		for (int i = 0; i < initData.length; i++) {
			if (i >= readData.length) {
				return new CompareResult(-1, "" + i + "" + String.format("", initData[i]) + "" + time + "");
			}
			if (initData[i] != readData[i]) {

				return new CompareResult(-1, "" + i + "" + String.format("", initData[i]) + ""
						+ String.format("", readData[i]) + "" + time + "");

			}
		}
		return new CompareResult(0, "");
	}

	/**
	 * Returns the time since the previous call and stores curTime as oldTime, e.g. oldTime 100 and
	 * curTime 250 return 150 and leave oldTime at 250. The first call measures from 0.
	 */
	public static long getTimeInterval(long curTime) {
		curTime -= oldTime;
		oldTime += curTime;
		return curTime;
	}

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			// Two uppercase digits per byte with no separator, e.g. {10, -1} becomes "0AFF".
			s.append(String.format("%02X", b));
		}
		return s.toString();

	}

}
