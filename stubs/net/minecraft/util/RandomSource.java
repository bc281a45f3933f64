// Stand-in for Minecraft: net.minecraft.util.RandomSource, with only the members the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    default int m_216332_(int min, int max) {
        return m_188503_(max - min + 1) + min;
    }

    default double m_216328_(double center, double spread) {
        return center + spread * (m_188500_() - m_188500_());
    }

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}
