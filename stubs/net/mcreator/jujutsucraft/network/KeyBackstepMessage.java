// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyBackstepMessage, the backstep key.
package net.mcreator.jujutsucraft.network;

import jjkf3host.Mixins;

import net.minecraft.world.entity.player.Player;

public class KeyBackstepMessage extends KeyMessage {
    public KeyBackstepMessage(int type, int pressedms) {
        super(type, pressedms);
    }

    public static void pressAction(Player entity, int type, int pressedms) {
        Mixins.cancelled(KeyBackstepMessage.class, null, "pressAction", entity, type, pressedms);
    }
}
