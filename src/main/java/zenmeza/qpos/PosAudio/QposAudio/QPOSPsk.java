package zenmeza.qpos.PosAudio.QposAudio;

/*
 * PSK 音频外设：差分二进制相移键控，载波每位 4 个周期(5512.5Hz)，"1" 使相位翻转，"0" 保持
 * */
public class QPOSPsk extends QPOSAudio {
    private static final int CARRIER_PERIOD = 8;

    @Override
    protected short[] modulate(int[] bits) {
        short[] wave = new short[bits.length * SAMPLES_PER_BIT];
        int phase = 1;
        for (int k = 0; k < bits.length; k++) {
            phase = bits[k] == 1 ? -phase : phase;
            for (int i = 0; i < SAMPLES_PER_BIT; i++) {
                wave[k * SAMPLES_PER_BIT + i] = (short) (phase * AMPLITUDE
                        * Math.sin(2 * Math.PI * i / CARRIER_PERIOD));
            }
        }
        return wave;
    }

    /*
     * 与前一位相关，相位翻转时为正
     * */
    @Override
    protected double symbol(short[] samples, int at) {
        double correlation = 0;
        for (int i = 0; i < SAMPLES_PER_BIT; i++) {
            correlation += samples[at + i] * samples[at + i - SAMPLES_PER_BIT];
        }
        return -correlation;
    }
}
