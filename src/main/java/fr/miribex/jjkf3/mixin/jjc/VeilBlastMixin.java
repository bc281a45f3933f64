/*
 * Observes each run of the stock all-direction block destroy procedure and forwards it to
 * Veils.onBlast without cancelling or altering the destruction.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.veil.Veils;

import net.mcreator.jujutsucraft.procedures.BlockDestroyAllDirectionProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BlockDestroyAllDirectionProcedure.class, remap = false)
abstract class VeilBlastMixin {

	/**
	 * Reports each server-side block blast to the veils, using the blasting
	 * entity's block damage and range (at least 1).
	 */
	@Inject(method = "execute", at = @At("HEAD"))
	private static void jjkf3$wearVeils(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		// Worlds that are not a ServerLevel, and calls without an entity, are skipped, because
		// onBlast needs a ServerLevel and the entity's persistent data.
		if (!(world instanceof ServerLevel level) || entity == null)
			return;
		// A missing BlockRange key reads as 0 and is raised to 1. A range of 0.4 also becomes 1,
		// while 3.5 passes through unchanged.
		double range = entity.getPersistentData().m_128459_("BlockRange");
		Veils.onBlast(level, new Vec3(x, y, z), entity.getPersistentData().m_128459_("BlockDamage"),
				Math.max(range, 1), entity);
	}
}
