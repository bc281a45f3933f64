// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyUseMainSkillMessage, the main skill key.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyUseMainSkillMessage extends KeyMessage {
    public KeyUseMainSkillMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        if (Mixins.cancelled(KeyUseMainSkillMessage.class, null, "pressAction", entity, type, pressedms)) return;
        // Unlike the base mod's handler, this stub skips checking that the player's chunk is
        // loaded.
        if (type == 0) KeyUseMainSkillOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }
}
