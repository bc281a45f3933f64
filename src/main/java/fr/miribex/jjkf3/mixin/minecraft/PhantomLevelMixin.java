/*
 * Ties Phantoms into the level whenever m_5776_ is false on the level. Each guarded entity tick is
 * wrapped by Phantoms.enter and Phantoms.exit. While Phantoms.worldUntouchable() holds, setBlock
 * and destroyBlock are cancelled at their head and return false, so no block changes and callers
 * see the change as failed. Enter and exit stay paired because both hooks apply the same m_5776_
 * test to the entity's own level.
 */
package fr.miribex.jjkf3.mixin.minecraft;

import fr.miribex.jjkf3.phantom.Phantoms;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Côté serveur : encadre le tick de chaque entité, et refuse toute pose ou destruction de
 * bloc tant que le monde est déclaré intouchable.
 */
@Mixin(Level.class)
abstract class PhantomLevelMixin {

    @Inject(method = "guardEntityTick", at = @At("HEAD"))
    private <T extends Entity> void jjkf3$enterTick(Consumer<T> ticker, T entity, CallbackInfo ci) {
        if (!entity.m_9236_().m_5776_()) {
            Phantoms.enter(entity);
        }
    }

    @Inject(method = "guardEntityTick", at = @At("RETURN"))
    private <T extends Entity> void jjkf3$exitTick(Consumer<T> ticker, T entity, CallbackInfo ci) {
        // This uses the same test as the entry hook, so only entities that were entered get
        // exited.
        if (!entity.m_9236_().m_5776_()) {
            Phantoms.exit(entity);
        }
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$keepBlock(BlockPos pos, BlockState state, int flags, int recursion,
                                 CallbackInfoReturnable<Boolean> cir) {
        // The flag is read on every call, so writes are refused exactly as long as
        // worldUntouchable() returns true, and never on a level where m_5776_ holds.
        if (!((Level) (Object) this).m_5776_() && Phantoms.worldUntouchable()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;I)Z",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$keepBlockStanding(BlockPos pos, boolean drop, Entity breaker, int recursion,
                                         CallbackInfoReturnable<Boolean> cir) {
        // destroyBlock gets its own guard, so it returns false at its head before any of its own
        // work runs, rather than relying on the setBlock guard.
        if (!((Level) (Object) this).m_5776_() && Phantoms.worldUntouchable()) {
            cir.setReturnValue(false);
        }
    }
}
