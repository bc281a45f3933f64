/*
 * Brackets each run of the domain expansion active tick with DomainContest.enter and
 * DomainContest.exit for the same entity. Enter runs at HEAD and exit at every RETURN, so each run
 * that returns normally pairs one enter with one exit.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.domain.DomainContest;

import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the span of each {@code DomainExpansionOnEffectActiveTickProcedure} run
 * for {@link DomainContest}: entered at its start, exited at each return.
 */
@Mixin(value = DomainExpansionOnEffectActiveTickProcedure.class, remap = false)
abstract class DomainContestMixin {
    @Inject(
            method = "execute",
            at = @At("HEAD"))
    private static void jjkf3$enter(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // This uses the same null check as exit, so a null entity gets neither call and the pair
        // stays matched.
        if (entity != null) {
            DomainContest.enter(entity);
        }
    }

    /**
     * RETURN matches every return instruction, so early returns in execute also reach exit, but a
     * thrown exception skips it.
     */
    @Inject(
            method = "execute",
            at = @At("RETURN"))
    private static void jjkf3$exit(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity != null) {
            DomainContest.exit(entity);
        }
    }
}
