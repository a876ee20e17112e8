package com.renveZa.nativeInterface;

import android.util.Log;

import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.audioDevice.ReadResult;

import java.util.Arrays;

/*
 * X 模式的音频调制解调：
 * 链路包 72 字节：0xA5 | 0x80|链路命令 | 总组数<<4|本组序号 | 数据长度(2) | 数据(64) | CRC16(2) | 0x5A
 * 波形：每个比特为一个半波，半波交替正负；"1" 的半波长于 minSampleNumOfWavOne 个采样点，
 * "0" 的半波介于 minSampleNumOfWavZero 与之间。headOneNumber 个 "1" 引导，随后一个正的 "0" 为起始位，
 * 然后是包的各比特(高位在前)，最后是 tailOneNumber 个 "1"。
 */
public class NativeAudioDataParser {
	private static final String TAG = "NativeAudioDataParser";
	private static final int PACKAGE_LEN = AudioDevice.ENTIRE_PACKAGE_LEN;
	private static final int DATA_LEN = 64;
	private static final byte HEAD = (byte) 0xA5;
	private static final byte TAIL = 0x5A;
	private static final int SYNC_ONES = 8;
	private static final double AMPLITUDE = 16000;

	private static boolean debug1 = false;
	private static boolean debug2 = false;
	private static boolean converseAnalysis = false;
	private static boolean converseOutput = false;
	private static int headOnes = 50;
	private static int tailOnes = 50;
	private static int minOne = 36;
	private static int minZero = 16;
	private static int maxOne = 0;
	private static int maxZero = 0;
	private static short topThreshold = 1500;
	private static short bottomThreshold = -1500;

	private static final Object lock = new Object();
	private static short[] samples = new short[0];
	private static int count = 0;
	private static int position = 0;
	private static boolean stopped = false;

	public static void setLogcat(boolean debug1, boolean debug2) {
		NativeAudioDataParser.debug1 = debug1;
		NativeAudioDataParser.debug2 = debug2;
	}

	public static void setAdapterParams(String phoneName, boolean isNeedConverseAnalasisWave,
			boolean isNeedConverseOutputWave, int headOneNumber, int tailOneNumber,
			int analysisAlgorithmId, int minSampleNumOfWavOne, int minSampleNumOfWavZero,
			short minThresholdValueOfTopWave, short maxThresholdValueOfBottomWave,
			int minVoiceVolume, int valueIfOnlyHalfWave, int outputNumberOfZero,
			boolean isNotNeedCalcInflectionPoint, int maxSampleNumOfWavOne,
			int maxSampleNumOfWavZero) {
		synchronized (lock) {
			converseAnalysis = isNeedConverseAnalasisWave;
			converseOutput = isNeedConverseOutputWave;
			headOnes = headOneNumber;
			tailOnes = tailOneNumber;
			minOne = minSampleNumOfWavOne;
			minZero = minSampleNumOfWavZero;
			topThreshold = minThresholdValueOfTopWave;
			bottomThreshold = maxThresholdValueOfBottomWave;
			maxOne = maxSampleNumOfWavOne;
			maxZero = maxSampleNumOfWavZero;
		}
	}

	/* 将数据分组为链路包，每组最多 64 字节；无数据时为一个空包 */
	public static byte[] wrap(byte[] src, int len, int cmd) {
		int groups = (len + DATA_LEN - 1) / DATA_LEN;
		byte[] all = new byte[Math.max(groups, 1) * PACKAGE_LEN];
		for (int g = 0; g * PACKAGE_LEN < all.length; g++) {
			int at = g * PACKAGE_LEN;
			int n = Math.min(DATA_LEN, len - g * DATA_LEN);
			all[at] = HEAD;
			all[at + 1] = (byte) (0x80 | cmd);
			all[at + 2] = groups == 0 ? 0 : (byte) (groups << 4 | (g + 1));
			all[at + 3] = (byte) (n >> 8);
			all[at + 4] = (byte) n;
			System.arraycopy(src == null ? new byte[0] : src, g * DATA_LEN, all, at + 5, n);
			int crc = crc16(all, at, at + 5 + DATA_LEN);
			all[at + 69] = (byte) (crc >> 8);
			all[at + 70] = (byte) crc;
			all[at + 71] = TAIL;
		}
		return all;
	}

	/* 校验链路包，合格返回 0 */
	public static int check(byte[] data, int len) {
		if (data == null || len != PACKAGE_LEN || data[0] != HEAD || data[71] != TAIL
				|| ((data[3] & 0xFF) << 8 | (data[4] & 0xFF)) > DATA_LEN) {
			return -1;
		}
		int crc = crc16(data, 0, 5 + DATA_LEN);
		return data[69] == (byte) (crc >> 8) && data[70] == (byte) crc ? 0 : -1;
	}

	private static int crc16(byte[] data, int from, int to) {
		int crc = 0xFFFF;
		for (int i = from; i < to; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	/* 生成包的波形 */
	public static short[] generateAudioData(byte[] data, int len) {
		int one;
		int zero;
		int head;
		int tail;
		boolean converse;
		synchronized (lock) {
			one = maxOne != 0 ? (minOne + maxOne) / 2 : minOne + minOne / 4;
			zero = (minZero + (maxZero != 0 ? maxZero : minOne)) / 2;
			head = headOnes;
			tail = tailOnes;
			converse = converseOutput;
		}
		int bits = head + 1 + len * 8 + tail;
		int[] widths = new int[bits];
		int total = 0;
		for (int i = 0; i < bits; i++) {
			int d = i - head - 1;
			boolean isOne = i < head || d >= len * 8 || (d >= 0 && (data[d / 8] >> (7 - d % 8) & 1) == 1);
			widths[i] = isOne ? one : zero;
			total += widths[i];
		}
		short[] wave = new short[total];
		int at = 0;
		// 起始位为正半波
		int sign = head % 2 == 0 ? 1 : -1;
		if (converse) {
			sign = -sign;
		}
		for (int w : widths) {
			for (int i = 0; i < w; i++) {
				wave[at++] = (short) (sign * AMPLITUDE * Math.sin(Math.PI * (i + 0.5) / w));
			}
			sign = -sign;
		}
		return wave;
	}

	public static void clearAudioData() {
		synchronized (lock) {
			count = 0;
			position = 0;
		}
	}

	public static void addAudioData(short[] data, int len) {
		synchronized (lock) {
			if (count + len > samples.length) {
				samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + len));
			}
			System.arraycopy(data, 0, samples, count, len);
			count += len;
			lock.notifyAll();
		}
	}

	/* 半波的比特值：1、0，不合格为 -1 */
	private static int classify(int sign, int width, int peak) {
		if (sign > 0 ? peak < topThreshold : peak > bottomThreshold) {
			return -1;
		}
		if (width >= minOne) {
			return maxOne == 0 || width <= maxOne ? 1 : -1;
		}
		if (width >= minZero) {
			return maxZero == 0 || width <= maxZero ? 0 : -1;
		}
		return -1;
	}

	/* 阻塞解析已录入的数据，直到得到一个合格的包，或被 stopAnalysis 中止 */
	public static ReadResult startAnalysis() {
		int runSign = 0;
		int width = 0;
		int peak = 0;
		int ones = 0;
		int bits = -1;
		byte[] pkg = new byte[PACKAGE_LEN];
		synchronized (lock) {
			stopped = false;
			while (true) {
				while (position >= count) {
					try {
						if (!stopped) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						stopped = true;
					}
					if (stopped) {
						return new ReadResult(AudioDevice.INTERRPUTED, null);
					}
				}
				int s = samples[position++];
				if (converseAnalysis) {
					s = -s;
				}
				int sign = s >= 0 ? 1 : -1;
				if (sign == runSign) {
					width++;
					peak = sign > 0 ? Math.max(peak, s) : Math.min(peak, s);
					continue;
				}
				int endedSign = runSign;
				int bit = runSign == 0 ? -1 : classify(runSign, width, peak);
				runSign = sign;
				width = 1;
				peak = s;
				if (bit < 0) {
					ones = 0;
					bits = -1;
				} else if (bits < 0) {
					if (bit == 0 && ones >= SYNC_ONES && endedSign > 0) {
						bits = 0;
						Arrays.fill(pkg, (byte) 0);
					}
					ones = bit == 1 ? ones + 1 : 0;
				} else {
					pkg[bits / 8] |= bit << (7 - bits % 8);
					if (++bits == PACKAGE_LEN * 8) {
						bits = -1;
						if (check(pkg, PACKAGE_LEN) == 0) {
							if (debug1) {
								Log.d(TAG, "package decoded");
							}
							return new ReadResult(AudioDevice.OK, pkg);
						}
						if (debug2) {
							Log.d(TAG, "package failed its check");
						}
					}
				}
			}
		}
	}

	public static void stopAnalysis() {
		synchronized (lock) {
			stopped = true;
			lock.notifyAll();
		}
	}
}
