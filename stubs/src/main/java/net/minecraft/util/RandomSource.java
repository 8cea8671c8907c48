// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource), written from this add-on's callers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        // This wraps java.util.Random, not the game's own generator classes, so sequences differ
        // from the real ones.
        return new Simple(new Random());
    }

    static RandomSource m_216327_() { return create(); }

    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int m_188503_(int bound) { return nextInt(bound); }
    default boolean m_188499_() { return nextBoolean(); }
    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }
    default double m_188583_() { return nextGaussian(); }

    /** Plain java.util.Random-backed source. */
    final class Simple implements RandomSource {
        private final Random random;

        public Simple(Random random) {
            this.random = random;
        }

        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
