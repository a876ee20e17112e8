package com.renveZa.nativeInterface;

import com.renveZa.audioDevice.ReadResult;

public class NativeAudioDataParser {
    public static void setLogcat(boolean a, boolean b) {}
    public static void setAdapterParams(String phoneName, boolean a, boolean b, int c, int d, int e, int f, int g, short h, short i, int j, int k, int l, boolean m, int n, int o) {}
    public static byte[] wrap(byte[] d, int len, int cmd) { return new byte[72]; }
    public static int check(byte[] d, int len) { return 0; }
    public static short[] generateAudioData(byte[] d, int len) { return new short[0]; }
    public static void clearAudioData() {}
    public static void addAudioData(short[] d, int len) {}
    public static ReadResult startAnalysis() { return null; }
    public static void stopAnalysis() {}
}
