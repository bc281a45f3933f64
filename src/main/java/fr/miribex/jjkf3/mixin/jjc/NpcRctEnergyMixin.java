/*
 * Lets NpcCursedEnergy.canHeal veto the reverse cursed technique key press: when it returns false,
 * the key procedure is cancelled before any of its code runs.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.energy.NpcCursedEnergy;

import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : la technique inverse ne se déclenche que si {@link NpcCursedEnergy#canHeal} l'autorise.
 *
 * <p>Deroulement : {@link KeyReverseCursedTechniqueOnKeyPressedProcedure#execute}.
 */
@Mixin(value = KeyReverseCursedTechniqueOnKeyPressedProcedure.class, remap = false)
abstract class NpcRctEnergyMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$onlyWithCursedEnergy(Entity entity, CallbackInfo info) {
        // The test is inverted compared with the refusal hooks: this cancels on a false answer, so
        // the vanilla path runs only when canHeal permits it.
        if (!NpcCursedEnergy.canHeal(entity)) info.cancel();
    }
}
