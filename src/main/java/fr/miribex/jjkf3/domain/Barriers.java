package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.procedures.CanPassThroughBarriersProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Domain barrier hooks for the breach mechanic: the closing age of a barrier and the check for
 * attacks that cannot damage it.
 */
public final class Barriers {

    /** Barrier age steps per second. */
    private static final int AGE_STEPS_PER_SECOND = 2;

    /** Persistent-data key holding the UUID of an entity's owner. */
    private static final String OWNER = "OWNER_UUID";

    private Barriers() {}

    /**
     * The age at which a barrier closes: the configured breach window while breaches are enabled,
     * otherwise the barrier's own.
     *
     * @param nativeAge the barrier's own closing age
     * @return the age the barrier closes at
     */
    public static double closingAge(LevelAccessor level, double nativeAge) {
        // Only a full Level can answer the feature check; any other accessor keeps the barrier's
        // own age.
        if (level instanceof Level world && Jjkf3Features.BARRIER_BREACHES.isEnabled(world)) {
            // A configured window of 10 seconds gives 10 * 2 - 1 = 19 age steps.
            return Jjkf3Config.domains().breachSeconds() * AGE_STEPS_PER_SECOND - 1;
        }
        return nativeAge;
    }

    /**
     * Whether an attack cannot damage a barrier: while breaches are enabled, the attack or its
     * owner can pass through barriers.
     *
     * @param attack the entity hitting the barrier
     * @return whether the attack leaves the barrier undamaged
     */
    public static boolean cannotDamage(LevelAccessor level, Entity attack) {
        if (level instanceof Level world && Jjkf3Features.BARRIER_BREACHES.isEnabled(world)) {
            // Either the projectile itself or whoever owns it passing through is enough to leave
            // the barrier whole.
            return CanPassThroughBarriersProcedure.execute(attack)
                    || CanPassThroughBarriersProcedure.execute(attacker(level, attack));
        }
        return false;
    }

    /**
     * The entity named by the attack's {@link #OWNER} tag, or the attack itself when there is no
     * owner or the {@linkplain GetEntityFromUUIDProcedure lookup} finds nobody.
     */
    private static Entity attacker(LevelAccessor level, Entity attack) {
        // A missing tag reads as an empty string, which skips the lookup instead of resolving a
        // blank UUID.
        String owner = attack.getPersistentData().m_128461_(OWNER);
        Entity caster = owner.isEmpty() ? null : GetEntityFromUUIDProcedure.execute(level, owner);
        // Falling back to the attack means the pass-through check never receives null.
        return caster != null ? caster : attack;
    }
}
