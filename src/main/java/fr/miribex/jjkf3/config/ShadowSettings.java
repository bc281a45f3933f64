package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** The two moves conjured from the shadow: Shadow Travel (the player sinks into the ground and comes out
 *  of the shadow of the target they aim at) and Hide in Shadows (the player hides in the shadow of one of
 *  their shikigami, following it). */
public final class ShadowSettings {
    private final ForgeConfigSpec.DoubleValue travelRange;
    private final ForgeConfigSpec.IntValue diveTicks;

    /**
     * Builds the "shadows" section; the push here and the pop at the end must stay paired, or
     * every later setting lands in the wrong section.
     */
    ShadowSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Megumi's shadows (game rule jjkfMegumiShadows): Shadow Travel, a move that sinks him into the ground and",
                "brings him out of the shadow of the target he aims at; and Hide in Shadows, a right-click on one of his shikigami to",
                "hide in its shadow (no damage taken, he follows it; Space or its death brings him out).").push("shadows");
        // Range 4 to 128 blocks, default 32; read as a double so a fractional range in the file is
        // kept.
        travelRange = b.comment("Blocks: how far the target of Shadow Travel can be.")
                .defineInRange("travelRange", 32.0, 4.0, 128.0);
        // One value serves both ways: the default 10 ticks means half a second down and half a
        // second up, a full second in all.
        diveTicks = b.comment("Ticks to sink into the ground, and as many to come out (20 ticks = 1 second).")
                .defineInRange("diveTicks", 10, 2, 60);
        b.pop();
    }

    public double travelRange() {
        return travelRange.get();
    }

    public int diveTicks() {
        return diveTicks.get();
    }
}
