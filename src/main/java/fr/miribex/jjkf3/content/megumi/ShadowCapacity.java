package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.grade.Calamity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** How many shikigami {@link ShadowStorage} may keep for a summoner. */
public final class ShadowCapacity {

    /** The base capacity. */
    public static final double JJC = 2.0;
    /** A skill value for which the capacity stays at the base. */
    private static final double RETURN_SHADOWS = 604.0;
    /**
     * Persistent-data key compared against RETURN_SHADOWS.
     */
    private static final String SKILL = "skill";
    /** One more stored shikigami for every four JJC levels. */
    private static final int LEVELS_PER_SHADOW = 4;

    private ShadowCapacity() {}

    /** The summoner's capacity: unlimited under {@link Calamity}, otherwise growing with the player's JJC level. */
    public static double of(Entity summoner) {
        // Non-players, a disabled feature, or a skill value equal to RETURN_SHADOWS all get the
        // base capacity of 2.
        if (summoner instanceof Player player
                && Jjkf3Features.MEGUMI_SHADOWS.isEnabled(player.m_9236_())
                && player.getPersistentData().m_128459_(SKILL) != RETURN_SHADOWS) {
            // Double.MAX_VALUE stands in for no limit.
            if (Calamity.is(player)) return Double.MAX_VALUE;
            // Integer division: level 10 gives 10 / 4 = 2, so the capacity is 4.0. A player with
            // no JJC data gets 2.0.
            return JJC + JjcPlayer.of(player).map(jjc -> jjc.level() / LEVELS_PER_SHADOW).orElse(0);
        }
        return JJC;
    }
}
