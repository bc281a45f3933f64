package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.DomainDispatcher;

import net.mcreator.jujutsucraft.procedures.GetDomainBlockProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After {@code GetDomainBlockProcedure} has chosen the domain's blocks,
 * {@link DomainDispatcher} gets to apply an add-on palette.
 *
 * @see fr.miribex.jjkf3.technique.engine.DomainDispatcher#onPaletteChosen
 */
@Mixin(value = GetDomainBlockProcedure.class, remap = false)
abstract class GetDomainBlockMixin {
    /**
     * TAIL means the add-on palette is applied after upstream's choice and can override it.
     */
    @Inject(
            method = "execute",
            at = @At("TAIL"))
    private static void jjkf3$applyAddonPalette(Entity entity, CallbackInfo ci) {
        // Called for every entity; DomainDispatcher decides whether any add-on palette applies.
        DomainDispatcher.onPaletteChosen(entity);
    }
}
