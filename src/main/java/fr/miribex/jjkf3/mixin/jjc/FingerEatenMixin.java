/*
 * After upstream's finger-eating procedure, records the finger in FingerMemory and then, for
 * server players, tells Takeover. FingerMemory is therefore updated before Takeover is told.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.sukuna.FingerMemory;
import fr.miribex.jjkf3.sukuna.Takeover;

import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records a Sukuna finger eaten by a living player on the server side. */
@Mixin(value = SukunaFingerFoodEatenProcedure.class, remap = false)
abstract class FingerEatenMixin {
    /**
     * TAIL places this after the rest of execute, just before its final return.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void jjkf3$rememberFinger(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // A Player is recorded only when world.m_5776_() is false and player.m_6084_() is true;
        // any other entity is ignored.
        if (entity instanceof Player player && !world.m_5776_() && player.m_6084_()) {
            FingerMemory.remember(player);
            // Takeover needs a ServerPlayer, and a Player that is not one still has its finger
            // remembered.
            if (player instanceof ServerPlayer server) {
                Takeover.onFingerEaten(server);
            }
        }
    }
}
