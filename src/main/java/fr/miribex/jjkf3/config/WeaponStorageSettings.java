/*
 * Declares the "weaponStorage" config section: the constructor defines three bounded entries on
 * the given builder, and the getters return them unchanged. Two of the entries are slot counts,
 * and one is a cursed energy cost.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Where Megumi's shadow (and Rika) keep stored weapons. */
public final class WeaponStorageSettings {
    private final ForgeConfigSpec.IntValue shadowSlots;
    private final ForgeConfigSpec.DoubleValue shadowOpenCost;
    private final ForgeConfigSpec.IntValue rikaSlots;

    WeaponStorageSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Weapons and cursed tools kept in Megumi's shadow (game rule jjkfMegumiShadows) or by Rika for Yuta (game rule jjkfRika).",
                "Shadow: sneak and right-click the ground to open your shadow; right-click the ground with a weapon to sink it,",
                "empty-handed to draw the chosen one; sneak and scroll to choose; a weapon tossed onto your open shadow sinks into it.",
                "Rika: right-click her with a weapon to give it to her, empty-handed to take the chosen one; sneak and scroll while",
                "looking at her to choose. On death, the stored weapons follow keepInventory: kept, or left in the corpse.").push("weaponStorage");
        // The lower bound of 1 means the shadow always has at least one slot; the upper bound caps
        // it at 27.
        shadowSlots = b.comment("Weapons Megumi's shadow holds (he usually keeps only a few).")
                .defineInRange("shadowSlots", 9, 1, 27);
        // A cost paid each time the shadow is opened, in cursed energy; 0 is allowed.
        shadowOpenCost = b.comment("Cursed energy spent to open the shadow.")
                .defineInRange("shadowOpenCost", 20.0, 0.0, 1000.0);
        // Rika's range, 1 to 54, reaches twice the shadow's upper bound of 27.
        rikaSlots = b.comment("Weapons Rika holds for Yuta.")
                .defineInRange("rikaSlots", 27, 1, 54);
        b.pop();
    }

    public int shadowSlots() {
        return shadowSlots.get();
    }

    public double shadowOpenCost() {
        return shadowOpenCost.get();
    }

    public int rikaSlots() {
        return rikaSlots.get();
    }
}
