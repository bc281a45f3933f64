/*
 * Owns the client-only display and control options. A static block builds the value holder and its
 * spec from one builder, and register hands that spec to Forge as the CLIENT config. The static
 * getters read the holder's handles on every call, so they follow the values loaded for that
 * config.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public final class Jjkf3ClientConfig
{
    private static final Client CLIENT;
    private static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * configure runs the Client constructor on a fresh builder and returns the filled holder
     * together with the finished spec. Both must come from this one call, so that the handles the
     * getters read belong to the spec that gets registered.
     */
    static
    {
        final Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    private Jjkf3ClientConfig()
    {
    }

    /**
     * Registers the spec as the CLIENT type, which keeps these options apart from the gameplay
     * settings file named in the hud comment.
     */
    public static void register(final ModLoadingContext context)
    {
        context.registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
    }

    public static boolean limbSilhouette()
    {
        return CLIENT.limbSilhouette.get();
    }

    public static boolean throatGauge()
    {
        return CLIENT.throatGauge.get();
    }

    public static boolean sealingBar()
    {
        return CLIENT.sealingBar.get();
    }

    public static boolean concentrationHint()
    {
        return CLIENT.concentrationHint.get();
    }

    public static boolean targetHighlights()
    {
        return CLIENT.targetHighlights.get();
    }

    public static boolean sukunaMarks()
    {
        return CLIENT.sukunaMarks.get();
    }

    /**
     * In ticks, not seconds: the range 2 to 40 spans 0.1 to 2 seconds at 20 ticks per second.
     */
    public static int wheelHoldTicks()
    {
        return CLIENT.wheelHoldTicks.get();
    }

    /**
     * Holds the handles. The order of the builder calls, not the order of the fields, sets each
     * key's section, so sukunaMarks lands under appearance and targetHighlights under controls.
     */
    private static final class Client
    {
        private final ForgeConfigSpec.BooleanValue limbSilhouette;
        private final ForgeConfigSpec.BooleanValue throatGauge;
        private final ForgeConfigSpec.BooleanValue sealingBar;
        private final ForgeConfigSpec.BooleanValue concentrationHint;
        private final ForgeConfigSpec.BooleanValue targetHighlights;
        private final ForgeConfigSpec.IntValue wheelHoldTicks;
        private final ForgeConfigSpec.BooleanValue sukunaMarks;

        Client(final ForgeConfigSpec.Builder builder)
        {
            // Every push here has its pop before the next section opens, so the three sections sit
            // side by side at the top level.
            builder.comment("What JJKF shows on screen. Gameplay settings are in jjkf3-common.toml.").push("hud");
            this.limbSilhouette = builder
                    .comment("The body silhouette (top left) showing wounded and missing limbs.")
                    .define("limbSilhouette", true);
            this.throatGauge = builder
                    .comment("Inumaki's throat gauge, above the hunger bar.")
                    .define("throatGauge", true);
            this.sealingBar = builder
                    .comment("The Prison Realm's sealing bar.")
                    .define("sealingBar", true);
            this.concentrationHint = builder
                    .comment("The reminder of the key to hold for Concentration, during your domain.")
                    .define("concentrationHint", true);
            builder.pop();

            builder.push("appearance");
            this.sukunaMarks = builder
                    .comment("Sukuna's marks on the body he takes over (the player playing Sukuna, a vessel he took).")
                    .define("sukunaMarks", true);
            builder.pop();

            builder.push("controls");
            this.targetHighlights = builder
                    .comment("Outline the target of Boogie Woogie, Shadow Travel and Brain Transplant before casting, and the possible targets of Charles's Manga Panel.")
                    .define("targetHighlights", true);
            this.wheelHoldTicks = builder
                    .comment("Ticks to hold the switch technique key before the technique wheel opens (20 ticks = 1 second).")
                    .defineInRange("wheelHoldTicks", 6, 2, 40);
            builder.pop();
        }
    }
}
