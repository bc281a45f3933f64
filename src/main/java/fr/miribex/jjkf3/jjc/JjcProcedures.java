package fr.miribex.jjkf3.jjc;

import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;

/** Wrappers over the engine's cursed-technique procedures. */
public final class JjcProcedures {

    private JjcProcedures() {}

    /** The engine's test whether {@code slot} of {@code technique} is rejected for {@code entity}. */
    public static boolean isSlotRejected(Entity entity, int technique, int slot) {
        // True means rejected, not allowed.
        return ChangeTechniqueTestProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity, technique, slot);
    }

    public static boolean canStartTechnique(Entity entity) {
        return LogicStartProcedure.execute(entity);
    }

    public static void resetCounters(Entity entity) {
        ResetCounterProcedure.execute(entity);
    }

    /** Commits a technique selection through the engine. */
    public static void commitSelection(Entity entity, int technique, int slot, String name, double cost, boolean physical, boolean passive) {
        // The engine takes the arguments in a different order from this signature.
        TechniqueDecideProcedure.execute(entity, passive, physical, cost, technique, slot, name);
    }
}
