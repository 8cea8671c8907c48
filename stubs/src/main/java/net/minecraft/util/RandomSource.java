// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource), written from this add-on's callers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Simple(new Random());
    }

    static RandomSource create(long seed) {
        return new Simple(new Random(seed));
    }

    static RandomSource m_216327_() { return create(); }
    static RandomSource m_216335_(long seed) { return create(seed); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);

    default int m_188502_() { return nextInt(); }
    default int m_188503_(int bound) { return nextInt(bound); }
    default long m_188505_() { return nextLong(); }
    default boolean m_188499_() { return nextBoolean(); }
    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }
    default double m_188583_() { return nextGaussian(); }
    default void m_188584_(long seed) { setSeed(seed); }

    /** Plain java.util.Random-backed source. */
    final class Simple implements RandomSource {
        private final Random random;

        public Simple(Random random) {
            this.random = random;
        }

        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
