/*
 * Defines a hostile mob that spawns holding a fully loaded revolver, picks targets through the JJC
 * combat rules and fights them from range. Its marksman goal runs while it has a living target. It
 * moves to keep that target between 7 and 16 blocks away, sets a synced aiming flag and fires
 * through Revolver at a fixed interval. After a failed shot it waits out a reload timer before
 * refilling the cylinder.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.item.Jjkf3Items;
import fr.miribex.jjkf3.jjc.JjcCombat;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Zenin Mai — a marksman who keeps her distance from her target and fires the
 * revolver she holds.
 */
public final class ZeninMai extends Monster {

    /**
     * Synced boolean that lets clients read whether she is aiming; it is given its default in the
     * data setup override before any read.
     */
    private static final EntityDataAccessor<Boolean> AIMING =
            SynchedEntityData.m_135353_(ZeninMai.class, EntityDataSerializers.f_135035_);

    /**
     * Distances are in blocks; the intervals are in ticks, 16 between shot attempts and 50 to
     * reload.
     */
    private static final double PREFERRED_MIN = 7.0;
    private static final double PREFERRED_MAX = 16.0;
    private static final int SHOT_INTERVAL = 16;
    private static final int RELOAD_TICKS = 50;

    public ZeninMai(EntityType<? extends ZeninMai> type, Level level) {
        super(type, level);
    }

    /** Base attributes for the entity. */
    public static AttributeSupplier.Builder attributes() {
        // Adds 40 max health, 0.30 movement speed, 3 attack damage and a 32-block follow range on
        // top of the common monster attributes.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(AIMING, false);
    }

    /** Whether she is aiming, synced to clients. */
    public boolean isAiming() {
        return f_19804_.m_135370_(AIMING);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        // Spawns with a loaded revolver and is tagged as a jujutsu sorcerer.
        ItemStack revolver = new ItemStack(Jjkf3Items.MAI_REVOLVER.get());
        Revolver.load(revolver, Revolver.CHAMBERS);
        m_21008_(InteractionHand.MAIN_HAND, revolver);
        // The revolver has a 10% chance to drop on death.
        m_21409_(EquipmentSlot.MAINHAND, 0.10F);

        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        SetTagJujutsuSorcererProcedure.execute(level, m_20185_(), m_20186_(), m_20189_(), this);
        return result;
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Lower numbers take precedence, and MarksmanGoal claims MOVE and LOOK, so strolling and
        // idle looking run only while it is inactive.
        f_21345_.m_25352_(1, new MarksmanGoal());
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 10.0F));
        f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Retaliation comes before seeking monsters, which comes before seeking players; both
        // searches need line of sight but not a reachable path.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Targets are filtered by the JJC combat rules.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                foe -> JjcCombat.canAttack(this, foe)));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                foe -> JjcCombat.canAttack(this, foe)));
    }

    /** Keep the distance, aim, fire. */
    private final class MarksmanGoal extends Goal {

        private int cooldown;
        private int reloading;

        MarksmanGoal() {
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * There is no continue check of its own, so the library default re-tests this each tick,
         * and the goal stops once the target is gone or dead.
         */
        @Override
        public boolean m_8036_() {
            return m_5448_() != null && m_5448_().m_6084_();
        }

        @Override
        public void m_8041_() {
            // Clears the aim flag and halts navigation, so she neither keeps walking nor shows as
            // aiming after losing her target.
            f_19804_.m_135381_(AIMING, false);
            m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = m_5448_();
            if (target == null) return;

            m_21563_().m_24960_(target, 30.0F, 30.0F);
            double distance = m_20270_(target);

            // Keep the distance: back away from a close foe, approach one that is too far
            // or out of sight, and otherwise stand still to aim.
            if (distance < PREFERRED_MIN) {
                // Points 4 blocks beyond her, straight away from the target. Example: with her at
                // (3,0,0) and the target at the origin, the unit vector (1,0,0) times 4, plus her
                // position, gives (7,0,0), which she walks to at speed 1.2.
                Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(4.0).m_82549_(m_20182_());
                m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
            } else if (distance > PREFERRED_MAX || !m_142582_(target)) {
                m_21573_().m_5624_(target, 1.0);
            } else {
                m_21573_().m_26573_();
            }

            ItemStack revolver = m_21205_();
            if (!Revolver.is(revolver)) {
                // Nothing to aim with without the revolver in hand.
                f_19804_.m_135381_(AIMING, false);
                return;
            }
            // She aims only with sight and within 24 blocks (16 × 1.5), so between 16 and 24
            // blocks she can shoot while still closing in.
            f_19804_.m_135381_(AIMING, m_142582_(target) && distance <= PREFERRED_MAX * 1.5);

            // The cylinder is refilled once the reload timer runs out.
            if (reloading > 0 && --reloading == 0) Revolver.load(revolver, Revolver.CHAMBERS);

            // cooldown is tested first, so it drops every tick even while she is reloading or not
            // aiming. When a reload ends it is already below zero, and she fires on that same
            // tick.
            if (--cooldown <= 0 && reloading <= 0 && isAiming()) {
                // Snaps her facing onto the target before the shot.
                m_21391_(target, 360.0F, 360.0F);
                // A failed shot starts the 50-tick reload timer and still resets the cooldown.
                if (!Revolver.fire(ZeninMai.this, revolver)) reloading = RELOAD_TICKS;
                cooldown = SHOT_INTERVAL;
            }
        }
    }
}
