// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
    /** The stand-in's techniques have 22 slots: 0 - 2 attacks, 21 the domain's end, a move in each the technique does not leave free. */
    private static final int SLOTS = 22;

    /**
     * Steps the selected move one slot on, back when sneaking, or re-checks it for a refresh ({@code noChangeTechnique}),
     * passing the slots ChangeTechniqueTest rejects, and commits it through TechniqueDecide.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(KeyChangeTechniqueOnKeyPressedProcedure.class, null, "execute", world, x, y, z, entity)) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            int direction = entity.m_6144_() ? -1 : 1;
            int slot = (int) Math.round(vars.PlayerSelectCurseTechnique) + (vars.noChangeTechnique ? 0 : direction);
            for (int tries = 0; tries < SLOTS && ChangeTechniqueTestProcedure.execute(world, x, y, z, entity, technique, Math.floorMod(slot, SLOTS)); tries++) {
                slot += direction;
            }
            slot = Math.floorMod(slot, SLOTS);
            String name = slot < 3 ? "jujutsu.technique.attack" + (slot + 1) : slot == SLOTS - 1 ? "jujutsu.technique.cancel_domain" : "jujutsu.technique." + (int) technique + "_" + slot;
            TechniqueDecideProcedure.execute(entity, slot == SLOTS - 1, slot < 3 || slot == SLOTS - 1, 0, technique, slot, name);
        });
        Mixins.returned(KeyChangeTechniqueOnKeyPressedProcedure.class, null, "execute", null, world, x, y, z, entity);
    }
}
