package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.energy.NpcCursedEnergy;

import java.util.Arrays;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Lets NPCs that know the Reverse Cursed Technique regrow lost limbs: while something needs regrowing and
 * their cursed energy allows it, they are kept in Reverse Cursed Technique, and they release it once
 * nothing is left to regrow.
 */
public final class NpcRegrowth {
    private static final TagKey<EntityType<?>> USERS = TagKey.m_203882_(Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "can_use_reverse_cursed_technique"));

    private static final String GRANTED = "entity_can_use_rct";

    /** Ticks between two checks. */
    private static final int CHECK_INTERVAL = 10;

    private static final String REGROWING = "jjkf3:npc_regrowth";
    private static final String PRESS_M = "PRESS_M";

    private NpcRegrowth() {
    }

    /**
     * @return whether {@code entity} is a non-player that knows the Reverse Cursed Technique at all
     */
    static boolean usesReverseTechnique(LivingEntity entity) {
        // Players are excluded, so this never drives a player's Reverse Cursed Technique.
        return !(entity instanceof Player)
                && (entity.m_6095_().m_204039_(USERS) || entity.getPersistentData().m_128471_(GRANTED));
    }

    /**
     * Starts or stops this entity's regrowth.
     */
    static void tick(LivingEntity npc, LimbState state) {
        // Only every 10th tick of the entity's age does any work, which keeps the checks cheap.
        if (npc.f_19797_ % CHECK_INTERVAL != 0 || !usesReverseTechnique(npc)) {
            return;
        }
        boolean needed = needsRegrowth(npc, state);
        boolean healing = npc.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());

        // Nothing starts while the effect is already active, so a technique the NPC holds for
        // other reasons is left as it is.
        if (needed && !healing && NpcCursedEnergy.canHeal(npc)) {
            start(npc);
        } else if (!needed && npc.getPersistentData().m_128471_(REGROWING)) {
            npc.getPersistentData().m_128473_(REGROWING);
            KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(npc);
        }
    }

    private static void start(LivingEntity npc) {
        // PRESS_M is set next to the effect, the same flag a held key leaves in persistent data.
        npc.getPersistentData().m_128379_(PRESS_M, true);
        npc.getPersistentData().m_128379_(REGROWING, true);
        // Endless effect, released in tick() once nothing needs regrowing; cursed spirits get level -1.
        int level = npc.getPersistentData().m_128471_("CursedSpirit") ? -1 : 1;
        // A duration of -1 makes the effect endless, so only the release in tick() stops it.
        npc.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), -1, level, true, true));
    }

    /**
     * @return whether {@code npc} has lost a zone it is skilled enough to regrow; vital zones need level 3
     */
    static boolean needsRegrowth(LivingEntity npc, LimbState state) {
        int level = LimbRecovery.reverseTechniqueLevelOf(npc);
        // At level 3 or above vital zones count too; below it, only non-vital lost zones call for
        // regrowth.
        boolean vital = level >= LimbRecovery.MASTERY;
        return level >= Jjkf3Config.limbs().regrowthLevel()
                && Arrays.stream(BodyZone.values())
                .anyMatch(zone -> state.isLost(zone) && zone.canBeLost()
                        && (vital || !zone.isVital()));
    }

    /**
     * @return whether {@code entity} is a server-side NPC whose Reverse Cursed Technique should be kept up.
     */
    public static boolean keepsReverseTechnique(Entity entity) {
        // Client-side entities always get false, so the regrowth rule is only judged on the
        // server.
        return entity instanceof LivingEntity npc && !npc.m_9236_().m_5776_()
                && usesReverseTechnique(npc)
                && LimbState.exists(npc) && needsRegrowth(npc, LimbState.of(npc))
                && NpcCursedEnergy.canHeal(npc);
    }
}
