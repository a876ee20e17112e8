/*
 * Tests the native link layer. wrap splits data into 72-byte link packages that check verifies one
 * at a time, and generateAudioData turns a package into samples. The analysis thread started by
 * startAnalysis decodes samples fed through addAudioData until stopAnalysis ends it. params must
 * set the adapter before waves are generated or analysed, since both follow its inversion and
 * threshold settings.
 */
package com.renveZa.nativeInterface;

import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.audioDevice.ReadResult;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class NativeAudioDataParserTest {
    /**
     * top sets the positive threshold and its negation the negative one; the two flags invert
     * analysis and output respectively.
     */
    private static void params(boolean converseAnalysis, boolean converseOutput, short top) {
        NativeAudioDataParser.setAdapterParams("test", converseAnalysis, converseOutput, 50, 50, 1,
                36, 16, top, (short) -top, 0, 0, 15, false, 0, 0);
    }

    /** Feeds the waves and stops the analysis once they are read: what it decoded, or the stop. */
    private static ReadResult analyse(short[]... waves) throws Exception {
        // Clears samples left by an earlier test so they cannot be decoded here.
        NativeAudioDataParser.clearAudioData();
        FutureTask<ReadResult> analysis = new FutureTask<>(NativeAudioDataParser::startAnalysis);
        new Thread(analysis).start();
        for (short[] wave : waves) {
            NativeAudioDataParser.addAudioData(wave, wave.length);
        }
        // Trailing silence lets the last wave finish before the stop.
        NativeAudioDataParser.addAudioData(new short[100], 100);
        // 200 ms gives the analysis thread time to decode, and the 5 s bound keeps a hung analysis
        // from stalling the suite.
        Thread.sleep(200);
        NativeAudioDataParser.stopAnalysis();
        return analysis.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void linkPackagesGroupTheDataAndCheckThemselves() {
        byte[] data = new byte[100];
        Arrays.fill(data, (byte) 7);
        byte[] all = NativeAudioDataParser.wrap(data, data.length, AudioDevice.CMD_NORMAL_REQUEST);
        // 100 bytes make two 72-byte packages, 144 bytes in all.
        assertEquals(144, all.length);
        // The first package header carries 64 data bytes and the second 36, together 100.
        assertArrayEquals(new byte[]{(byte) 0x81, 0x21, 0, 64}, Arrays.copyOfRange(all, 1, 5));
        assertArrayEquals(new byte[]{(byte) 0x81, 0x22, 0, 36}, Arrays.copyOfRange(all, 73, 77));
        // Each package checks on its own, so the second 72-byte slice passes.
        assertEquals(0, NativeAudioDataParser.check(Arrays.copyOfRange(all, 72, 144), 72));
        byte[] empty = NativeAudioDataParser.wrap(null, 0, AudioDevice.CMD_RESEND);
        assertArrayEquals(new byte[]{(byte) 0x82, 0, 0, 0}, Arrays.copyOfRange(empty, 1, 5));
        empty[30] ^= 1;
        assertNotEquals(0, NativeAudioDataParser.check(empty, 72));
        // check covers exactly one package, so the two packages taken as one block fail.
        assertNotEquals(0, NativeAudioDataParser.check(all, 144));
    }

    @Test
    public void analysisSkipsAPackageThatFailsItsCheck() throws Exception {
        params(false, false, (short) 1500);
        byte[] good = NativeAudioDataParser.wrap(new byte[]{1, 2, 3}, 3, AudioDevice.CMD_RECEIVE_OK);
        byte[] bad = good.clone();
        // One flipped bit makes this copy fail its check while keeping its size.
        bad[6] ^= 0x10;
        ReadResult result = analyse(NativeAudioDataParser.generateAudioData(bad, 72),
                NativeAudioDataParser.generateAudioData(good, 72));
        assertEquals(AudioDevice.OK, result.flag);
        // The failing package is skipped and the good one after it still decodes.
        assertArrayEquals(good, result.data);
        // With only the failing package nothing decodes, so the stop gives INTERRPUTED.
        assertEquals(AudioDevice.INTERRPUTED, analyse(NativeAudioDataParser.generateAudioData(bad, 72)).flag);
    }

    @Test
    public void stopAnalysisEndsTheWait() throws Exception {
        assertEquals(AudioDevice.INTERRPUTED, analyse().flag);
    }

    @Test
    public void invertedRecordingNeedsTheMatchingSetting() throws Exception {
        byte[] pkg = NativeAudioDataParser.wrap(new byte[]{9}, 1, AudioDevice.CMD_RECEIVE_OK);
        params(false, false, (short) 1500);
        short[] upright = NativeAudioDataParser.generateAudioData(pkg, 72);
        params(false, true, (short) 1500);
        short[] inverted = NativeAudioDataParser.generateAudioData(pkg, 72);
        // Output inversion negates every sample.
        assertEquals(-upright[0], inverted[0]);
        // Inverted samples decode only once analysis inversion is set as well.
        assertEquals(AudioDevice.INTERRPUTED, analyse(inverted).flag);
        params(true, true, (short) 1500);
        assertArrayEquals(pkg, analyse(inverted).data);
        // Thresholds of ±20000 lie above a wave generated with 1500, so it is never detected.
        params(false, false, (short) 20000);
        assertEquals("peaks below the thresholds", AudioDevice.INTERRPUTED, analyse(upright).flag);
    }
}
