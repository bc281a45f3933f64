/*
 * Keeps ammunition in the revolver stack's tag as a count of ordinary rounds and a flag for the
 * constructed bullet. fire spends an ordinary round when any remain, otherwise the constructed
 * bullet, otherwise it plays a click and returns false. After spending, it computes the damage and
 * calls shoot, which on a server level traces a hitscan ray, damages the first living entity in
 * front of any block and draws particles and sound.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.item.Jjkf3Items;
import fr.miribex.jjkf3.jjc.JjcCombat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Mai's revolver: six chambers of ordinary rounds plus one constructed bullet,
 * both stored on the item stack. Ordinary rounds are fired first.
 */
public final class Revolver {

    public static final int CHAMBERS = 6;

    private static final String ROUNDS = "Rounds";
    private static final String CONSTRUCTED = "Constructed";

    private Revolver() {}

    public static boolean is(ItemStack stack) {
        return stack.m_150930_(Jjkf3Items.MAI_REVOLVER.get());
    }

    /**
     * The tag is created when the stack has none, and a missing count reads as 0.
     */
    public static int rounds(ItemStack revolver) {
        return revolver.m_41784_().m_128451_(ROUNDS);
    }

    public static boolean hasConstructedRound(ItemStack revolver) {
        return revolver.m_41784_().m_128471_(CONSTRUCTED);
    }

    /** Sets the loaded ordinary rounds, clamped between 0 and {@link #CHAMBERS}. */
    static void load(ItemStack revolver, int rounds) {
        // Example: load(stack, 9) stores 6 and load(stack, -2) stores 0.
        revolver.m_41784_().m_128405_(ROUNDS, Math.max(0, Math.min(rounds, CHAMBERS)));
    }

    /** Loads the constructed bullet. */
    public static void loadConstructed(ItemStack revolver) {
        revolver.m_41784_().m_128379_(CONSTRUCTED, true);
    }

    /** Fires a chamber. Returns whether something was indeed shot. */
    public static boolean fire(LivingEntity shooter, ItemStack revolver) {
        // Ordinary rounds empty first, so two rounds plus a constructed bullet fire ordinary,
        // ordinary, constructed, and the next call clicks.
        CompoundTag tag = revolver.m_41784_();
        boolean constructed;
        if (tag.m_128451_(ROUNDS) > 0) {
            tag.m_128405_(ROUNDS, tag.m_128451_(ROUNDS) - 1);
            constructed = false;
        } else if (tag.m_128471_(CONSTRUCTED)) {
            tag.m_128379_(CONSTRUCTED, false);
            constructed = true;
        } else {
            shooter.m_9236_().m_5594_(null, shooter.m_20183_(), SoundEvents.f_11797_,
                    SoundSource.PLAYERS, 0.8f, 1.6f);
            return false;
        }
        // The constructed bullet deals a flat configured amount, and ordinary shots add the
        // infused bonus when the shooter has cursed energy. Example: a shot damage of 6 plus a
        // bonus of 2 deals 8.
        double damage = constructed
                ? Jjkf3Config.mai().constructedDamage()
                : Jjkf3Config.mai().shotDamage()
                        + (JjcCombat.hasCursedEnergy(shooter) ? Jjkf3Config.mai().infusedBonus() : 0);
        shoot(shooter, damage, constructed);
        return true;
    }

    private static void shoot(LivingEntity shooter, double damage, boolean constructed) {
        // Ammunition was already spent in fire, so on a client level the shot is used up with no
        // effect.
        if (!(shooter.m_9236_() instanceof ServerLevel level)) return;

        Vec3 from = shooter.m_146892_();
        Vec3 look = shooter.m_20252_(1.0f);
        // The ray starts at the eyes and runs the configured range along the view; a block hit
        // cuts it short at the hit point.
        Vec3 to = from.m_82549_(look.m_82490_(Jjkf3Config.mai().range()));

        HitResult wallHit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        Vec3 end = wallHit.m_6662_() == HitResult.Type.MISS ? to : wallHit.m_82450_();

        // The first living entity along the shot, before any wall, takes the
        // damage, ignoring its invulnerability frames.
        EntityHitResult entityHit = ProjectileUtil.m_150175_(level, shooter, from, end,
                new AABB(from, end).m_82400_(1.0),
                entity -> entity instanceof LivingEntity && entity.m_6084_() && entity != shooter, 0.3f);
        // The entity's hit point shortens the trail. Player shooters produce a player attack
        // source and others a mob attack source.
        if (entityHit != null) {
            end = entityHit.m_82450_();
            DamageSource source = shooter instanceof Player player
                    ? level.m_269111_().m_269075_(player)
                    : level.m_269111_().m_269333_(shooter);
            entityHit.m_82443_().f_19802_ = 0;
            entityHit.m_82443_().m_6469_(source, (float) damage);
        }

        // Trail particles are placed every 1.5 blocks from 1 block out to the end; for example, a
        // 5-block shot gets them at 1, 2.5 and 4. Constructed shots use another particle, volume
        // and pitch.
        for (double d = 1.0; d < from.m_82554_(end); d += 1.5) {
            Vec3 point = from.m_82549_(look.m_82490_(d));
            level.m_8767_(constructed ? ParticleTypes.f_123745_ : ParticleTypes.f_123797_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0);
        }
        // A small burst one block in front of the eyes marks the muzzle.
        level.m_8767_(ParticleTypes.f_123762_, from.f_82479_ + look.f_82479_,
                from.f_82480_ + look.f_82480_, from.f_82481_ + look.f_82481_,
                3, 0.05, 0.05, 0.05, 0.01);
        level.m_5594_(null, shooter.m_20183_(), SoundEvents.f_11928_,
                SoundSource.PLAYERS, constructed ? 1.6f : 1.0f, constructed ? 0.6f : 1.4f);
    }
}
