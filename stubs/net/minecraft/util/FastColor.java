// Stand-in for Minecraft: net.minecraft.util.FastColor, with only the members the mod calls.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int m_13665_(int color) {
            return color >> 16 & 0xFF;
        }

        public static int m_13667_(int color) {
            return color >> 8 & 0xFF;
        }

        public static int m_13669_(int color) {
            return color & 0xFF;
        }

        public static int m_13660_(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }
    }
}
