/*
 * Declares the "veils" config section: the constructor defines six bounded entries on the given
 * builder, and the getters return them unchanged, with no unit conversion, so each value comes
 * back in the unit its comment names.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Veils: conditioned domes, cost scaling, strength and how they fall. */
public final class VeilSettings {
    private final ForgeConfigSpec.DoubleValue minRadius;
    private final ForgeConfigSpec.DoubleValue maxRadius;
    private final ForgeConfigSpec.DoubleValue upkeepPerSecond;
    private final ForgeConfigSpec.IntValue castCostSeconds;
    private final ForgeConfigSpec.DoubleValue healthPerBlock;
    private final ForgeConfigSpec.DoubleValue blastDamage;

    VeilSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Veils (game rule jjkfVeils): domes that filter who enters and who leaves. Each condition strengthens the veil",
                "and makes it cost more. Grade 2 sorcerers and above can raise one.").push("veils");
        minRadius = b.comment("Smallest radius, in blocks.")
                .defineInRange("minRadius", 16.0, 1.0, 512.0);
        maxRadius = b.comment("Largest radius, in blocks.")
                .defineInRange("maxRadius", 200.0, 1.0, 512.0);
        // Per second, not per tick, and the getter returns it unchanged; the radius scaling and
        // the condition surcharges it describes are not computed here.
        upkeepPerSecond = b.comment(
                "Cursed energy a veil of radius 16 without condition costs its caster each second (grows with the square root",
                "of the radius, +50% per condition). A veil anchored to a support costs nothing.")
                .defineInRange("upkeepPerSecond", 6.0, 0.0, 10000.0);
        // Kept in seconds, not ticks, and returned as that count. With the defaults, a radius-16
        // veil without any condition costs 10 × 6.0 = 60 cursed energy to raise.
        castCostSeconds = b.comment("Raising a veil costs this many seconds of its upkeep at once.")
                .defineInRange("castCostSeconds", 10, 0, 3600);
        // At the default 40 per block, a radius-16 veil without conditions has a strength of 640.
        healthPerBlock = b.comment("Strength of a veil per block of radius, before conditions (+50% each).")
                .defineInRange("healthPerBlock", 40.0, 1.0, 100000.0);
        // A multiplier on block damage: at the default 10.0, a hit of 3 block damage wears 30 off
        // a veil.
        blastDamage = b.comment("Wear dealt to a veil per point of block damage of a JujutsuCraft attack hitting its wall.")
                .defineInRange("blastDamage", 10.0, 0.0, 100000.0);
        b.pop();
    }

    public double minRadius() {
        return minRadius.get();
    }

    public double maxRadius() {
        return maxRadius.get();
    }

    public double upkeepPerSecond() {
        return upkeepPerSecond.get();
    }

    public int castCostSeconds() {
        return castCostSeconds.get();
    }

    public double healthPerBlock() {
        return healthPerBlock.get();
    }

    public double blastDamage() {
        return blastDamage.get();
    }
}
