package zenmeza.qpos.PosAudio.QposAudio;

/*
 * FSK 音频外设：二进制频移键控，"1" 为 5512.5Hz(每位 4 个周期)，"0" 为 2756.25Hz(每位 2 个周期)
 * */
public class QPOSFsk extends QPOSAudio {
    private static final int ONE_PERIOD = 8;
    private static final int ZERO_PERIOD = 16;

    @Override
    protected short[] modulate(int[] bits) {
        short[] wave = new short[bits.length * SAMPLES_PER_BIT];
        for (int k = 0; k < bits.length; k++) {
            int period = bits[k] == 1 ? ONE_PERIOD : ZERO_PERIOD;
            for (int i = 0; i < SAMPLES_PER_BIT; i++) {
                wave[k * SAMPLES_PER_BIT + i] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * i / period));
            }
        }
        return wave;
    }

    @Override
    protected double symbol(short[] samples, int at) {
        return energy(samples, at, ONE_PERIOD) - energy(samples, at, ZERO_PERIOD);
    }

    private static double energy(short[] samples, int at, int period) {
        double in = 0;
        double quadrature = 0;
        for (int i = 0; i < SAMPLES_PER_BIT; i++) {
            double phase = 2 * Math.PI * i / period;
            in += samples[at + i] * Math.cos(phase);
            quadrature += samples[at + i] * Math.sin(phase);
        }
        return in * in + quadrature * quadrature;
    }
}
