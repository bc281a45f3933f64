package fr.miribex.jjkf3.rct;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.RctSettings;
import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.social.Allies;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RctOutput {
    /** Padding around the box swept from the eye to the hand. */
    private static final double HAND_RADIUS = 0.6;

    private RctOutput() {}

    /** Transmits RCT to every touched receiver, charging cursed energy for each. */
    public static void tick(ServerPlayer healer) {
        // Output needs active RCT, the feature, and MAX_LEVEL; below that nothing is charged.
        if (!JjcReverseTechnique.isActive(healer)
                || !Jjkf3Features.RCT_MASTERY.isEnabled(healer.m_9236_())
                || ReverseCursedTechnique.level(healer) < ReverseCursedTechnique.MAX_LEVEL) {
            return; // Output needs the top RCT level
        }
        RctSettings settings = Jjkf3Config.reverseCursedTechnique();
        // Fails if the healer has no JJC player data.
        JjcPlayer energy = JjcPlayer.of(healer).orElseThrow();
        for (LivingEntity target : touched(healer, settings.outputReach())) {
            if (receives(healer, target)) {
                JjcReverseTechnique.transmitTo(target);
                // Energy is charged once per receiver, so touching three targets costs three times
                // outputCost.
                energy.changeCursedEnergy(-settings.outputCost());
            }
        }
    }

    /** Everyone within reach of the hand who can receive RCT, allies and cursed spirits alike. */
    static List<LivingEntity> touched(ServerPlayer healer, double reach) {
        Vec3 eye = healer.m_146892_();
        // The hand point lies reach blocks along the look vector from the eye.
        Vec3 hand = eye.m_82549_(healer.m_20154_().m_82490_(reach));
        // This is an axis-aligned box around eye and hand, grown by HAND_RADIUS, not a true cone,
        // so it also takes in entities off the look line.
        AABB cone = new AABB(eye, hand).m_82400_(HAND_RADIUS);
        return healer.m_9236_().m_6443_(LivingEntity.class, cone,
            target -> target != healer && JjcReverseTechnique.canReceive(target));
    }

    /** Who actually takes the healing: attackable cursed spirits, or hurt allies. */
    private static boolean receives(ServerPlayer healer, LivingEntity target) {
        return JjcReverseTechnique.isCursedSpirit(target)
            ? JjcCombat.canAttack(healer, target)
            : Allies.isAlly(healer, target) && target.m_21223_() < target.m_21233_();
    }
}
