/*
 * Registers a "mechamaru" section in the Forge config spec with nine range-checked values: the
 * body's health, puppet count and stats, piloting strength, cannon distance and the area a working
 * puppet covers. Each is read back through a getter that returns the current value.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Mechamaru's body, puppets and the Ultra Cannon. */
public final class MechamaruSettings {

    private final ForgeConfigSpec.IntValue maxPuppets;
    private final ForgeConfigSpec.DoubleValue bodyHealth;
    private final ForgeConfigSpec.DoubleValue puppetHealth;
    private final ForgeConfigSpec.DoubleValue puppetArmor;
    private final ForgeConfigSpec.DoubleValue puppetAttack;
    private final ForgeConfigSpec.IntValue pilotStrength;
    private final ForgeConfigSpec.DoubleValue cannonRange;
    private final ForgeConfigSpec.IntValue workRadius;
    private final ForgeConfigSpec.IntValue mineDepth;

    /**
     * Every definition falls between this push and the pop below, so all keys live under
     * mechamaru.
     */
    MechamaruSettings(ForgeConfigSpec.Builder builder) {
        builder.comment("Mechamaru: a frail body (it can barely move, has three hearts whatever its grade and deals almost no damage)",
                        "that builds puppets and pilots them from afar. While he pilots one, his body stays behind, defenceless.")
                .push("mechamaru");
        maxPuppets = builder.comment("Puppets a player can own at once.").defineInRange("maxPuppets", 10, 1, 100);
        // Health points, not hearts: 6.0 shows as three hearts, and the range runs from 1 to 100.
        bodyHealth = builder.comment("Max health of his own body (6 = three hearts), whatever his grade.")
                .defineInRange("bodyHealth", 6.0, 1.0, 100.0);
        puppetHealth = builder.comment("Max health of a puppet.").defineInRange("puppetHealth", 120.0, 1.0, 2000.0);
        puppetArmor = builder.comment("Armour of a puppet.").defineInRange("puppetArmor", 8.0, 0.0, 30.0);
        puppetAttack = builder.comment("Attack damage of a puppet.").defineInRange("puppetAttack", 6.0, 0.0, 200.0);
        // An integer strength level from 0 to 30, separate from puppetAttack, which is a damage
        // amount.
        pilotStrength = builder.comment("Strength level of a piloted puppet (JJC's Mechamaru has 9).")
                .defineInRange("pilotStrength", 6, 0, 30);
        cannonRange = builder.comment("Blocks: distance under which JJC's Mechamaru fires his Ultra Cannon (the beam is JJC's own).")
                .defineInRange("cannonRange", 32.0, 4.0, 128.0);
        // Both distances are in blocks: a radius of 4 around the post and a depth of 8 by default,
        // with ranges 1 to 16 and 1 to 64.
        workRadius = builder.comment("Blocks around its post a puppet mines or farms.").defineInRange("workRadius", 4, 1, 16);
        mineDepth = builder.comment("Blocks a mining puppet digs down.").defineInRange("mineDepth", 8, 1, 64);
        builder.pop();
    }

    /**
     * The getters keep no state of their own; each returns what its spec handle holds when called.
     */
    public int maxPuppets() { return maxPuppets.get(); }
    public double bodyHealth() { return bodyHealth.get(); }
    public double puppetHealth() { return puppetHealth.get(); }
    public double puppetArmor() { return puppetArmor.get(); }
    public double puppetAttack() { return puppetAttack.get(); }
    public int pilotStrength() { return pilotStrength.get(); }
    public double cannonRange() { return cannonRange.get(); }
    public int workRadius() { return workRadius.get(); }
    public int mineDepth() { return mineDepth.get(); }
}
