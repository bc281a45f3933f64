package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.domain.Barriers;

import net.mcreator.jujutsucraft.procedures.BlockDestroyAllDirectionProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Treats the first boolean stored in {@code BlockDestroyAllDirectionProcedure} as
 * true when {@link Barriers} says the entity cannot damage the barrier, so the
 * barrier is spared.
 *
 * @see Barriers
 */
@Mixin(value = BlockDestroyAllDirectionProcedure.class, remap = false)
abstract class BarrierDamageMixin {
    /**
     * Targets the first boolean store (ordinal 0) in execute; if upstream adds an earlier boolean
     * local, this would rewrite the wrong value.
     */
    @ModifyVariable(
            method = "execute",
            at = @At("STORE"),
            ordinal = 0)
    private static boolean jjkf3$sparedByWhatPassesThrough(boolean inside, @Local(argsOnly = true) LevelAccessor world, @Local(argsOnly = true) Entity entity) {
        // Barriers is only asked when there is an entity to judge.
        if (entity == null) {
            return inside; // no entity to ask about, keep upstream's value
        }

        // Only ever turns false into true: a value upstream already set to true is kept.
        return inside || Barriers.cannotDamage(world, entity);
    }
}
