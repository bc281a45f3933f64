// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage, the start technique key: the charge is held from its press to its release.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyStartTechniqueMessage extends KeyMessage {
    public KeyStartTechniqueMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        if (Mixins.cancelled(KeyStartTechniqueMessage.class, null, "pressAction", entity, type, pressedms)) return;
        entity.getPersistentData().m_128379_("PRESS_Z", type == 0);
        if (type == 0) KeyStartTechniqueOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }
}
