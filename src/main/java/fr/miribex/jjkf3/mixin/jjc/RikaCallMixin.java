/*
 * Notifies PartialRika when the stock Rika call procedure starts, without cancelling or changing
 * that procedure.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.PartialRika;

import net.mcreator.jujutsucraft.procedures.TechniqueRika1Procedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TechniqueRika1Procedure.class, remap = false)
abstract class RikaCallMixin {

	@Inject(method = "execute", at = @At("HEAD"))
	private static void jjkf3$completePartialRika(LevelAccessor world, Entity entity, CallbackInfo ci) {
		// Only living entities on the server side whose persistent cnt1 double reads exactly 0
		// qualify. A missing cnt1 key also reads as 0, so it passes this check too.
		if (entity instanceof LivingEntity yuta
				&& !yuta.m_9236_().m_5776_()
				&& yuta.getPersistentData().m_128459_("cnt1") == 0)
			PartialRika.called(yuta);
	}
}
