package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Rika's time out: the longer she has been out, the longer the master's
 * technique cooldowns, up to a cap.
 */
public final class RikaTime {

    private static final int TICKS_PER_MINUTE = 20 * 60;

    /** Five minutes, in ticks. */
    public static final int MANIFESTATION_TICKS = 6000;

    /**
     * Cooldown in ticks per tick Rika has been out: 60 s out gives 2400 ticks.
     */
    private static final int COOLDOWN_FACTOR = 2;

    /** Cap on the cooldown: ten minutes. */
    private static final int MAX_COOLDOWN = 10 * TICKS_PER_MINUTE;

    /** Cap on the cooldown for a Partial Rika: thirty seconds. */
    private static final int MAX_PARTIAL_COOLDOWN = 30 * 20;

    /** Cooldowns this short or shorter are left as JJC set them. */
    private static final int CREATIVE_COOLDOWN = 20;

    /**
     * Game time of her arrival, kept in Rika's persistent data.
     */
    private static final String OUT_SINCE = "jjkf3:rika_out_since";

    private RikaTime() {}

    /** The clock starts the first time she arrives. */
    static void arrive(LivingEntity rika) {
        CompoundTag data = rika.getPersistentData();
        // Only the first arrival sets the clock; later ones keep it, and restart resets it.
        if (!data.m_128441_(OUT_SINCE)) {
            data.m_128356_(OUT_SINCE, rika.m_9236_().m_46467_());
        }
    }

    /** Resets the clock to now. */
    static void restart(LivingEntity rika) {
        rika.getPersistentData().m_128356_(OUT_SINCE, rika.m_9236_().m_46467_());
    }

    /** Cooldown (in ticks) for a technique used while Rika is out: twice her
     *  time out, capped; otherwise the value JJC computed. */
    public static int cooldownTicks(Entity rika, int jjcTicks) {
        CompoundTag data = rika.getPersistentData();
        if (!Rika.isRika(rika) || !Jjkf3Features.RIKA.isEnabled(rika.m_9236_())
                || !data.m_128441_(OUT_SINCE) || jjcTicks <= CREATIVE_COOLDOWN) {
            return jjcTicks;
        }
        // Clamped at zero in case the stored time lies ahead of the level's clock.
        long out = Math.max(rika.m_9236_().m_46467_() - data.m_128454_(OUT_SINCE), 0);
        // Example: out 2 min (2400 ticks) gives 4800; a Partial Rika is capped at 600, the full
        // one at 12000.
        return (int) Math.min(out * COOLDOWN_FACTOR, PartialRika.isPartial(rika)
                ? MAX_PARTIAL_COOLDOWN : MAX_COOLDOWN);
    }
}
