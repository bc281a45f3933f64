package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.kashimo.KashimoDomain;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueKashimoProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : brancher le domaine de Kashimo sur sa technique.
 *
 * <p>Deroulement : {@link CursedTechniqueKashimoProcedure#execute}.
 * Si {@link KashimoDomain#cast} prend l'appel en charge, la procedure vanilla est annulee ;
 * sinon elle s'execute normalement.
 */
@Mixin(value = CursedTechniqueKashimoProcedure.class, remap = false)
abstract class KashimoDomainMixin {

    /**
     * No entity check happens here; KashimoDomain.cast receives the raw arguments and must cope
     * with null itself.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$domain(LevelAccessor world, double x, double y, double z,
                                     Entity entity, CallbackInfo ci) {
        // A true result means the domain handled the call, and vanilla Kashimo must not also run.
        // A false result lets vanilla run unchanged.
        if (KashimoDomain.cast(world, x, y, z, entity)) ci.cancel();
    }

}
