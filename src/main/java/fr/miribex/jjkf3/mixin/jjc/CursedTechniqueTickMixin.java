/*
 * Gives MoveDispatcher the first turn on each cursed technique tick. When it reports the tick as
 * handled, upstream's tick procedure is skipped for that tick; otherwise upstream runs as before.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.MoveDispatcher;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs add-on moves on the cursed technique tick.
 *
 * <p>When {@link MoveDispatcher} handles the tick, upstream's
 * {@code CursedTechniqueOnPotionActiveTickProcedure} is skipped.
 *
 * @see MoveDispatcher
 */
@Mixin(value = CursedTechniqueOnPotionActiveTickProcedure.class, remap = false)
abstract class CursedTechniqueTickMixin {
    /**
     * The HEAD injection lets the add-on decide before any upstream tick logic touches the entity.
     */
    @Inject(
            method = "execute",
            at = @At("HEAD"),
            cancellable = true)
    private static void jjkf3$runAddonMove(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // A true result means the dispatcher took this tick, and false falls through to upstream.
        if (MoveDispatcher.onTechniqueTick(entity)) {
            ci.cancel();
        }
    }
}
