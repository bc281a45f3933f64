package fr.miribex.jjkf3.technique;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * The long-press gauge: a row of squares on each side of the label that spends itself as the press
 * grows, shown in the action bar while the press lasts.
 */
public final class LongPress {

    private static final int SQUARES = 5;

    /** The glyph both halves of the gauge are built from. */
    private static final String SQUARE = "\u25A0";
    private static final String MESSAGE = "jujutsu.message.long_press";

    private LongPress() {}

    /** The hold time, in ticks, that fills the gauge. */
    public static final int JJC_TICKS = 20;

    /** Shows how much of the press is left. */
    public static void show(LivingEntity caster, int held, int total) {
        if (caster instanceof ServerPlayer player) {
            // Squares left scale with the remaining press: held 8 of 20 gives round(12 * 5 / 20) =
            // 3, clamped to 0 - 5.
            int left = Mth.m_14045_(Math.round((total - held) * (float) SQUARES / total), 0, SQUARES);
            String squares = SQUARE.repeat(left);
            // The same square string goes on both sides of the label, so the two halves always
            // match.
            MutableComponent gauge = Component.m_237113_(squares)
                    .m_7220_(Component.m_237115_(MESSAGE))
                    .m_130946_(squares);
            player.m_5661_(gauge, true);
        }
    }

    /** Clears the gauge. */
    public static void clear(LivingEntity caster) {
        if (caster instanceof ServerPlayer player) {
            // An empty action bar message replaces the gauge straight away.
            player.m_5661_(Component.m_237119_(), true);
        }
    }
}
