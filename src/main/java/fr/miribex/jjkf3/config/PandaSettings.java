/*
 * Defines the "panda" config section: what Gorilla Mode costs and how much Strength it adds, how
 * long a destroyed core takes to come back, and the damage and reach of the drumming palm strike.
 * The constructor pushes and pops its own section on the shared builder. The getters read each
 * value live, and only the core delay is converted from seconds into ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Panda's cores, and what Gorilla Mode costs him. */
public final class PandaSettings {

	private static final int TICKS_PER_SECOND = 20;

	private final ForgeConfigSpec.DoubleValue gorillaDrain;
	private final ForgeConfigSpec.IntValue gorillaStrength;
	private final ForgeConfigSpec.IntValue coreRecovery;
	private final ForgeConfigSpec.DoubleValue drummingDamage;
	private final ForgeConfigSpec.DoubleValue drummingReach;

	PandaSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
						"Panda, an abrupt-mutation cursed corpse with three cores (Panda, Gorilla, Triceratops): a lethal blow destroys",
						"the core he runs on and he switches to the next intact one; a destroyed core recovers after a while. Gorilla Mode is",
						"stronger and faster but drains cursed energy fast; its palm strike, Unblockable Drumming Beat, goes through any guard.")
				.push("panda");
		this.gorillaDrain = builder
				.comment("Cursed energy spent each second in Gorilla Mode.")
				.defineInRange("gorillaDrain", 15.0D, 0.0D, 1000.0D);
		this.gorillaStrength = builder
				.comment("Extra Strength levels in Gorilla Mode.")
				.defineInRange("gorillaStrength", 2, 0, 20);
		this.coreRecovery = builder
				.comment("Seconds before a destroyed core recovers.")
				.defineInRange("coreRecovery", 300, 10, 86400);
		this.drummingDamage = builder
				.comment("Damage of Unblockable Drumming Beat, before JJC's strength bonus; it ignores armour and guard.")
				.defineInRange("drummingDamage", 10.0D, 0.0D, 200.0D);
		this.drummingReach = builder
				.comment("Blocks: reach of the palm strike.")
				.defineInRange("drummingReach", 3.5D, 1.0D, 8.0D);
		builder.pop();
	}

	/**
	 * The value is a cost per second, as the config comment states, and it is returned as stored
	 * without being scaled to ticks.
	 */
	public double gorillaDrain() {
		return this.gorillaDrain.get();
	}

	public int gorillaStrength() {
		return this.gorillaStrength.get();
	}

	/**
	 * The (long) cast makes the multiplication run in long arithmetic, matching the return type.
	 * The default 300 seconds gives 6000 ticks, and the upper bound of 86400 seconds gives 1728000
	 * ticks.
	 */
	public long coreRecoveryTicks() {
		return this.coreRecovery.get() * (long) TICKS_PER_SECOND;
	}

	public double drummingDamage() {
		return this.drummingDamage.get();
	}

	public double drummingReach() {
		return this.drummingReach.get();
	}
}
