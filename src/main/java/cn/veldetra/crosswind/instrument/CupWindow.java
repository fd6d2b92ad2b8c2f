package cn.veldetra.crosswind.instrument;

import java.util.Arrays;

/**
 * Trailing circular average over the last {@code windowTicks} samples — the anemometer's
 * <em>cup</em> estimate (real cups integrate the wind over time and under-read instantaneous gusts).
 * Used to compute the readout's cup speed.
 */
public final class CupWindow {
    private final double[] samples;
    private int cursor;
    private int filled;
    private double sum;

    /**
     * @param windowTicks ring capacity in ticks (clamped to at least 1).
     */
    public CupWindow(int windowTicks) {
        // Capacity is at least one slot, so the modulo in push never divides by zero.
        this.samples = new double[Math.max(1, windowTicks)];
    }

    /** Capacity in ticks. */
    public int windowTicks() {
        return samples.length;
    }

    /** {@code true} once at least one sample has been pushed. */
    public boolean hasSamples() {
        return filled > 0;
    }

    /** Record one sample (negative values count as 0) and return the new average. Non-finite input is ignored. */
    public double push(double speedMps) {
        if (!Double.isFinite(speedMps)) {
            return average();
        }
        double clamped = Math.max(0.0, speedMps);
        // Once the ring is full, the oldest value at cursor is subtracted before it is
        // overwritten, so sum always covers exactly the held samples.
        if (filled == samples.length) {
            sum -= samples[cursor];
        } else {
            filled++;
        }
        samples[cursor] = clamped;
        sum += clamped;
        cursor = (cursor + 1) % samples.length;
        return average();
    }

    /** Mean of the currently-held samples; {@code 0} when empty. */
    public double average() {
        // The mean divides by the held count, so it is not diluted while filling. For example,
        // pushing 4 and then 6 into a 60-slot window gives 5.
        return filled == 0 ? 0.0 : sum / filled;
    }

    /** Forget all samples (e.g. when the anemometer is removed). */
    public void clear() {
        Arrays.fill(samples, 0.0);
        cursor = 0;
        filled = 0;
        sum = 0.0;
    }
}
