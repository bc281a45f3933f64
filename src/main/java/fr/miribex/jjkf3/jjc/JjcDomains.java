package fr.miribex.jjkf3.jjc;

import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Domain Expansion logic: opening, clashing, failing, strikes and palette overrides.
 */
public final class JjcDomains {

    /** Domain id written to {@code select} when casting the barrier. */
    public static final int CARRIER_ID = 100;

    /**
     * Per-domain clash multipliers used by power(): domain 27 scales by 1.5 and domain 29 doubles.
     */
    private static final int HIGURUMA = 27;
    private static final int HAKARI = 29;

    /** Palette values that mark a block as unset. */
    private static final String OPEN = "minecraft:air";
    /**
     * Both the empty string and minecraft:air count as unset, so overrideBlock leaves such keys
     * untouched.
     */
    private static final String NONE = "";

    /** {@code select} holds the requested domain; {@code skill_domain} keeps the active one. */
    private static final String SELECT = "select";
    private static final String SKILL_DOMAIN = "skill_domain";
    /** First-strike flag; one-shot, read and cleared by {@link #consumeFirstStrike}. */
    private static final String START_ATTACK = "StartDomainAttack";
    private static final String FAILED = "Failed";
    private static final String COVER = "Cover";
    /** Palette override blocks; {@code minecraft:air} and unset mean the domain default. */
    private static final String OUTSIDE = "domain_outside";
    private static final String INSIDE = "domain_inside";
    private static final String FLOOR = "domain_floor";

    private JjcDomains() {}

    // ===== Opening =====

    /** Selects the carrier domain, builds its barrier at the caster's position and plays the cast animation. */
    public static void castBarrier(LivingEntity caster) {
        // Stored as a double. Readers round it back, so any positive select takes precedence over
        // skill_domain in domainId.
        caster.getPersistentData().m_128347_(SELECT, CARRIER_ID);
        DomainExpansionCreateBarrierProcedure.execute(caster.m_9236_(), caster.m_20185_(), caster.m_20186_(),
                caster.m_20189_(), caster);
        PlayAnimationProcedure.execute(caster.m_9236_(), caster);
    }

    /** The requested domain when one is selected, else the active one. */
    public static int domainId(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        double select = data.m_128459_(SELECT);
        // Only a positive select counts as a request; zero or negative falls back to skill_domain.
        // Rounding turns a stored 26.9999 into 27.
        return (int) Math.round(select > 0 ? select : data.m_128459_(SKILL_DOMAIN));
    }

    /** The active domain, {@code 0} when none is stored. */
    public static int activeDomainId(LivingEntity entity) {
        return (int) Math.round(entity.getPersistentData().m_128459_(SKILL_DOMAIN));
    }

    public static boolean hasDomain(LivingEntity entity) {
        return entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
    }

    public static boolean isInsideDomain(LivingEntity entity) {
        return entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());
    }

    public static boolean isOpen(LivingEntity caster) {
        MobEffectInstance domain = caster.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // An amplifier of 0 means the domain exists but is closed; only level 1 and up counts as
        // open.
        return domain != null && domain.m_19564_() > 0;
    }

    public static int remainingTicks(LivingEntity caster) {
        MobEffectInstance domain = caster.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        return domain == null ? 0 : domain.m_19557_();
    }

    public static Vec3 center(LivingEntity caster) {
        CompoundTag data = caster.getPersistentData();
        return new Vec3(data.m_128459_("x_pos_doma"), data.m_128459_("y_pos_doma"), data.m_128459_("z_pos_doma"));
    }

    public static double radius(LevelAccessor level) {
        return JujutsucraftModVariables.MapVariables.get(level).DomainExpansionRadius;
    }

    /** Clash strength: strength amplifier, open-domain bonus, per-domain multiplier, damage taken and remaining time. */
    public static double power(LivingEntity caster) {
        CompoundTag data = caster.getPersistentData();
        MobEffectInstance strength = caster.m_21124_(MobEffects.f_19600_);

        // Base 10 plus the strength amplifier, so a caster without strength starts at 10.
        double power = (strength != null ? strength.m_19564_() : 0) + 10;
        if (isOpen(caster)) power *= 1.15;

        int id = domainId(caster);
        if (id == HIGURUMA) power *= 1.5;
        else if (id == HAKARI) power *= 2;

        // A floor of 1 keeps the division below from dividing by zero.
        double maxHealth = Math.max(caster.m_21233_(), 1.0F);
        // Each point of totalDamage costs two health points, clamped at 0. With max 20 and
        // totalDamage 5, the factor is (20 - 10) / 20 = 0.5. Negative totalDamage is treated as 0.
        double health = Math.max(maxHealth - Math.max(data.m_128459_("totalDamage"), 0) * 2, 0) / maxHealth;
        // Runs from 0.5 at 0 ticks to 1.0 at 1200 or more ticks. For example, 600 ticks gives
        // 0.75.
        double time = Math.min(Math.min(remainingTicks(caster), 1200) / 2400.0 + 0.5, 1);

        // Example: strength amplifier 2, open domain, domain 29, no damage and 1200 ticks left
        // gives 12 × 1.15 × 2 × 1 × 1 = 27.6.
        return power * health * time;
    }

    // ===== Clash =====

    /** First rival domain user within reach: nine radii for an open domain, one radius otherwise. */
    public static Optional<LivingEntity> clashOpponent(LivingEntity caster) {
        Vec3 center = center(caster);
        // Reach is measured from the stored domain centre, not from the caster's current position.
        double reach = radius(caster.m_9236_()) * (isOpen(caster) ? 9 : 1);
        // The box query is a cube, and the squared-distance test trims it to a sphere. A non-zero
        // select also counts, so users who have only requested a domain are matched.
        return caster.m_9236_().m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(reach),
                other -> other != caster
                        && (hasDomain(other) || other.getPersistentData().m_128459_(SELECT) != 0)
                        && center.m_82531_(other.m_20185_(), other.m_20186_() + other.m_20206_() / 2.0F, other.m_20189_()) < reach * reach)
                .stream().findFirst();
    }

    public static boolean hasFailed(LivingEntity caster) {
        return caster.getPersistentData().m_128471_(FAILED);
    }

    public static boolean isRebuilding(LivingEntity caster) {
        return caster.getPersistentData().m_128471_(COVER);
    }

    public static boolean isContested(LivingEntity caster) {
        CompoundTag data = caster.getPersistentData();
        return data.m_128471_(FAILED) || data.m_128471_(COVER);
    }

    /** Returns the first-strike flag and clears it. */
    public static boolean consumeFirstStrike(LivingEntity caster) {
        CompoundTag data = caster.getPersistentData();
        boolean first = data.m_128471_(START_ATTACK);
        // The flag is cleared even when it was already false, so a second call always returns
        // false.
        data.m_128379_(START_ATTACK, false);
        return first;
    }

    /** The engine's check whether the domain may strike {@code target}. */
    public static boolean canStrike(LivingEntity caster, LivingEntity target) {
        return LogicAttackDomainProcedure.execute(caster.m_9236_(), caster, target);
    }

    // ===== Palette =====

    /** Repaints the domain; blocks still at their default are left alone. */
    public static void overridePalette(LivingEntity caster, String outside, String inside, String floor) {
        CompoundTag data = caster.getPersistentData();
        overrideBlock(data, OUTSIDE, outside);
        overrideBlock(data, INSIDE, inside);
        overrideBlock(data, FLOOR, floor);
    }

    /** Unset blocks stay unset. */
    private static void overrideBlock(CompoundTag data, String key, String block) {
        String current = data.m_128461_(key);
        // Only keys that already hold a custom block are replaced; unset keys stay unset.
        if (!current.equals(OPEN) && !current.equals(NONE)) {
            data.m_128359_(key, block);
        }
    }
}
