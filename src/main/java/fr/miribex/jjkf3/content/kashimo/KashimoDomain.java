package fr.miribex.jjkf3.content.kashimo;

import net.mcreator.jujutsucraft.procedures.KashimoDomainProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Kashimo's Domain Expansion. Casting is the mod's own procedure; this class only decides whether
 * to run it.
 */
public final class KashimoDomain {

	public static final int SKILL = 720;

	private KashimoDomain() {
	}

	/** Casts the domain if the entity's current skill is this domain. */
	public static boolean cast(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null) {
			return false;
		}
		// The stored skill is a double, so it is rounded before comparing with the integer id.
		if (Math.round(entity.getPersistentData().m_128459_("skill")) != (long) SKILL) {
			return false;
		}

		// Returns true once the procedure has run; callers can use false to fall back to other
		// handling.
		KashimoDomainProcedure.execute(world, x, y, z, entity);
		return true;
	}
}
