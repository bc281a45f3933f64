// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyDomainAmplificationMessage, the domain amplification key.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyDomainAmplificationMessage extends KeyMessage {
    public KeyDomainAmplificationMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        if (Mixins.cancelled(KeyDomainAmplificationMessage.class, null, "pressAction", entity, type, pressedms)) return;
        if (type == 0) KeyDomainAmplificationOnKeyPressedProcedure.execute(entity);
    }
}
