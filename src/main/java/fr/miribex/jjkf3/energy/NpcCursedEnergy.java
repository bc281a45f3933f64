package fr.miribex.jjkf3.energy;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.domain.DomainUpkeep;
import fr.miribex.jjkf3.jjc.JjcCursedEnergy;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveCatalog;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Drives NPC cursed energy: regeneration, technique costs, and the out of energy checks.
 *
 * @see NpcCursedEnergyEvents for events.
 */
public final class NpcCursedEnergy {
    /**
     * Persistent-data key for the settled reserve; absent means the tank is full, so current()
     * reads it as max.
     */
    private static final String RESERVE = "jjkf3:cursed_energy";
    /**
     * Persistent-data key for spending and gains booked since the last settle; summed, never
     * clamped until settle().
     */
    private static final String CHANGE = "jjkf3:cursed_energy_change";
    /**
     * A nonzero value under this key means a charge is in progress, and refusesDomain() then
     * charges nothing.
     */
    private static final String CHARGE = "cnt3";
    private static final String SELECT = "select";
    /**
     * The domain upkeep step in tick() uses this, so it is charged once per second.
     */
    private static final int TICKS_PER_SECOND = 20;
    private static final int MAX_LEVEL = 20;
    private static final int SIX_EYES_AMPLIFIER = 0;
    private static final int NO_SIX_EYES = -1;

    private NpcCursedEnergy() {
    }

    /**
     * Only server-side, non-player living entities with the feature enabled in their level are
     * tracked; every other entity is ignored by change(), empty() and tick().
     */
    public static boolean applies(Entity entity) {
        return entity instanceof LivingEntity
                && !(entity instanceof Player)
                && !entity.m_9236_().m_5776_()
                && Jjkf3Features.NPC_CURSED_ENERGY.isEnabled(entity.m_9236_());
    }

    /**
     * The NPC's cursed energy level (1-20), read from its strength effect.
     */
    public static int level(LivingEntity npc) {
        MobEffectInstance strength = npc.m_21124_(MobEffects.f_19600_);
        // The amplifier is zero-based, so amplifier 0 is level 1 and amplifier 19 or more is
        // capped at 20; with no strength effect the level is 1.
        return strength == null ? 1 : Math.min(strength.m_19564_() + 1, MAX_LEVEL);
    }

    public static double max(LivingEntity npc) {
        // Talent is looked up per entity type id in the config, so each NPC type can have its own
        // capacity.
        double talent = Jjkf3Config.npcEnergy().talent(EntityType.m_20613_(npc.m_6095_()));
        return JjcCursedEnergy.max(npc, talent, level(npc));
    }

    public static double current(LivingEntity npc) {
        CompoundTag data = npc.getPersistentData();
        double max = max(npc);
        // A stored value above the current max (for example after the strength effect wears off)
        // is clamped down, not kept.
        return data.m_128441_(RESERVE) ? Math.min(data.m_128459_(RESERVE), max) : max;
    }

    /**
     * Adds {@code delta} to the pending change (negative spends). The total lands in the reserve every half second.
     */
    public static void change(Entity entity, double delta) {
        if (applies(entity)) {
            CompoundTag data = entity.getPersistentData();
            // A missing key reads as 0.0, so the first call simply stores delta.
            data.m_128347_(CHANGE, data.m_128459_(CHANGE) + delta);
        }
    }

    /**
     * Clears any pending change and sets the reserve to zero.
     */
    public static void empty(Entity entity) {
        if (applies(entity)) {
            CompoundTag data = entity.getPersistentData();
            data.m_128473_(CHANGE);
            // Stores 0 explicitly instead of removing the key, because a missing key would read as
            // a full tank.
            data.m_128347_(RESERVE, 0.0);
        }
    }

    /**
     * The Six Eyes index for {@code JjcCursedEnergy}.
     */
    private static int sixEyes(LivingEntity npc) {
        // Zero is returned only when the Six Eyes effect is present, otherwise -1.
        return npc.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()) ? SIX_EYES_AMPLIFIER : NO_SIX_EYES;
    }

    /**
     * @return true if the entity may heal: always for non-NPCs, for NPCs only with at least 10 cursed energy.
     */
    public static boolean canHeal(Entity entity) {
        // The cast is safe only because applies() has already proven the entity is a LivingEntity.
        return !applies(entity) || current((LivingEntity) entity) >= JjcCursedEnergy.MIN_TO_HEAL;
    }

    /**
     * Charges the extra cursed energy spent on a regrowth.
     */
    public static void chargeRegrowth(Entity entity, double extraCursedEnergy) {
        change(entity, -extraCursedEnergy);
    }

    /**
     * Makes the NPC pay to open the domain its skill names.
     *
     * @return {@code true} to deny the domain (not enough energy).
     */
    public static boolean refusesDomain(Entity entity) {
        // Nothing is charged while a domain is already up or a charge is running, so one opening
        // is paid for only once.
        if (!applies(entity) || !(entity instanceof LivingEntity npc)
                || JjcDomains.hasDomain(npc)
                || npc.getPersistentData().m_128459_(CHARGE) != 0.0) {
            return false;
        }
        // The technique is the skill divided by 100, so skill 1503 gives technique 15.
        int technique = JjcEntity.of(npc).skill() / 100;
        double price = JjcCursedEnergy.price(npc, JjcCursedEnergy.domainCost(technique), sixEyes(npc));
        // The check uses the settled reserve only; pending changes not yet settled do not count
        // against it.
        if (current(npc) >= price) {
            change(npc, -price);
            return false;
        }
        // Not enough energy: clear the selection and the skill.
        npc.getPersistentData().m_128347_(SELECT, 0.0);
        JjcEntity.of(npc).setSkill(0);
        return true;
    }

    /**
     * Makes the NPC pay to cast the move the effect will carry, by its exact cost.
     *
     * @return {@code true} to deny the move (not enough energy).
     */
    public static boolean refusesMove(LivingEntity npc, MobEffectInstance instance) {
        // Only the first application of the cursed technique effect is charged; a refresh while it
        // is active, or any cast inside a domain, is free.
        if (!applies(npc)
                || instance.m_19544_() != JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()
                || npc.m_21023_(instance.m_19544_())
                || JjcDomains.hasDomain(npc)
                || !(npc.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        int skill = JjcEntity.of(npc).skill();
        int slot = JjcSkill.slot(skill);
        if (skill <= 0 || slot < 3 || slot >= 20) {
            return false; // only slots 3 to 19 are charged here
        }
        // A registered move's cost takes priority; the catalog cost by level, technique and slot
        // is the fallback.
        double cost = TechniqueRegistry.get().moveForSkill(skill, level).map(Move::cost)
                .orElseGet(() -> MoveCatalog.cost(level, JjcSkill.technique(skill), slot));
        double price = JjcCursedEnergy.price(npc, cost, sixEyes(npc));
        if (current(npc) >= price) {
            change(npc, -price);
            return false;
        }
        // Not enough energy: clear the skill.
        JjcEntity.of(npc).setSkill(0);
        return true;
    }

    /**
     * Books the NPC's spending for this tick and settles the reserve every ~0.5s.
     * Runs on the server off {@link NpcCursedEnergyEvents}.
     */
    static void tick(LivingEntity npc) {
        if (!applies(npc)) {
            return;
        }
        // Reverse technique drains every tick while it heals.
        if (JjcReverseTechnique.isHealing(npc)) {
            change(npc, -JjcCursedEnergy.rctCostPerTick(npc));
        }
        // The tick count is taken modulo 20, so upkeep lands once per second and a rebuilding
        // domain costs nothing.
        if (npc.f_19797_ % TICKS_PER_SECOND == 0
                && JjcDomains.hasDomain(npc) && !JjcDomains.isRebuilding(npc)) {
            change(npc, -DomainUpkeep.costPerSecond(npc));
        }
        CompoundTag data = npc.getPersistentData();
        // Settles every 10 ticks, and only when something is pending or the tank is below full, so
        // full idle NPCs skip the work.
        if (npc.f_19797_ % JjcCursedEnergy.SETTLE_INTERVAL == 0
                && (data.m_128441_(CHANGE) || data.m_128441_(RESERVE))) {
            settle(npc);
        }
    }

    /**
     * Adds the regeneration and the pending change to the reserve, clamps it to [0, max], and on an
     * empty tank drops the domain and ends reverse cursed technique.
     */
    public static void settle(LivingEntity npc) {
        CompoundTag data = npc.getPersistentData();
        double max = max(npc);
        // The pending change is passed through settled() with the Six Eyes index before
        // regeneration is added.
        double change = JjcCursedEnergy.settled(npc, data.m_128459_(CHANGE), sixEyes(npc))
                + JjcCursedEnergy.regeneration(npc, level(npc));
        // Rounded to a whole number after clamping, e.g. current 40, change -7.6, max 100 gives
        // 32.
        double reserve = Math.round(Math.max(Math.min(current(npc) + change, max), 0.0));
        data.m_128473_(CHANGE);
        // A full tank drops the key so current() keeps following max as it changes.
        if (reserve >= max) {
            data.m_128473_(RESERVE);
        } else {
            data.m_128347_(RESERVE, reserve);
        }
        // At zero the NPC loses reverse technique and its domain expansion effect.
        if (reserve <= 0.0) {
            if (JjcReverseTechnique.isActive(npc)) {
                JjcReverseTechnique.stop(npc);
            }
            npc.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        }
    }
}
