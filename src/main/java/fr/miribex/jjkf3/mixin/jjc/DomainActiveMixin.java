/*
 * Lets DomainDispatcher take over the domain-active step for an entity. A true result cancels
 * upstream's DomainActiveProcedure for that call, and a false one leaves it to run.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.DomainDispatcher;

import net.mcreator.jujutsucraft.procedures.DomainActiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs add-on domains' sure hit; upstream's {@code DomainActiveProcedure} is
 * skipped when {@link DomainDispatcher} handles it.
 *
 * @see DomainDispatcher
 */
@Mixin(value = DomainActiveProcedure.class, remap = false)
abstract class DomainActiveMixin {
    /**
     * Injected at HEAD so the dispatcher decides before upstream applies any sure hit.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$runAddonSureHit(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        if (DomainDispatcher.onDomainActive(entity)) {
            // Cancelling here returns from execute at once, so upstream's sure hit does not also
            // run for this entity.
            ci.cancel();
        }
    }
}
