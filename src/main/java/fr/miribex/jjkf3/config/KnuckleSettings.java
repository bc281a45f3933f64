/*
 * Declares the Hakoware options of a Forge config spec and hands them to callers, with stored
 * seconds and days turned into game ticks. The package-private constructor must receive the
 * builder while the spec is being built. It opens the "hakoware" section, defines each value with
 * its default and bounds, then closes the section. Each getter reads its spec handle on every
 * call, so it returns whatever the loaded config holds at that moment rather than a copy taken at
 * construction.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class KnuckleSettings {

    /**
     * Game ticks in one second; interestTicks and armedTicks multiply their seconds by it.
     */
    private static final int TICKS_PER_SECOND = 20;

    /** Ticks in one Minecraft day. */
    private static final int TICKS_PER_DAY = 24000;

    /**
     * Shared default for lendingPerDamage and repaymentPerDamage. Until configured otherwise, a
     * blow lends or repays one point of cursed energy per point of damage.
     */
    private static final double PER_DAMAGE = 1;

    /**
     * Handles into the spec, assigned once by the constructor; the values themselves live in the
     * loaded config.
     */
    private final ForgeConfigSpec.DoubleValue lendingPerDamage;
    private final ForgeConfigSpec.DoubleValue repaymentPerDamage;
    private final ForgeConfigSpec.DoubleValue betweenPlayers;
    private final ForgeConfigSpec.DoubleValue interestRate;
    private final ForgeConfigSpec.IntValue interestSeconds;
    private final ForgeConfigSpec.DoubleValue interestRange;
    private final ForgeConfigSpec.DoubleValue bankruptcyDays;
    private final ForgeConfigSpec.IntValue armedSeconds;

    KnuckleSettings(final ForgeConfigSpec.Builder builder) {
        builder.comment(
            "Knuckle's Hakoware: his blow attaches Potclean to its target and lends it his cursed energy. As long as the",
            "debt runs, his blows only lend more (no damage), and the debtor's blows only repay it (Knuckle takes no damage);",
            "both are still knocked back. Interest is added while the debtor stays near Knuckle. When the debt exceeds the",
            "debtor's cursed energy, he goes bankrupt: Toritaten forces him into Zetsu (no cursed energy at all).")
            .push("hakoware");

        lendingPerDamage = builder.comment(
            "Cursed energy one of Knuckle's blows lends, per point of damage it would have dealt (before",
            "armor). JujutsuCraft's blows are strong: a special grade's fully charged knockback attack deals about 170.")
            .defineInRange("lendingPerDamage", PER_DAMAGE, 0.1, 1000.0);
        repaymentPerDamage = builder.comment(
            "Cursed energy one of the debtor's blows on Knuckle repays, per point of damage it would have dealt.")
            .defineInRange("repaymentPerDamage", PER_DAMAGE, 0.1, 1000.0);
        // Defaults to 3.0, matching the division by about three described in its comment, so
        // lending and repaying between players roughly make up for it.
        betweenPlayers = builder.comment(
            "Between two players, lending and repaying are multiplied by this: JujutsuCraft divides the damage",
            "players deal to each other by about three.")
            .defineInRange("betweenPlayers", 3.0, 0.1, 100.0);
        interestRate = builder.comment(
            "Interest added each time, as a share of the debt (0.1: 10%).")
            .defineInRange("interestRate", 0.1, 0.0, 10.0);
        interestSeconds = builder.comment(
            "Seconds between two interests.")
            .defineInRange("interestSeconds", 10, 1, 3600);
        interestRange = builder.comment(
            "Blocks: interest only runs while the debtor is this close to Knuckle.")
            .defineInRange("interestRange", 100.0, 1.0, 1000.0);
        bankruptcyDays = builder.comment(
            "Minecraft days a bankruptcy lasts (Toritaten and Zetsu).")
            .defineInRange("bankruptcyDays", 1.0, 0.01, 100.0);
        armedSeconds = builder.comment(
            "Seconds Knuckle has, once Hakoware is cast, to land the blow that attaches Potclean.")
            .defineInRange("armedSeconds", 5, 1, 60);
        // Closing the section here keeps any value that is defined later on the same builder out
        // of "hakoware".
        builder.pop();
    }

    public double lendingPerDamage() {
        return lendingPerDamage.get();
    }

    public double repaymentPerDamage() {
        return repaymentPerDamage.get();
    }

    public double betweenPlayers() {
        return betweenPlayers.get();
    }

    public double interestRate() {
        return interestRate.get();
    }

    public int interestTicks() {
        // The default 10 seconds gives 200 ticks, and the 3600 maximum gives 72,000, well within
        // int range.
        return interestSeconds.get() * TICKS_PER_SECOND;
    }

    public double interestRange() {
        return interestRange.get();
    }

    public long bankruptcyTicks() {
        // Days may be fractional, so the product is rounded to whole ticks: 1.0 gives 24,000
        // ticks, and the 0.01 minimum gives 240.
        return Math.round(bankruptcyDays.get() * TICKS_PER_DAY);
    }

    public int armedTicks() {
        // The default 5 seconds gives 100 ticks, and the 60 maximum gives 1,200.
        return armedSeconds.get() * TICKS_PER_SECOND;
    }
}
