/*
 * Brackets each range attack procedure call with a Strike. A Strike built from the entity and the
 * x, y, z coordinates is begun at entry and ended on return, so it stays open while the vanilla
 * body runs.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.limb.Strike;

import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But: encadrer l'attaque d'un {@link Strike} : ouvert sur HEAD via {@link Strike#of},
 * fermé sur RETURN.
 * Déroulement : {@link RangeAttackProcedure#execute}
 */
@Mixin(value = RangeAttackProcedure.class, remap = false)
abstract class RangeAttackMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jjkf3$beginStrike(LevelAccessor world, double x, double y, double z,
                                          Entity entity, CallbackInfo ci) {
        // Begin and end use the same null guard, which keeps them paired: a null entity opens
        // nothing and closes nothing.
        if (entity != null) Strike.begin(Strike.of(entity, x, y, z));
    }

    @Inject(method = "execute", at = @At("RETURN"))
    private static void jjkf3$endStrike(LevelAccessor world, double x, double y, double z,
                                        Entity entity, CallbackInfo ci) {
        // RETURN injections fire on normal returns only, so Strike.end runs after the vanilla body
        // has completed rather than after a thrown exception.
        if (entity != null) Strike.end();
    }
}
