package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.LimbSettings;
import fr.miribex.jjkf3.energy.NpcCursedEnergy;
import fr.miribex.jjkf3.jjc.JjcCursedEnergy;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Cursed spirits regrow lost non-vital limbs by paying cursed energy.
 */
final class CurseRegrowth {

    /** Level passed to the config as the special grade level. */
    private static final int SPECIAL_GRADE_LEVEL = 20;

    private CurseRegrowth() {
    }

    static boolean applies(LivingEntity entity) {
        return JjcReverseTechnique.isCursedSpirit(entity);
    }

    /**
     * The first lost, non-vital zone in healing order.
     */
    static Optional<BodyZone> missingLimb(LimbState body) {
        // The torso and vital zones are skipped, so a curse never regrows head or heart this way.
        return BodyZone.HEALING_ORDER.stream()
                .filter(zone -> body.isLost(zone) && zone.canBeLost() && !zone.isVital())
                .findFirst();
    }

    /**
     * Pays the regrowth cost and advances the regrowth of the given zone;
     * does nothing if the curse cannot pay.
     */
    static boolean advance(LivingEntity curse, LimbState body, BodyZone zone) {
        LimbSettings limbs = Jjkf3Config.limbs();
        // Nothing changes, including bleeding, when payment fails.
        if (!pay(curse, limbs.curseRegrowthCost())) return false;
        // A regrowing curse stops bleeding.
        body.cauterize();
        // The regrowth speed comes from the curse's level set against level 20.
        return body.advanceRegrowth(zone,
                limbs.curseRegrowthTicks(level(curse), SPECIAL_GRADE_LEVEL));
    }

    private static boolean pay(LivingEntity curse, double cost) {
        // A player must hold at least 10 cursed energy, yet is charged the configured cost, which
        // may differ.
        if (curse instanceof Player player)
            return JjcPlayer.of(player)
                    .filter(jjc -> jjc.cursedEnergy() >= JjcCursedEnergy.MIN_TO_HEAL)
                    .map(jjc -> {
                        jjc.changeCursedEnergy(-cost);
                        return true;
                    })
                    .orElse(false);
        // Non-player curses pay through their own energy pool when able to heal.
        if (!NpcCursedEnergy.canHeal(curse)) return false;
        NpcCursedEnergy.chargeRegrowth(curse, cost);
        return true;
    }

    /**
     * The curse's level, which sets its regrowth speed.
     */
    private static int level(LivingEntity curse) {
        // A player without cursed-technique data counts as level 1.
        return curse instanceof Player player
                ? JjcPlayer.of(player).map(JjcPlayer::level).orElse(1)
                : NpcCursedEnergy.level(curse);
    }
}
