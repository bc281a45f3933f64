/*
 * Declares the single grade setting, the fame threshold for the calamity grade, in a grades
 * section, and reads it back live.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class GradeSettings
{
    private final ForgeConfigSpec.IntValue calamityFame;

    GradeSettings(final ForgeConfigSpec.Builder builder)
    {
        builder.comment("Calamity grade: beyond special grade, as strong as Sukuna with his twenty fingers (body, cursed energy,",
                "double jumps, walking on water). Eating fingers adds nothing to it.").push("grades");
        // Allowed range is 0 to 1000000; the default 8000 is twice the 4000 the comment gives for
        // special grade.
        this.calamityFame = builder
                .comment("Fame needed by a special grade sorcerer to become a calamity, multiplied by JJC's game rule",
                        "jujutsuUpgradeDifficulty like JJC's own grades (special grade: 4000).")
                .defineInRange("calamityFame", 8000, 0, 1000000);
        builder.pop();
    }

    public int calamityFame()
    {
        return this.calamityFame.get();
    }
}
