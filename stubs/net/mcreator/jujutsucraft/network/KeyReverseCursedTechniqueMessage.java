// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyReverseCursedTechniqueMessage, the reverse cursed technique key, used while held.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyReverseCursedTechniqueMessage extends KeyMessage {
    public KeyReverseCursedTechniqueMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        if (Mixins.cancelled(KeyReverseCursedTechniqueMessage.class, null, "pressAction", entity, type, pressedms)) return;
        // Unlike the base mod's handler, this stub skips checking that the player's chunk is
        // loaded.
        if (type == 0) KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(entity);
        else KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
    }
}
