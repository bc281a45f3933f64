/*
 * Registers a "construction" section in the Forge config spec holding six bounded values: revolver
 * shot damage and its cursed energy bonus, the constructed bullet's damage and cooldown, shot
 * reach, and a count of clan members to defeat. Each value is exposed through a getter that reads
 * its current config value.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Mai Zenin: her revolver and Construction. */
public final class MaiSettings {

    private final ForgeConfigSpec.DoubleValue shotDamage;
    private final ForgeConfigSpec.DoubleValue infusedBonus;
    private final ForgeConfigSpec.DoubleValue constructedDamage;
    private final ForgeConfigSpec.IntValue constructionCooldown;
    private final ForgeConfigSpec.DoubleValue range;
    private final ForgeConfigSpec.IntValue zeninToDefeat;

    /**
     * The push here and the pop at the end enclose all six definitions, so their keys sit under
     * construction.
     */
    MaiSettings(ForgeConfigSpec.Builder builder) {
        builder.comment("Mai Zenin: a six-shot revolver (reloaded with crafted rounds, each shot reinforced by cursed energy), and Construction:",
                        "a seventh, constructed bullet far stronger than the others (once a Minecraft day, with a backlash), rounds or a revolver",
                        "made from nothing, and, dying, the Split Soul Katana she leaves to Maki.")
                .push("construction");

        shotDamage = builder.comment("Damage of a revolver shot.")
                .defineInRange("shotDamage", 5.0, 0.0, 200.0);
        infusedBonus = builder.comment("Extra damage when the shooter reinforces the round with cursed energy.")
                .defineInRange("infusedBonus", 3.0, 0.0, 200.0);
        constructedDamage = builder.comment("Damage of the constructed seventh bullet.")
                .defineInRange("constructedDamage", 26.0, 0.0, 500.0);
        // A cooldown in ticks, not seconds: the default 24000 ticks at 20 per second is 20
        // minutes, and the floor of 20 is one second.
        constructionCooldown = builder.comment("Ticks between two constructed bullets (24000 = one Minecraft day, as in the manga).")
                .defineInRange("constructionCooldown", 24000, 20, 240000);
        range = builder.comment("Blocks: reach of a shot.").defineInRange("range", 48.0, 4.0, 128.0);
        // The range lets this count be set to 0.
        zeninToDefeat = builder.comment("Members of the Zenin clan (different ones) Maki must defeat, after Mai's death, to awaken her full",
                        "physical gift (game rule jjkfMakiPhysicalGiftEvent).")
                .defineInRange("zeninToDefeat", 3, 0, 10);

        builder.pop();
    }

    /**
     * Each getter reads its spec handle on every call, with no caching in this class.
     */
    public double shotDamage() { return shotDamage.get(); }
    public double infusedBonus() { return infusedBonus.get(); }
    public double constructedDamage() { return constructedDamage.get(); }
    public int constructionCooldown() { return constructionCooldown.get(); }
    public double range() { return range.get(); }
    public int zeninToDefeat() { return zeninToDefeat.get(); }
}
