// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import java.util.Map;
import java.util.Set;

import jjkf3host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ChangeTechniqueTestProcedure {
    /** The slots a technique leaves without a move, by technique id; every other slot of the stand-in's techniques holds one. */
    private static final Map<Integer, Set<Integer>> FREE_SLOTS = Map.of(
            1, Set.of(15), // Sukuna
            2, Set.of(9), // Gojo
            6, Set.of(3), // Fushiguro
            10, Set.of(10), // Choso
            13, Set.of(8), // Nanami
            15, Set.of(11)); // Mahito

    /** Whether the slot is passed over when changing moves: one its technique leaves free. */
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity, double technique, double slot) {
        CallbackInfoReturnable<Boolean> info = Mixins.head(ChangeTechniqueTestProcedure.class, null, "execute", world, x, y, z, entity, technique, slot);
        if (info.isCancelled()) return info.getReturnValue();
        return FREE_SLOTS.getOrDefault((int) technique, Set.of()).contains((int) slot);
    }
}
