package fr.miribex.jjkf3.limb;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Healing and regrowth of limbs.
 */
final class LimbRecovery {

    private static final TagKey<EntityType<?>> MASTERS = TagKey.m_203882_(Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "can_use_reverse_cursed_technique_output"));

    /** Level at which vital zones can be regrown too. */
    static final int MASTERY = 3;

    /** A regrowing limb throws off particles: once per this many ticks. */
    private static final int REGROWTH_PARTICLE_INTERVAL = 4;

    private LimbRecovery() {
    }

    /** One tick of healing for {@code entity}. */
    static void tick(LivingEntity entity, LimbState state) {
        fr.miribex.jjkf3.config.LimbSettings settings = fr.miribex.jjkf3.config.Jjkf3Config.limbs();
        // The level picks the branch: 0 for none, 1 and up for a technique at work, and MASTERY
        // also unlocks vital zones.
        int level = reverseTechniqueLevel(entity);
        if (level == 0) {
            // With no technique at work, what is left of a limb still knits back together.
            state.healPresentZones(settings.naturalRecoveryPerTick());
            // A curse regrows what no technique would.
            if (CurseRegrowth.applies(entity)) {
                // A curse advances at most one missing limb per tick, and only reports a regrowth
                // once advance says it is done.
                CurseRegrowth.missingLimb(state)
                        .filter(limb -> CurseRegrowth.advance(entity, state, limb))
                        .ifPresent(limb -> regrown(entity, state));
            }
            return;
        }
        // The technique closes open wounds before it mends anything else.
        state.cauterize();
        // A curse may always regrow; others only from the configured level on, and vital zones
        // only at mastery.
        boolean curse = CurseRegrowth.applies(entity);
        // The first argument says whether lost limbs may be regrown at all; the second whether
        // vital ones may be too.
        BodyZone lost = state.nextToHeal(
                curse || level >= settings.regrowthLevel(), level >= MASTERY);
        if (lost == null) {
            // Nothing is left to heal, so any regrowth that was under way is dropped.
            state.stopRegrowth();
            return;
        }
        // A zone that is wounded but still present is mended; that costs no extra energy.
        if (!state.isLost(lost)) {
            state.heal(lost, settings.rctRecoveryPerTick(level));
            return;
        }
        if (curse && !lost.isVital()) {
            // A curse regrows a non-vital limb by its own means.
            if (CurseRegrowth.advance(entity, state, lost)) {
                regrown(entity, state);
            }
            return;
        }
        // Regrowing a missing limb costs extra cursed energy every tick.
        double cost = settings.regrowthExtraCostPerTick(lost);
        // Players pay from their cursed energy; other entities pay from their own reserve.
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            fr.miribex.jjkf3.jjc.JjcPlayer.of(player).ifPresent(
                    jjc -> jjc.changeCursedEnergy(-cost));
        } else {
            // Other entities pay from their own reserve.
            fr.miribex.jjkf3.energy.NpcCursedEnergy.chargeRegrowth(entity, cost);
        }
        regrowthParticles(entity, lost);
        // The base time is scaled by fatigue and rounded: 200 ticks times a factor of 1.5 gives
        // 300.
        int ticksNeeded = (int) Math.round(settings.regrowthTicks(level)
                * fr.miribex.jjkf3.jjc.JjcReverseTechnique.fatigueFactor(entity));
        if (state.advanceRegrowth(lost, ticksNeeded)) {
            regrown(entity, state);
        }
    }

    /** Something has grown back: say so, and show it to whoever can see. */
    private static void regrown(LivingEntity entity, LimbState state) {
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_276532_, net.minecraft.sounds.SoundSource.PLAYERS,
                1.0f, 1.2f);
        // State is saved before it is sent, so the packet reads the regrown limb.
        state.save(entity);
        LimbConsequences.update(entity, state);
        LimbSync.sendNow(entity);
    }

    /**
     * Reverse technique level of an entity: 0 for none, 1 for a basic grasp,
     * {@link #SELF_HEALING} for a self-taught user, {@link #MASTERY} for full precision.
     * <p>
     * Jackpot counts as mastery.
     */
    static int reverseTechniqueLevel(LivingEntity entity) {
        // Jackpot grants mastery even when the reverse technique effect is absent.
        if (entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.JACKPOT.get())) {
            return MASTERY;
        }
        if (!entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
            return 0;
        }
        // A player's own level counts only while the technique is active.
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            // A level of 0 is raised to 1, so an active technique always counts as at least a
            // basic grasp.
            return fr.miribex.jjkf3.jjc.JjcReverseTechnique.isActive(player)
                    ? Math.max(fr.miribex.jjkf3.rct.ReverseCursedTechnique.level(player), 1)
                    : 1;
        }
        return reverseTechniqueLevelOf(entity);
    }

    /**
     * Reverse technique level of a non-player entity: mastery for tagged masters,
     * {@link #SELF_HEALING} for those that use the technique, 1 otherwise.
     */
    static int reverseTechniqueLevelOf(LivingEntity npc) {
        if (npc.m_6095_().m_204039_(MASTERS)) {
            return MASTERY;
        }
        return NpcRegrowth.usesReverseTechnique(npc) ? SELF_HEALING : 1;
    }

    /** Level of a non-player entity that uses the reverse technique on its own. */
    static final int SELF_HEALING = 2;

    private static void regrowthParticles(LivingEntity entity, BodyZone zone) {
        // Particles show every fourth tick, and only on the server, since it sends them.
        if (entity.f_19797_ % REGROWTH_PARTICLE_INTERVAL != 0
                || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 stump = Bleeding.stumpPosition(entity, zone);
        level.m_8767_(
                (SimpleParticleType) JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_WHITE.get(),
                stump.f_82479_, stump.f_82480_, stump.f_82481_, 1, 0.08, 0.08, 0.08, 0.01);
    }
}
