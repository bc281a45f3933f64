/*
 * Declares the "soloForbiddenArea" config section: the constructor defines five bounded entries on
 * the given builder, and the getters return them, with the two durations turned from seconds into
 * ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Utahime's Solo Forbidden Area. */
public final class UtahimeSettings {
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.DoubleValue amplification;
    private final ForgeConfigSpec.DoubleValue ritualBonus;
    private final ForgeConfigSpec.IntValue stageSeconds;
    private final ForgeConfigSpec.IntValue duration;
    private final ForgeConfigSpec.DoubleValue radius;

    UtahimeSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Utahime's Solo Forbidden Area: temporarily amplifies the cursed energy of herself and of every ally in range (the",
                "damage they deal). Tap the key to cast it at once; hold it to perform the ritual (incantation, hand signs, dance and",
                "song, still and defenceless): each part completed makes the technique more effective, up to 120%.").push("soloForbiddenArea");
        // Stored as a fraction: 0.25 stands for 25% extra damage at full effectiveness.
        amplification = b.comment("Extra damage dealt by the amplified, as a share, at 100% effectiveness.")
                .defineInRange("amplification", 0.25, 0.0, 10.0);
        // At its cap of 1.0, four completed parts would add 4 × 1.0, giving 5 times the
        // effectiveness of a tapped cast.
        ritualBonus = b.comment("Effectiveness gained by each part of the ritual completed (4 parts: 0.05 makes it 120%).")
                .defineInRange("ritualBonus", 0.05, 0.0, 1.0);
        stageSeconds = b.comment("Seconds each part of the ritual takes.")
                .defineInRange("stageSeconds", 3, 1, 60);
        this.duration = b.comment("Seconds the amplification lasts.")
                .defineInRange("duration", 30, 1, 3600);
        radius = b.comment("Blocks: how far her allies may stand to be amplified.")
                .defineInRange("radius", 16.0, 1.0, 128.0);
        b.pop();
    }

    public double amplification() {
        return amplification.get();
    }

    public double ritualBonus() {
        return ritualBonus.get();
    }

    public int stageTicks() {
        // The default 3 seconds gives 60 ticks per part, so the four parts of a full ritual take
        // 240 ticks.
        return stageSeconds.get() * TICKS_PER_SECOND;
    }

    public int durationTicks() {
        // The default 30 seconds gives 600 ticks; the 3600-second cap gives 72,000.
        return duration.get() * TICKS_PER_SECOND;
    }

    public double radius() {
        // Returned as is, in blocks, unlike the tick getters.
        return radius.get();
    }
}
