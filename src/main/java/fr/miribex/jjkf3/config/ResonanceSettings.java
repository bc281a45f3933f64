/*
 * Defines the "resonance" config section for the nail strike: how far a limb may lie from Nobara,
 * and the damage, split into a base part and a per-level part. The constructor pushes and pops its
 * section on the shared builder, and the getters read the live values.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Reach and force of Nobara's strikes through the limbs she has driven nails into. */
public final class ResonanceSettings {

	private final ForgeConfigSpec.DoubleValue reach;
	private final ForgeConfigSpec.DoubleValue baseDamage;
	private final ForgeConfigSpec.DoubleValue damagePerLevel;

	ResonanceSettings(ForgeConfigSpec.Builder builder) {
		builder.comment("Nobara's Resonance (game rule jjkfNobaraResonance), her move 7: facing a severed limb, she drives a nail into it;",
						"used again, she strikes the nail and its owner takes the blow, wherever he is in the same dimension.",
						"It reaches the soul: Mahito is hurt too.")
				.push("resonance");
		this.reach = builder
				.comment("How far, in blocks, the limb may lie from her.")
				.defineInRange("reach", 4.0D, 1.0D, 16.0D);
		this.baseDamage = builder
				.comment("Damage of a strike.")
				.defineInRange("baseDamage", 10.0D, 0.0D, 1000.0D);
		this.damagePerLevel = builder
				.comment("Extra damage per level of Nobara (20 at special grade).")
				.defineInRange("damagePerLevel", 1.0D, 0.0D, 100.0D);
		builder.pop();
	}

	public double reach() {
		return this.reach.get();
	}

	/**
	 * The damage grows linearly with level: with the defaults, 10 + 1 × 20 gives 30 at level 20.
	 * The sum is computed in double and then narrowed to float.
	 */
	public float damage(int level) {
		return (float) (this.baseDamage.get() + this.damagePerLevel.get() * level);
	}
}
