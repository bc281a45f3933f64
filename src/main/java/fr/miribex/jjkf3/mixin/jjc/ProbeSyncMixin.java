/*
 * Stops PlayerVariables.syncPlayerVariables before it does anything for an entity that
 * MoveCatalog.isProbe flags. All other entities sync as before.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.MoveCatalog;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : couper la synchronisation réseau des variables joueur pour les entités sondes
 * ({@link MoveCatalog#isProbe}).
 *
 * <p>Déroulement : `PlayerVariables.syncPlayerVariables`.
 */
@Mixin(value = JujutsucraftModVariables.PlayerVariables.class, remap = false)
abstract class ProbeSyncMixin {

    /**
     * This handler is an instance method, unlike the static hooks, because syncPlayerVariables is
     * called on a PlayerVariables object; the entity argument is the one being synced.
     */
    @Inject(method = "syncPlayerVariables", at = @At("HEAD"), cancellable = true)
    private void jjkf3$keepTheProbeQuiet(Entity entity, CallbackInfo ci) {
        if (MoveCatalog.isProbe(entity)) {
            ci.cancel();
        }
    }
}
