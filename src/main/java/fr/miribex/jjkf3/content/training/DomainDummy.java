/*
 * Runs a training mob that stays in place and, when a player asks, raises a Domain Expansion for
 * the technique picked with cycleDomain, at the strength of its chosen grade. The domain index and
 * grade ordinal live in synced entity data, are saved under "Domain" and "Grade", and are shown in
 * its name label. A plain right-click resets the cast counters in persistent data and starts
 * castTicks. Each server tick then calls the barrier procedure until JjcDomains reports a domain
 * or the tick limit runs out. The grade is kept as a Strength effect and the challenger is
 * resolved by UUID on every tick.
 */
package fr.miribex.jjkf3.content.training;

import fr.miribex.jjkf3.jjc.JjcDomains;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A stationary training dummy that can put up a Domain Expansion.
 *
 * <p>The dummy is flagged as a cursed spirit ("CursedSpirit" NBT flag).
 * Right-clicking expands its domain; sneak-clicking cycles its grade.</p>
 */
public final class DomainDummy extends Mob {
    /**
     * Index into DummyDomains, always kept in 0..count()-1 by floorMod wherever it is written.
     */
    private static final EntityDataAccessor<Integer> DOMAIN =
            SynchedEntityData.m_135353_(DomainDummy.class, EntityDataSerializers.f_135028_);
    /**
     * DummyGrade ordinal; every write passes through next() or byOrdinal, so it stays a valid
     * ordinal.
     */
    private static final EntityDataAccessor<Integer> GRADE =
            SynchedEntityData.m_135353_(DomainDummy.class, EntityDataSerializers.f_135028_);

    private static final String DOMAIN_KEY = "Domain";
    private static final String GRADE_KEY = "Grade";

    /** Ticks to wait for the domain to manifest before giving up. */
    private static final int MAX_CAST_TICKS = 200;
    /** NBT counters and flags reset before each expansion. */
    private static final String[] CAST_COUNTERS =
            {"cnt1", "cnt2", "cnt3", "cnt4", "cnt5", "cnt6", "cnt7", "select", "skill_domain", "totalDamage"};
    private static final String[] CAST_FLAGS = {"Failed", "Cover", "StartDomainAttack"};

    /** How far the dummy looks for a player to face, in blocks. */
    private static final double FACING_RANGE = 12.0;

    /**
     * -1 means idle; zero or more counts ticks of an expansion in progress, and blocks a second
     * expansion and domain cycling.
     */
    private int castTicks = -1;

    /** The player who triggered the current expansion. */
    private UUID challenger;

    public DomainDummy(EntityType<? extends DomainDummy> type, Level level) {
        super(type, level);
        m_21530_();
        m_20340_(true);
        getPersistentData().m_128379_("CursedSpirit", true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 200.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DOMAIN, 0);
        // New dummies start at SPECIAL_GRADE, so they begin with Strength amplifier 16.
        f_19804_.m_135372_(GRADE, DummyGrade.SPECIAL_GRADE.ordinal());
    }

    public DummyGrade grade() {
        return DummyGrade.byOrdinal(f_19804_.m_135370_(GRADE));
    }

    public int domainTechnique() {
        return DummyDomains.technique(f_19804_.m_135370_(DOMAIN));
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Returns before changing anything on the client, so grade, sound and expansion happen
        // only once, on the server.
        if (m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        // Sneaking always cycles the grade, even mid-cast; otherwise an expansion starts only when
        // no domain stands and none is being cast.
        if (player.m_6144_()) {
            f_19804_.m_135381_(GRADE, grade().next().ordinal());
            m_5496_(SoundEvents.f_12490_.get(), 0.6F, 1.2F);
        } else if (!JjcDomains.hasDomain(this) && castTicks < 0) {
            expand(player);
        }
        refreshLabel();
        return InteractionResult.CONSUME;
    }

    /**
     * Cycles the dummy's domain by the given delta.
     *
     * @param delta positive steps forward, negative steps back
     */
    public void cycleDomain(int delta) {
        // The domain is locked while a barrier stands or is being raised, so the technique written
        // into "select" can't change under it.
        if (JjcDomains.hasDomain(this) || castTicks >= 0) {
            return;
        }
        // Example with three domains: index 0 and delta -1 give floorMod(-1, 3) = 2, the last one.
        f_19804_.m_135381_(DOMAIN, Math.floorMod(f_19804_.m_135370_(DOMAIN) + delta, DummyDomains.count()));
        m_5496_(SoundEvents.f_12490_.get(), 0.6F, 1.0F);
        refreshLabel();
    }

    private void expand(Player player) {
        CompoundTag data = getPersistentData();
        // Clears what an earlier expansion left in persistent data, so a new cast starts from zero
        // counters and false flags.
        for (String counter : CAST_COUNTERS) {
            data.m_128347_(counter, 0.0);
        }
        for (String flag : CAST_FLAGS) {
            data.m_128379_(flag, false);
        }
        // Stored as a UUID and looked up again each tick, so the challenger counts only while
        // loaded and alive.
        challenger = player.m_20148_();
        m_6710_(player);
        castTicks = 0;
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The dummy never walks; pin it wherever the spawner put it.
        m_20256_(m_20184_().m_82542_(0.0, 1.0, 0.0));

        if (!(m_9236_() instanceof ServerLevel)) {
            return;
        }
        // Rebuilds the label whenever the name read back is null.
        if (m_7770_() == null) {
            refreshLabel();
        }
        keepGrade();
        faceNearestPlayer();
        challenger().ifPresent(this::m_6710_);

        if (castTicks >= 0) {
            castTicks++;
            // Rewritten every tick just before the barrier call, so "select" always holds the
            // current domain's technique number.
            getPersistentData().m_128347_("select", domainTechnique());
            // Keep raising the barrier until the domain stands, or give up
            // after MAX_CAST_TICKS.
            DomainExpansionCreateBarrierProcedure.execute(m_9236_(), m_20185_(), m_20186_(), m_20189_(), this);
            // Counting starts at 0 and is raised before each call, so the barrier is attempted at
            // most 201 times (castTicks 1 to 201) before castTicks goes back to -1.
            if (JjcDomains.hasDomain(this) || castTicks > MAX_CAST_TICKS) {
                castTicks = -1;
            }
        } else if (!JjcDomains.hasDomain(this) && challenger != null) {
            challenger = null;
            m_6710_(null);
        }
    }

    /** Turns to face the challenger, or the nearest player. */
    private void faceNearestPlayer() {
        Player seen = m_9236_().m_45930_(this, FACING_RANGE);
        // The challenger wins over the nearest player within FACING_RANGE, who is used only when
        // no challenger resolves.
        LivingEntity subject = challenger().orElse(seen);
        if (subject == null) {
            return;
        }
        m_21563_().m_24960_(subject, 30.0F, 30.0F);
        // atan2(dz, dx) minus 90 turns a direction into yaw: a subject straight along +z gives
        // atan2(1, 0) = 90, so yaw is 0.
        float yaw = (float) Math.toDegrees(Math.atan2(
                subject.m_20189_() - m_20189_(), subject.m_20185_() - m_20185_())) - 90.0F;
        m_146922_(yaw);
        // Setting body rotation too keeps the body lined up with the head instead of lagging
        // behind it.
        f_20883_ = yaw;
    }

    private Optional<LivingEntity> challenger() {
        if (challenger == null || !(m_9236_() instanceof ServerLevel level)) {
            return Optional.empty();
        }
        // Looks in this level first, then falls back to the server's player list by UUID; only a
        // living entity that is still alive counts.
        Entity entity = level.m_8791_(challenger);
        if (entity == null) {
            entity = level.m_7654_().m_6846_().m_11259_(challenger);
        }
        return entity instanceof LivingEntity living && living.m_6084_()
                ? Optional.of(living) : Optional.empty();
    }

    /** Keeps the grade's strength effect in place. */
    private void keepGrade() {
        int amplifier = grade().strength();
        MobEffectInstance current = m_21124_(MobEffects.f_19600_);
        // Reapplies only when the effect is missing or its amplifier differs, e.g. after a grade
        // change from 16 to 25; the effect is then replaced with one of Integer.MAX_VALUE
        // duration.
        if (current == null || current.m_19564_() != amplifier) {
            m_21195_(MobEffects.f_19600_);
            m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, amplifier, false, false));
        }
    }

    private void refreshLabel() {
        m_6593_(Component.m_237110_("entity.jjkf3.domain_dummy.label",
                DummyDomains.title(f_19804_.m_135370_(DOMAIN)), grade().title()));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A creative player's direct hit removes it; otherwise only damage
        // that bypasses invulnerability gets through.
        if (source.m_7639_() instanceof ServerPlayer player
                && player.m_7500_() && source.m_7640_() == player) {
            // Discards the dummy and reports no damage, so the hit does not go on to the health
            // checks below.
            m_146870_();
            return false;
        }
        return source.m_269533_(DamageTypeTags.f_268738_) && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(DOMAIN_KEY, f_19804_.m_135370_(DOMAIN));
        tag.m_128405_(GRADE_KEY, f_19804_.m_135370_(GRADE));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Read values are wrapped on load, e.g. a stored grade of 9 with seven grades becomes 9
        // mod 7 = 2, GRADE_2.
        f_19804_.m_135381_(DOMAIN, Math.floorMod(tag.m_128451_(DOMAIN_KEY), DummyDomains.count()));
        f_19804_.m_135381_(GRADE, DummyGrade.byOrdinal(tag.m_128451_(GRADE_KEY)).ordinal());
        refreshLabel();
    }
}
