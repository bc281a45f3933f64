/*
 * When a domain expansion effect expires, informs DomainDispatcher for any entity and
 * DomainBurnout for living ones, both before upstream's expiry code runs. Nothing is cancelled.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.burnout.DomainBurnout;
import fr.miribex.jjkf3.technique.engine.DomainDispatcher;

import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells {@link DomainDispatcher} and {@link DomainBurnout} when a domain
 * expansion effect expires.
 */
@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
abstract class DomainExpansionExpiresMixin {
    /**
     * Injected at HEAD and not cancellable, so upstream's expiry still runs afterward.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jjkf3$endAddonDomain(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // The dispatcher is told first, and for any entity, including non-living ones.
        DomainDispatcher.onDomainEnded(entity);
        // DomainBurnout takes a LivingEntity, so other entities skip it.
        if (entity instanceof LivingEntity living) {
            DomainBurnout.onDomainEnded(living);
        }
    }
}
