/*
 * Routes the second technique value that the player physical-ability procedure stores in PlayerCT2
 * through BorrowedTechnique, so the stored value is whatever secondForBody returns for that
 * entity.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.repertoire.BorrowedTechnique;

import net.mcreator.jujutsucraft.procedures.PlayerPhysicalAbilityProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets {@link BorrowedTechnique} replace the second technique value
 * ({@code PlayerCT2}) that {@code PlayerPhysicalAbilityProcedure} uses for the
 * player's physical abilities.
 *
 * @see fr.miribex.jjkf3.repertoire.BorrowedTechnique
 */
@Mixin(value = PlayerPhysicalAbilityProcedure.class, remap = false)
abstract class BorrowedBodyMixin {
    /**
     * The full descriptor pins the single execute overload taking an Event and an Entity, which
     * the handler's own parameters mirror.
     */
    private static final String EXECUTE = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V";

    /**
     * ordinal 1 targets the second store into PlayerCT2, not the first.
     */
    @ModifyVariable(
            method = EXECUTE,
            name = "PlayerCT2",
            at = @At(value = "STORE", ordinal = 1))
    private static double jjkf3$noBorrowedBody(double second, Event event, Entity entity) {
        return BorrowedTechnique.secondForBody(entity, second);
    }
}
