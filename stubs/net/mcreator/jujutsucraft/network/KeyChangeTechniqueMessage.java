// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyChangeTechniqueMessage, the change technique key: a press steps the selected move.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyChangeTechniqueMessage extends KeyMessage {
    public KeyChangeTechniqueMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        if (Mixins.cancelled(KeyChangeTechniqueMessage.class, null, "pressAction", entity, type, pressedms)) return;
        if (type != 0) return;
        // A press steps on; the procedure only re-checks the selected move when it is called for a refresh.
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> vars.noChangeTechnique = false);
        KeyChangeTechniqueOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }
}
