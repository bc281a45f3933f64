package fr.miribex.jjkf3.rules;

import fr.miribex.jjkf3.config.Jjkf3Config;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

/** The Six Eyes are innate, never learned. */
public final class SixEyes {

    private SixEyes() {
    }

    /** The given birth chance, or 0 when random Six Eyes are disabled. */
    public static double birthChance(double jjcChance) {
        // Keeps the chance passed in unchanged when random Six Eyes are allowed.
        return Jjkf3Config.rules().randomSixEyes() ? jjcChance : 0.0;
    }

    /** Removes a permanent Six Eyes effect from a player who is not flagged as having them. */
    public static void sync(ServerPlayer player) {
        boolean flagged = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(cap -> cap.FlagSixEyes)
                .orElse(false);

        MobEffectInstance effect = player.m_21124_(JujutsucraftModMobEffects.SIX_EYES.get());
        // Only an infinite-duration effect is removed; timed Six Eyes effects expire on their own
        // and are left alone.
        if (!flagged && effect != null && effect.m_267577_()) {
            player.m_21195_(JujutsucraftModMobEffects.SIX_EYES.get());
        }
    }
}
