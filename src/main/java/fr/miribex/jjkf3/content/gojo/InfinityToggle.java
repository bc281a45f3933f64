package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;

/** Keeps the raised Infinity restricted to players wielding Gojo's technique. */
public final class InfinityToggle {

    /** Persistent-data key marking Infinity as raised. */
    private static final String RAISED = "infinity";

    private InfinityToggle() {}

    public static boolean isRaised(ServerPlayer player) {
        return player.getPersistentData().m_128471_(RAISED);
    }

    /**
     * Lowers Infinity and removes its effect from a player who has it raised
     * but has Gojo's technique neither as innate nor as second technique.
     */
    public static void keepOnlyForGojo(ServerPlayer player) {
        // Only acts on raised Infinity, so players who never raised it pay no lookup cost.
        if (isRaised(player) && !wieldsGojo(player)) {
            player.getPersistentData().m_128379_(RAISED, false);
            player.m_21195_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        }
    }

    private static boolean wieldsGojo(ServerPlayer player) {
        int gojo = PlayableTechnique.GOJO.id();
        // A player with no JJC data counts as not wielding Gojo and loses Infinity.
        return JjcPlayer.of(player)
                .filter(jjc -> jjc.innateTechnique() == gojo || jjc.secondTechnique() == gojo)
                .isPresent();
    }
}
